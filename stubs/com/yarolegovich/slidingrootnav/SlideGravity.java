// Stands in for the sliding root menu library's SlideGravity: the side the content slides towards.
package com.yarolegovich.slidingrootnav;

public enum SlideGravity {
    LEFT(1), RIGHT(-1);

    public final int sign;

    SlideGravity(int sign) {
        this.sign = sign;
    }
}
