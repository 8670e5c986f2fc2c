// Stand-in for the Baidu map SDK (written from the app's calls): screen pixels to points and back, from the map's
// target, its screen point (the view's centre unless set) and zoom
// (at zoom 18 one pixel is about one metre, each level down doubles it).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - map.getMapStatus().zoom);
    }

    private Point anchor() {
        Point p = map.getMapStatus().targetScreen;
        return p != null ? p : new Point(map.width() / 2, map.height() / 2);
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng c = map.getMapStatus().target;
        double m = metresPerPixel();
        Point a = anchor();
        double dy = (point.y - a.y) * m, dx = (point.x - a.x) * m;
        return new LatLng(c.latitude - dy / 111320, c.longitude + dx / (111320 * Math.cos(Math.toRadians(c.latitude))));
    }
}
