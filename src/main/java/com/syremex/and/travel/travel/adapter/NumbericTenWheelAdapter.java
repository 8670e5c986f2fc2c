/*
 * Turns a range of tens into picker text: index i shows (minValue + i) * 10, so 0..5 gives six
 * items and index 3 shows "30". indexOf reverses this with integer division, so "35" also maps to
 * 3, and text that cannot be parsed gives -1.
 */
package com.syremex.and.travel.travel.adapter;

/**
 * Wheel over tens: the range minValue..maxValue counts tens, so 0..5 gives "0", "10" ... "50".
 */
public class NumbericTenWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;

    public NumbericTenWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString((minValue + index) * 10);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        try {
            return Integer.parseInt(o.toString()) / 10 - minValue;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getMaximumLength() {
        // Only the largest value is measured; with maxValue 5 that is "50", two characters.
        return Integer.toString(maxValue * 10).length();
    }
}
