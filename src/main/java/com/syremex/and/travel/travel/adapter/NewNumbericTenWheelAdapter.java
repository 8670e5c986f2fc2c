/*
 * Supplies a picker wheel with decimal strings of ten times each value in the range, both ends
 * included.
 */
package com.syremex.and.travel.travel.adapter;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Picker wheel over tens: the range minValue..maxValue counts tens, so 0..9 gives "0", "10" ...
 * "90".
 */
public class NewNumbericTenWheelAdapter implements WheelAdapter<String> {

    private int minValue;
    private int maxValue;

    public NewNumbericTenWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // max guards an inverted range: minValue 5 and maxValue 3 give 0 items.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        // Example with minValue 1 and maxValue 3: three items, and index 2 gives (1 + 2) * 10 =
        // 30; an index outside the range gives an empty string.
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf((minValue + index) * 10);
        }
        return "";
    }
}
