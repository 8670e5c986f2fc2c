/*
 * Keeps one shared mover whose marker, points, interval and step each call updates. Set the marker
 * with setInfo and the two ends with setPoints before moveLooper, which otherwise returns without
 * moving. The marker turns once toward the end. The Runnable on the main looper then advances it
 * in ten equal steps and reports each step and the finish to the listener.
 */
package com.syremex.and.travel.travel.Util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * Moves a marker from one point to the next in small steps on the main looper, turning it to
 * face the way it goes. A new moveLooper call replaces a move still under way.
 */
public class MarkMoveUtil2 {
    private static final int STEPS = 10;
    private static MarkMoveUtil2 markMoveUtil;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay between steps in milliseconds; ten steps take 900 ms at the default because the first
     * runs at once.
     */
    private long interval = 100;
    private Marker marker;
    private Activity activity;
    private moveListener listener;
    private LatLng start;
    private LatLng end;
    private int step;

    private final Runnable mover = new Runnable() {
        @Override
        public void run() {
            // A cleared marker or a finishing activity ends the move silently, with no finish
            // call.
            if (marker == null || (activity != null && activity.isFinishing())) {
                return;
            }
            step++;
            // Linear interpolation in degrees: step 10 gives f = 1.0, so the marker lands exactly
            // on end, and only steps 1 to 9 call isMoving.
            double f = (double) step / STEPS;
            LatLng position = new LatLng(start.latitude + (end.latitude - start.latitude) * f,
                    start.longitude + (end.longitude - start.longitude) * f);
            marker.setPosition(position);
            if (step < STEPS) {
                if (listener != null) {
                    listener.isMoving(position);
                }
                handler.postDelayed(this, interval);
            } else if (listener != null) {
                listener.finish();
            }
        }
    };

    public static synchronized MarkMoveUtil2 getMarkMoveUtil() {
        if (markMoveUtil == null) {
            markMoveUtil = new MarkMoveUtil2();
        }
        return markMoveUtil;
    }

    /**
     * @param time milliseconds between two steps
     */
    public void setInfo(Double time, MapView mapView, Marker marker, Activity activity) {
        // Null or non-positive keeps the previous interval; longValue truncates, so 150.7 becomes
        // 150.
        if (time != null && time > 0) {
            interval = time.longValue();
        }
        this.marker = marker;
        this.activity = activity;
    }

    public void setListener(moveListener listener) {
        this.listener = listener;
    }

    public void setPoints(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }

    public void moveLooper() {
        // Dropping the pending step first keeps an old move from running alongside the new one.
        handler.removeCallbacks(mover);
        if (marker == null || start == null || end == null) {
            return;
        }
        marker.setRotate(getRotate(start, end));
        step = 0;
        handler.post(mover);
    }

    /**
     * The marker's rotation, counter-clockwise from north, for a heading from one point to
     * another.
     */
    private static float getRotate(LatLng from, LatLng to) {
        double dy = to.latitude - from.latitude;
        // A degree of longitude shrinks with cos(latitude), so dx is scaled to be comparable with
        // dy.
        double dx = (to.longitude - from.longitude) * Math.cos(Math.toRadians(from.latitude));
        double heading = Math.toDegrees(Math.atan2(dx, dy));
        // atan2(dx, dy) is the clockwise bearing from north, and 360 minus it turns that
        // counter-clockwise: due east 90 becomes 270, due west -90 gives 450 % 360 = 90.
        return (float) ((360 - heading) % 360);
    }

    public interface moveListener {
        void finish();

        void isMoving(LatLng movingLatlng);
    }
}
