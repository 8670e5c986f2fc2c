package com.syremex.and.travel.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Star bar the user rates with: a touch or drag sets the mark under the finger. With integer
 * marks on, a part star counts as a whole one.
 */
public class MyStarBar extends StarBar {

    private boolean integerMark = false;

    public MyStarBar(Context context) {
        super(context);
    }

    public MyStarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    @Override
    public void setStarMark(float mark) {
        super.setStarMark(integerMark ? (float) Math.ceil(mark) : mark);
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setStarMark(markAt(event.getX()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
