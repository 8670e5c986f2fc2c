package com.syremex.and.travel.activity.appointment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider under each row of a vertical list: the theme's listDivider, or the given drawable,
 * whose height is the divider's.
 */
public class MyRecyclerViewDirection extends DividerItemDecoration {

    public MyRecyclerViewDirection(Context context) {
        super(context, VERTICAL);
    }

    public MyRecyclerViewDirection(Context context, int drawableRes) {
        super(context, VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            setDrawable(drawable);
        }
    }
}
