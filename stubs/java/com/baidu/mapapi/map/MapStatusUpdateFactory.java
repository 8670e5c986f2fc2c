// Stand-in for the Baidu map SDK (written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Only four of the SDK's factory methods are here; the SDK also offers newLatLngZoom, zoomIn,
 * zoomOut and others.
 */
public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng target) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = target;
        return u;
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoom = zoom;
        return u;
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.bounds = bounds;
        return u;
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = status.target;
        u.zoom = Float.isNaN(status.zoom) ? null : status.zoom;
        u.targetScreen = status.targetScreen;
        return u;
    }
}
