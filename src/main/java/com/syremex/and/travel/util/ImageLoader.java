package com.syremex.and.travel.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a picture from the network in an ImageView.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
