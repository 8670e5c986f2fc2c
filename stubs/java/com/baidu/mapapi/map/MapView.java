// Stand-in for the Baidu map SDK (written from the app's calls): a plain view holding a BaiduMap. Like the SDK's view it has four children
// (map surface, logo, zoom controls, scale), which the app removes or hides.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final View zoomControls, scaleControl;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(0xFFE8E4D8);
        addView(surface);
        addView(new View(context));
        addView(zoomControls = new View(context));
        addView(scaleControl = new View(context));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
