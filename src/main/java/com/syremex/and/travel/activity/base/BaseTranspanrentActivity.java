/*
 * Activity base whose setContentView inflates the layout without a parent and gives its root view
 * the transparent color resource before setting it as the content.
 */
package com.syremex.and.travel.activity.base;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.syremex.and.travel.R;

public abstract class BaseTranspanrentActivity extends Activity {
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = this.getLayoutInflater();
        View rootView = inflater.inflate(layoutResID,null);
        rootView.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        super.setContentView(rootView);
    }
}
