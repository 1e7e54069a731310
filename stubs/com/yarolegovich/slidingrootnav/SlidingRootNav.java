// Stands in for the sliding root menu library's SlidingRootNav interface.
package com.yarolegovich.slidingrootnav;

/**
 * The library's interface also opens, closes and locks the menu.
 */
public interface SlidingRootNav {
    boolean isMenuOpened();
}
