package com.syremex.and.travel.adapter;

import android.content.Context;

/**
 * List divider from the theme's listDivider; orientation 1 is vertical, 0 horizontal.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
