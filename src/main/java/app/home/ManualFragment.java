/*
 * Displays a downloaded PDF manual in a PDFView with two floating page buttons. onCreateView
 * stores the host activity, and onViewCreated finds the viewer and buttons through it and asks
 * Dexter for external storage read and write permissions, with ManualPermissionListener getting
 * the result. As a DownloadFile.Listener, the fragment then gets onSuccess with the local path,
 * where it wires the buttons and loads the file, or onFailure, which shows a connection error. The
 * buttons read and move the viewer's current page, while the page change listener shows or hides
 * them.
 */
package app.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialog1Btn;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.source.FileSource;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zallatra.centinel.R;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

/**
 * Shows a PDF file with floating next and previous page buttons. Setup runs in onSuccess once a
 * file path arrives.
 */
public class ManualFragment extends BaseFragment implements DownloadFile.Listener {

    public Activity hostActivity;
    public PDFView pdfView;
    public FloatingActionButton nextButton, previousButton;

    public RemotePDFViewPager pdfLoader;


    @Override
    public void onSuccess(String url, String file) {

        // onSuccess may be called from any thread, so views are only touched on the UI thread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {


                    // The current page is zero-based, so on page 2 of 5 this animates to page 3;
                    // onPageChanged also hides this button on the last page.
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int page = pdfView.getCurrentPage();
                            if (page < pdfView.getPageCount()) {
                                pdfView.jumpTo(page + 1,true);
                            }

                        }
                    });

                    previousButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int page = pdfView.getCurrentPage();

                            // Page 0 is the first page, so previous does nothing there.
                            if (page != 0) {
                                pdfView.jumpTo(page - 1,true);
                            }
                        }
                    });
                    // The configurator wraps the downloaded path in a FileSource; the listeners
                    // and options set on it below take effect only when load() runs.
                    PDFView.Configurator configurator = pdfView.new Configurator(new FileSource(new File(file)), null);
                    configurator.onLoadCompleteListener = new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                        }
                    };
                    configurator.onPageChangeListener = new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // page is zero-based: with 5 pages, page 4 hides next and page 0 hides
                            // previous, and a one-page file hides both.
                            if (page == pageCount - 1) {
                                nextButton.hide();
                            } else {
                                nextButton.show();
                            }

                            if (page == 0) {
                                previousButton.hide();
                            } else {
                                previousButton.show();
                            }

                        }


                    };
                    configurator.onErrorListener = new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            // A file that cannot be opened is reported like a failed setup.
                            new AlertDialog.Builder(hostActivity).setTitle(R.string.error).setMessage(t.getMessage())
                                    .setPositiveButton(android.R.string.ok, null).show();
                        }
                    };
                    // Swiping is horizontal and snaps to whole pages, with a fling moving one
                    // page, matching the left and right page buttons.
                    configurator.swipeHorizontal = true;
                    configurator.pageSnap = true;
                    configurator.scrollHandle = new DefaultScrollHandle(hostActivity);
                    configurator.autoSpacing = true;
                    configurator.pageFling = true;
                    configurator.load();
                    // Reaching this line means every setup step above ran without throwing; a
                    // throw skips it and goes to the catch.
                    hideLoading();


                } catch (Exception e) {

                    // Any exception from wiring the buttons or configuring the viewer is shown to
                    // the user as a dialog carrying its message.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(hostActivity);
                    alertDialog.setTitle("title")
                            .setMessage(e.getMessage())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    e.getMessage();

                }

            }


        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // hostActivity is set here. onViewCreated and onSuccess both depend on it being set first.
        hostActivity = getActivity();
        View v = inflater.inflate(R.layout.fragment_manual, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The viewer and buttons are kept in fields because onSuccess, which may run later on
        // another thread, reads them.
        RelativeLayout relativeLayout = hostActivity.findViewById(R.id.remote_manual_pdf_root);
        pdfView = hostActivity.findViewById(R.id.pdfView);

        nextButton = (FloatingActionButton) hostActivity.findViewById(R.id.fab_next_page);
        previousButton = (FloatingActionButton) hostActivity.findViewById(R.id.fab_previous_page);


        // Dexter checks both storage permissions and reports to ManualPermissionListener, which is
        // given this fragment; onSameThread delivers the listener callbacks on the thread that
        // called check().
        MultiplePermissionsListener permissionlistener = new ManualPermissionListener(this);
        Dexter.withActivity(hostActivity)

                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(permissionlistener)
                .onSameThread()
                .check();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {


    }

    @Override
    public void onFailure(Exception e) {
        // Every download failure gives the same connection error dialog, whatever the exception,
        // after the loading indicator is removed.
        hideLoading();
        String title = hostActivity.getString(R.string.error);
        String message = hostActivity.getResources().getString(R.string.connection_error);
        new AlertDialog1Btn(hostActivity, title, message).dialog.show();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
