// Stand-in for the Baidu map SDK (written from the app's calls): builds descriptors from a resource, an asset or a view, drawing them into bitmaps.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;

import java.io.InputStream;

/**
 * Only fromResource, fromAsset and fromView exist in this stub; the SDK's factory also offers
 * fromBitmap, fromFile, fromPath and fromAssetWithDpi.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        Drawable d = SDKInitializer.getContext().getResources().getDrawable(resId);
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return new BitmapDescriptor(b, null);
    }

    public static BitmapDescriptor fromAsset(String name) {
        try (InputStream in = SDKInitializer.getContext().getAssets().open(name)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b == null ? null : new BitmapDescriptor(b, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static BitmapDescriptor fromView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int w = lp != null && lp.width > 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED;
        int h = lp != null && lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED;
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) return new BitmapDescriptor(null, view);
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new BitmapDescriptor(b, null);
    }
}
