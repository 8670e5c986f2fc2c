package com.syremex.and.travel.activity.appointment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of 10dp to the right of and under every cell of a grid.
 */
public class MyRecyclerViewGridDirection extends RecyclerView.ItemDecoration {

    private int space;

    public MyRecyclerViewGridDirection(Context context) {
        space = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }
}
