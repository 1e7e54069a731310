// Stands in for the image picker library's ResultListener.
package c.h.b.a.n;

public interface a<T> {
    /** onResult */
    void a(T t);
}
