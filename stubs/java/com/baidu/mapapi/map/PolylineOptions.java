// Stand-in for the Baidu map SDK (written from the app's calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    List<LatLng> points = new ArrayList<>();
    int width = 5, color = 0xFF000000, zIndex;
    boolean dottedLine, focus;
    List<Integer> textureIndex;
    List<BitmapDescriptor> customTextureList;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions focus(boolean focus) {
        this.focus = focus;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> customTextureList) {
        this.customTextureList = customTextureList;
        return this;
    }

    /**
     * Builds a plain Overlay rather than the Polyline the SDK returns, so callers cannot cast the
     * result or change its points, width or color afterwards.
     */
    @Override
    Overlay createOverlay() {
        return new Overlay(this);
    }
}
