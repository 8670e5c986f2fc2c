/*
 * Gives callers one shared wrapper through getMarkMoveUtil and forwards setInfo, setPoints and
 * moveLooper unchanged to its inner mover. setListener wraps the caller's listener in the inner
 * mover's listener type. The caller should set info, points and listener before moveLooper, as the
 * inner mover needs them.
 */
package com.syremex.and.travel.util;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * The same marker mover as travel.Util.MarkMoveUtil2, for a listener that needs no position.
 */
public class MarkMoveUtil2 {
    /**
     * Created on the first call; the method is synchronized, so concurrent first calls still get
     * the same instance.
     */
    private static MarkMoveUtil2 markMoveUtil;
    private final com.syremex.and.travel.travel.Util.MarkMoveUtil2 mover = new com.syremex.and.travel.travel.Util.MarkMoveUtil2();

    public static synchronized MarkMoveUtil2 getMarkMoveUtil() {
        if (markMoveUtil == null) {
            markMoveUtil = new MarkMoveUtil2();
        }
        return markMoveUtil;
    }

    public void setInfo(Double time, MapView mapView, Marker marker, Activity activity) {
        mover.setInfo(time, mapView, marker, activity);
    }

    public void setListener(final moveListener listener) {
        mover.setListener(new com.syremex.and.travel.travel.Util.MarkMoveUtil2.moveListener() {
            @Override
            public void finish() {
                listener.finish();
            }

            @Override
            public void isMoving(LatLng movingLatlng) {
                // The moving position the inner mover reports is dropped here.
                listener.isMoving();
            }
        });
    }

    public void setPoints(LatLng start, LatLng end) {
        mover.setPoints(start, end);
    }

    public void moveLooper() {
        mover.moveLooper();
    }

    public interface moveListener {
        void finish();

        void isMoving();
    }
}
