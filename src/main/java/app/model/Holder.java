/*
 * Wraps a single int; the constructor keeps only value and does not store freqHz or minValue.
 */
package app.model;

public class Holder {
    public int value;
    public Holder(int value, int freqHz, double minValue) {
        this.value = value;
    }
}
