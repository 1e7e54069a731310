// Stands in for the PDF view library's PDFView: opens a PDF file, counts its pages and keeps the
// current page, which its page change listener and scroll handle follow. Pages are not drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.source.FileSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    // A page object; "/Type /Pages" (the page tree) does not match.
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChange;
    private DefaultScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The page is kept within the document. */
    public void jumpTo(int page, boolean withAnimation) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(pageCount - 1, page));
        if (scrollHandle != null) {
            scrollHandle.setText(String.valueOf(currentPage + 1));
        }
        if (onPageChange != null) {
            onPageChange.onPageChanged(currentPage, pageCount);
        }
    }

    /**
     * Counts page objects by scanning the raw file, where the library asks its Pdfium engine.
     * Pages kept in compressed object streams are not found by this scan.
     */
    private static int countPages(FileSource source) throws IOException {
        String text = new String(Files.readAllBytes(source.file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("Not a PDF file: " + source.file);
        }
        int pages = 0;
        for (Matcher m = PAGE_OBJECT.matcher(text); m.find(); ) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("No pages found in " + source.file);
        }
        return pages;
    }

    public class Configurator {
        private final FileSource source;
        public OnLoadCompleteListener onLoadCompleteListener;
        public OnErrorListener onErrorListener;
        public OnPageChangeListener onPageChangeListener;
        public boolean swipeHorizontal;
        public DefaultScrollHandle scrollHandle;
        public boolean autoSpacing;
        public boolean pageFling;
        public boolean pageSnap;

        // The second parameter is the accessor slot callers fill with null.
        public Configurator(FileSource source, Void accessor) {
            this.source = source;
        }

        /** Opens the document at its first page. */
        public void load() {
            // Loading runs at once on the calling thread. The library decodes the document in the
            // background and calls the listeners afterwards.
            try {
                pageCount = countPages(source);
            } catch (IOException ex) {
                pageCount = 0;
                if (onErrorListener != null) {
                    onErrorListener.onError(ex);
                }
                return;
            }
            onPageChange = onPageChangeListener;
            if (PDFView.this.scrollHandle != null) {
                removeView(PDFView.this.scrollHandle);
            }
            PDFView.this.scrollHandle = scrollHandle;
            if (scrollHandle != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(swipeHorizontal ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_END);
                addView(scrollHandle, params);
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            jumpTo(0, false);
        }
    }
}
