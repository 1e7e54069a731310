// Stands in for the sliding root menu library's DragStateListener.
package c.n.b.g;

public interface b {
    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
