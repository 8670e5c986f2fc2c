package com.syremex.and.travel.listener;

import android.graphics.Bitmap;

/**
 * Receives the picture the camera has just taken.
 */
public interface TakePictureListener {

    void onTakePictuerResult(Bitmap mBitmap);
}
