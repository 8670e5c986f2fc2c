package com.syremex.and.travel.travel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the track service records a trip. isRunning says it was started, isCheck that it
 * should keep watching; stopping it clears both.
 */
public class MonitorService extends Service {
    public static boolean isRunning = false;
    public static boolean isCheck = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        return isCheck ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        isCheck = false;
        super.onDestroy();
    }
}
