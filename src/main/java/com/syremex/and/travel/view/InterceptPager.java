package com.syremex.and.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that takes no swipes, so drags reach its pages (the maps) and pages change only
 * through setCurrentItem, e.g. from the tabs.
 */
public class InterceptPager extends ViewPager {

    public InterceptPager(Context context) {
        super(context);
    }

    public InterceptPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
