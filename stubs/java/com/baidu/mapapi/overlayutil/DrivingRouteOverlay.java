// Stand-in for the Baidu map SDK's route overlay helper (written from the app's calls): puts a driving route on a
// BaiduMap as a start marker, a terminal marker and a line through the route's way points.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Does less than the SDK's helper, which extends OverlayManager, draws a marker at each step and
 * falls back to bundled icons when getStartMarker or getTerminalMarker return null; this stub adds
 * only one line and two end markers, passing a null icon on unchanged.
 */
public class DrivingRouteOverlay {
    protected BaiduMap mBaiduMap;
    private DrivingRouteLine route;
    private final List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public void addToMap() {
        removeFromMap();
        if (route == null) return;
        List<LatLng> points = new ArrayList<>();
        for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
            for (LatLng p : step.getWayPoints()) {
                if (points.isEmpty() || points.get(points.size() - 1) != p) points.add(p);
            }
        }
        if (points.size() > 1) {
            overlays.add(mBaiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(getLineColor()).zIndex(0)));
        }
        BitmapDescriptor start = getStartMarker(), end = getTerminalMarker();
        overlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(route.getStarting().getLocation()).icon(start).zIndex(10)));
        overlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(route.getTerminal().getLocation()).icon(end).zIndex(10)));
    }

    public void removeFromMap() {
        for (Overlay o : overlays) o.remove();
        overlays.clear();
    }

    public void zoomToSpan() {
        if (route == null) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
            for (LatLng p : step.getWayPoints()) builder.include(p);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    public int getLineColor() {
        return 0xFF3A7CE8;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public BitmapDescriptor getNodeMarker() {
        return null;
    }
}
