package com.syremex.and.travel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once the passenger allows the overlay window for order reminders. It stays running
 * until it is stopped.
 */
public class InfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
