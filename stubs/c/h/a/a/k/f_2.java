// Stands in for the PDF view library's OnPageChangeListener.
package c.h.a.a.k;

public interface f_2 {
    /** onPageChanged; pages count from 0. */
    void a(int page, int pageCount);
}
