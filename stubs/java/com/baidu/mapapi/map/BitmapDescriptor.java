// Stand-in for the Baidu map SDK (written from the app's calls): an icon, as a bitmap or (when it could not be drawn) the view it came from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final View view;

    BitmapDescriptor(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
