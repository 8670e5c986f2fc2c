// Stand-in for the Baidu map SDK (written from the app's calls). Nothing is rendered: the map keeps its overlays, status, listeners,
// info window and my-location data, and reports status changes and "loaded" to its listeners on the main looper.
// An info window's view (or bitmap) is shown in the middle of the MapView.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, null);
    private OnMapStatusChangeListener statusListener;
    private InfoWindow infoWindow;
    private View infoView;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        hideInfoWindow();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus next = update.apply(status, width(), height());
        status = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l == null) return;
                l.onMapStatusChangeStart(next);
                l.onMapStatusChangeStart(next, 3);
                l.onMapStatusChange(next);
                l.onMapStatusChangeFinish(next);
            }
        });
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        // durationMs is ignored in this stub: the status changes at once and listeners get start,
        // change and finish in one posted run, whereas the real SDK animates over the given time.
        setMapStatus(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onMapLoaded();
            }
        });
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        infoView = window.view != null ? window.view : window.bitmap.view;
        if (infoView == null) {
            ImageView image = new ImageView(view.getContext());
            image.setImageBitmap(window.bitmap.bitmap);
            infoView = image;
        }
        if (infoView.getParent() != null) ((ViewGroup) infoView.getParent()).removeView(infoView);
        view.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoView != null) view.removeView(infoView);
        infoWindow = null;
        infoView = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }
}
