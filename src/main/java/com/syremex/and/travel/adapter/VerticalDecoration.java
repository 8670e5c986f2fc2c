package com.syremex.and.travel.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider between the rows of a vertical list, from the theme's listDivider.
 */
public class VerticalDecoration extends DividerItemDecoration {

    public VerticalDecoration(Context context) {
        super(context, VERTICAL);
    }
}
