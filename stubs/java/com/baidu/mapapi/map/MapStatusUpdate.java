// Stand-in for the Baidu map SDK (written from the app's calls): a change of map status, applied by BaiduMap.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    Float zoom;
    LatLngBounds bounds;
    Point targetScreen;

    MapStatus apply(MapStatus current, int width, int height) {
        LatLng t = target != null ? target : current.target;
        float z = zoom != null ? zoom : current.zoom;
        if (bounds != null) {
            t = bounds.getCenter();
            // At zoom 18 one pixel is about one metre; each level down doubles it.
            double h = 111320 * (bounds.northeast.latitude - bounds.southwest.latitude);
            double w = 111320 * Math.cos(Math.toRadians(t.latitude)) * (bounds.northeast.longitude - bounds.southwest.longitude);
            double perPixel = Math.max(w / Math.max(width, 1), h / Math.max(height, 1));
            z = perPixel <= 0 ? current.zoom : (float) (18 - Math.log(perPixel) / Math.log(2));
        }
        return new MapStatus(t, z, targetScreen != null ? targetScreen : current.targetScreen);
    }
}
