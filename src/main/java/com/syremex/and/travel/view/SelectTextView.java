/*
 * A TextView that flips between selected with white text and unselected with gray text on each
 * touch-down.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syremex.and.travel.R;

public class SelectTextView extends TextView {


    private boolean isSelected = false;


    /**
     * Unlike the single-argument constructor, this one leaves the text color unset.
     */
    public SelectTextView(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);

    }

    public SelectTextView(final Context context) {
        super(context);
        isSelected = false;


        setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                setSelected();
                break;

        }
        // Returns true for every event and never calls super, so the view claims whole gestures
        // and its click listeners never run. Only ACTION_DOWN toggles the state.
        return true;

    }

    public void setSelected() {
        isSelected = !isSelected;
        setSelected(isSelected);
        if (isSelected) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        }
    }

    public boolean getSelected() {
        return isSelected;
    }
}
