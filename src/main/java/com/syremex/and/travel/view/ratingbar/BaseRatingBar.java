/*
 * Star rating view that adds setRating as another name for StarBar's setStarMark, and nothing
 * else.
 */
package com.syremex.and.travel.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

import com.syremex.and.travel.travel.view.StarBar;

/**
 * Five-star rating display.
 */
public class BaseRatingBar extends StarBar {

    public BaseRatingBar(Context context) {
        super(context);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        setStarMark(rating);
    }
}
