// Stands in for the PDF view library's PDFView: opens a PDF file, counts its pages and keeps the
// current page, which its page change listener and scroll handle follow. Pages are not drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import c.h.a.a.k.c_2;
import c.h.a.a.k.d_2;
import c.h.a.a.k.f_2;
import c.h.a.a.n.a;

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
    private f_2 onPageChange;
    private c.h.a.a.m.a scrollHandle;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** jumpTo: the page is kept within the document. */
    public void l(int page, boolean withAnimation) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(pageCount - 1, page));
        if (scrollHandle != null) {
            scrollHandle.setText(String.valueOf(currentPage + 1));
        }
        if (onPageChange != null) {
            onPageChange.a(currentPage, pageCount);
        }
    }

    private static int countPages(a source) throws IOException {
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

    /** Configurator */
    public class b {
        private final a source;
        // onLoad, onError, onPageChange
        public d_2 e;
        public c_2 f;
        public f_2 g;
        // swipe horizontal, scroll handle, auto spacing, page fling, page snap
        public boolean j;
        public c.h.a.a.m.a m;
        public boolean p;
        public boolean r;
        public boolean s;

        // The second parameter is the accessor slot callers fill with null.
        public b(a source, Void accessor) {
            this.source = source;
        }

        /** load: opens the document at its first page. */
        public void a() {
            try {
                pageCount = countPages(source);
            } catch (IOException ex) {
                pageCount = 0;
                if (f != null) {
                    f.a(ex);
                }
                return;
            }
            onPageChange = g;
            if (scrollHandle != null) {
                removeView(scrollHandle);
            }
            scrollHandle = m;
            if (m != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(j ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_END);
                addView(m, params);
            }
            if (e != null) {
                e.a(pageCount);
            }
            l(0, false);
        }
    }
}
