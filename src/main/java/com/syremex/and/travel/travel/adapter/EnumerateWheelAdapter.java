/*
 * Serves the inclusive integer range minValue to maxValue to a wheel picker, with index 0 standing
 * for minValue. Labels come from an optional string array by position.
 */
package com.syremex.and.travel.travel.adapter;

public class EnumerateWheelAdapter implements WheelAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;

    private String[] formats;

    public EnumerateWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public EnumerateWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public EnumerateWheelAdapter(int minValue, int maxValue, String[] format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.formats = format;
    }

    @Override
    public String getItem(int index) {
        // An item needs both a position inside the range and a matching formats entry; without
        // formats, every item is null.
        if (index >= 0 && index < getItemsCount() && formats != null && index < formats.length) {
            return formats[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range, so the default 0 to 9 gives 10 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // Gives a value's offset from minValue without a range check; non-Integer or null
            // input returns -1.
            return (Integer) o - minValue;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getMaximumLength() {
        // Width of the widest end, plus one for a minus sign: -5 to 12 gives 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));

        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }

        return maxLen;
    }
}
