/*
 * Wheel picker whose adapter reads the data field on every call. setData2 swaps the list,
 * reattaches the adapter and moves the wheel to the matching item. getTextcontent reads the item
 * at the wheel's current index, and the scroll listener passes that text on each time scrolling
 * finishes. An empty list gives an empty string instead of an index error.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syremex.and.travel.travel.adapter.WheelAdapter;
import com.syremex.and.travel.travel.view.OnWheelScrollListener;
import com.syremex.and.travel.travel.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker over a list of strings. The select listener hears the item the wheel stops on.
 */
public class MyAnotherPickerView extends WheelView {

    /**
     * Never null, because setData2 replaces a null list with an empty one; getTextcontent and the
     * adapter rely on this.
     */
    private List<String> data = new ArrayList<>();

    public MyAnotherPickerView(Context context) {
        super(context);
    }

    public MyAnotherPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(final onSelectListener listener) {
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads the item after the wheel has settled, so the listener gets the final
                // choice, not one passed mid-scroll.
                listener.onSelect(getTextcontent());
            }
        });
    }

    /**
     * Shows the list with its first item selected.
     */
    public void setData(List<String> data) {
        setData2(data, null);
    }

    /**
     * Shows the list with the given item selected; numbers match by value, so "3" finds "03".
     */
    public void setData2(List<String> data, String selected) {
        this.data = data == null ? new ArrayList<String>() : data;
        setAdapter(listAdapter);
        // Stays 0, the first item, when selected is null or nothing matches.
        int index = 0;
        for (int i = 0; i < this.data.size(); i++) {
            // For data ["01", "02", "03"] and selected "3", items 0 and 1 fail, and item 2 matches
            // because 3 == 3, so the wheel lands on "03".
            if (sameItem(this.data.get(i), selected)) {
                index = i;
                break;
            }
        }
        setCurrentItem(index);
        invalidate();
    }

    public String getTextcontent() {
        return data.isEmpty() ? "" : data.get(getCurrentItem());
    }

    private boolean sameItem(String item, String selected) {
        if (selected == null) {
            return false;
        }
        if (item.equals(selected)) {
            return true;
        }
        // Non-numeric text on either side throws here and counts as no match; for example, "abc"
        // against "abd" gives false.
        try {
            return Integer.parseInt(item.trim()) == Integer.parseInt(selected.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private WheelAdapter listAdapter = new WheelAdapter() {
        @Override
        public String getItem(int index) {
            // An index outside the list gives null instead of throwing.
            return index >= 0 && index < data.size() ? data.get(index) : null;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        public int indexOf(Object o) {
            return data.indexOf(o);
        }

        @Override
        public int getMaximumLength() {
            // Length in characters of the longest item; 0 for an empty list.
            int max = 0;
            for (String item : data) {
                max = Math.max(max, item.length());
            }
            return max;
        }
    };
}
