// Stands in for the sliding root menu library's DragListener.
package c.n.b.g;

public interface a {
    void onDrag(float progress);
}
