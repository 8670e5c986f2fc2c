package com.syremex.and.travel.travel.module;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a history track query: status 0 on success, the distance in metres and the
 * points, each location given as [lng, lat].
 */
public class HistoryTrackData {

    private int status;
    public double distance;
    private List<TrackPoint> points;

    public int getStatus() {
        return status;
    }

    /**
     * The points as LatLng in track order, or null when the answer has none.
     */
    public List<LatLng> getListPoints() {
        if (points == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<>();
        for (TrackPoint point : points) {
            if (point.location != null && point.location.length >= 2) {
                list.add(new LatLng(point.location[1], point.location[0]));
            }
        }
        return list;
    }

    private static class TrackPoint {
        private double[] location;
    }
}
