/*
 * Opens a manual PDF in a PDF viewer once storage permission handling is done. onCreate asks
 * Dexter for read and write storage permission and hands the outcome to ManualPermissionListener.
 * Through the DownloadFile.Listener interface, a file path then arrives at onSuccess and an error
 * at onFailure. onSuccess wires the page buttons, configures the PDFView with a file source and
 * hides the loading overlay.
 */
package com.zallatra.centinel;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.LoadingActivity;
import app.ui2.ManualPermissionListener;
import app.dialog.AlertDialog1Btn;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.source.FileSource;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

/**
 * Shows the manual as a PDF after Dexter checks the storage permissions. Callback onSuccess
 * receives the file to open.
 */
public class ManualActivity extends LoadingActivity implements DownloadFile.Listener {

    public RemotePDFViewPager pdfLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manual);

        RelativeLayout lay = findViewById(R.id.remote_manual_pdf_root);
        // onSameThread makes Dexter call the listener on the thread that called check.
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new ManualPermissionListener(this)).onSameThread().check();
    }

    /**
     * The page buttons and the page-change listener share the same two FloatingActionButton
     * objects, so the listener's hide and show calls decide which buttons can be pressed.
     */
    @Override
    public void onSuccess(String url, String fullPathName) {
        PDFView pdfView = activity.findViewById(R.id.pdfView);
        PDFView.Configurator cfg;
        final FloatingActionButton nextButton = activity.findViewById(R.id.fab_next_page);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = pdfView.getCurrentPage();
                // Pages are numbered from 0, so with 5 pages the last is page 4, where the
                // page-change listener hides this button.
                if (current < pdfView.getPageCount())
                    pdfView.jumpTo(current + 1, true);
            }
        });
        final FloatingActionButton previousButton = activity.findViewById(R.id.fab_previous_page);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prev = pdfView.getCurrentPage();
                if (prev != 0)
                    pdfView.jumpTo(prev - 1, true);
            }
        });
        File file = new File(fullPathName);
        // A Configurator is built directly on this PDFView. Its fields are set one by one, and
        // nothing is shown until load is called.
        cfg = pdfView.new Configurator(new FileSource(file), null);
        cfg.onLoadCompleteListener = new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int pageCount) {
            }
        };
        cfg.onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageChanged(int currentPage, int pageCount) {
                // For example, with 5 pages, page 4 hides next and page 0 hides previous; a file
                // of 1 page hides both.
                if (currentPage == pageCount-1)
                    nextButton.hide();
                else
                    nextButton.show();
                if (currentPage == 0)
                    previousButton.hide();
                else
                    previousButton.show();
            }
        };
        cfg.onErrorListener = new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                showMessage(R.string.error, R.string.connection_error);
            }
        };
        // Horizontal swiping with page snap and fling moves one whole page per swipe, the same
        // step the buttons take.
        cfg.swipeHorizontal = true;
        cfg.pageSnap = true;
        cfg.scrollHandle = new DefaultScrollHandle(activity);
        cfg.autoSpacing = true;
        cfg.pageFling = true;
        cfg.load();
        // The overlay is hidden right after load is called, without waiting for loadComplete,
        // whose body is empty.
        hideLoading();
    }

    @Override
    public void onFailure(Exception e) {
        // Any exception while building or showing the dialog is printed and dropped, so it does
        // not leave this method.
        try {
            hideLoading();
            String title = activity.getString(R.string.error);
            String message = activity.getResources().getString(R.string.connection_error);
            new AlertDialog1Btn(activity, title, message).dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Download progress is not shown.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
