/*
 * Data contract for a wheel picker: labels, count, lookup, width.
 */
package com.syremex.and.travel.travel.adapter;

public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int indexOf(Object o);

    int getMaximumLength();
}
