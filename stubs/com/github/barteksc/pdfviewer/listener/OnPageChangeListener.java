// Stands in for the PDF view library's OnPageChangeListener.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Pages count from 0. */
    void onPageChanged(int page, int pageCount);
}
