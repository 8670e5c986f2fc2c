/*
 * Supplies a picker wheel with plain integers: index i shows minValue + i. indexOf parses the text
 * and subtracts minValue, so with 5..7, "6" gives 1. Text that cannot be parsed gives -1.
 */
package com.syremex.and.travel.travel.adapter;

/**
 * Wheel over the inclusive integer range minValue..maxValue, shown as plain numbers: 5..7 gives
 * "5", "6", "7".
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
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
            return Integer.parseInt(o.toString()) - minValue;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getMaximumLength() {
        // Both ends are measured because a negative minValue can be the longer one: -10 has three
        // characters and 5 has one.
        return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
    }
}
