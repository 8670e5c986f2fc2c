// Small replacement for the WheelView library's selection listener, written from this app's calls:
// told the index a wheel settles on after the user turned it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
