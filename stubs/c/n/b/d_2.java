// Stands in for the sliding root menu library's SlidingRootNav interface.
package c.n.b;

public interface d_2 {
    boolean isMenuOpened();
}
