// Stand-in for the Baidu location SDK (written from the app's calls). It is a device: after start() it reports,
// on the main looper, a GPS fix (type 61) at the position the system property "baidu.location" gives ("lat,lng",
// default "39.9087,116.3975"), in the city "baidu.location.city" (default "Beijing"), province
// "baidu.location.province" (default the city) and area code "baidu.location.adcode" (default "110000"); its address
// is the city, district ("baidu.location.district", default empty) and coordinates. It reports once per start(), a first fix
// taking half a second as on a device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }

    public void start() {
        if (started) return;
        started = true;
        handler.postDelayed(report, 500);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() { return started; }

    private BDLocation currentLocation() {
        String[] p = System.getProperty("baidu.location", "39.9087,116.3975").split(",");
        BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(p[0].trim());
        l.longitude = Double.parseDouble(p[1].trim());
        l.locType = BDLocation.TypeGpsLocation;
        l.radius = 10;
        l.city = System.getProperty("baidu.location.city", "Beijing");
        l.province = System.getProperty("baidu.location.province", l.city);
        l.adCode = System.getProperty("baidu.location.adcode", "110000");
        l.addrStr = String.format(Locale.US, "%s%s %.5f, %.5f", l.city, System.getProperty("baidu.location.district", ""),
                l.latitude, l.longitude);
        return l;
    }
}
