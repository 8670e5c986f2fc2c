// Small replacement for the WheelView library's adapter interface, written from this app's calls:
// the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
