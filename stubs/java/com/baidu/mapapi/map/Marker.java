// Stand-in for the Baidu map SDK (written from the app's calls): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;

    Marker(MarkerOptions options) {
        super(options);
        position = options.position;
        icon = options.icon;
        rotate = options.rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
