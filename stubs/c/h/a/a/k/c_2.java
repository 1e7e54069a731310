// Stands in for the PDF view library's OnErrorListener.
package c.h.a.a.k;

public interface c_2 {
    /** onError */
    void a(Throwable t);
}
