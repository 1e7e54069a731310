// Stands in for the PDF view library's OnLoadCompleteListener.
package c.h.a.a.k;

public interface d_2 {
    /** loadComplete */
    void a(int nbPages);
}
