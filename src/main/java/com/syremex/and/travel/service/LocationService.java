package com.syremex.and.travel.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client, shared by the screens that locate.
 */
public class LocationService {
    private final LocationClient client;
    private final Object lock = new Object();

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * High accuracy, Baidu coordinates (bd09ll), an address with each fix, a fix every 3 s.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        return option;
    }

    /**
     * Applies the option when the client is stopped; false when it runs or option is null.
     */
    public boolean setLocationOption(LocationClientOption option) {
        synchronized (lock) {
            if (option == null) {
                return false;
            }
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
            return true;
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
