package com.syremex.and.travel.travel.adapter;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Picker wheel over the inclusive integer range minValue..maxValue; items are Integers.
 */
public class NewNumericWheelAdapter implements WheelAdapter<Integer> {

    private int minValue;
    private int maxValue;

    public NewNumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    /**
     * Position of the value num: with 14..23, 16 is at 2.
     */
    public int getNumIndex(int num) {
        return num - minValue;
    }
}
