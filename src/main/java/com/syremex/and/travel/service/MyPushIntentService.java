package com.syremex.and.travel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Umeng push delivers its messages to. No Umeng push service reaches this app, so it
 * never receives one.
 */
public class MyPushIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
