/*
 * Reacts to screen and GPS-status broadcasts. Screen off acquires TrackService's shared static
 * wake lock, screen on releases it, and a GPS status broadcast shows its statusMessage extra as a
 * toast. If the wake lock is null, both screen actions do nothing.
 */
package com.syremex.and.travel.travel.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syremex.and.travel.util.ToastHelper;

public class TrackReceiver extends BroadcastReceiver{

	@SuppressLint("Wakelock")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// The isHeld checks stop repeated broadcasts from stacking acquisitions on the wake
			// lock.
			if (TrackService.wakeLock != null && !TrackService.wakeLock.isHeld()) {    		
			    TrackService.wakeLock.acquire();
			}
		}else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (TrackService.wakeLock != null && TrackService.wakeLock.isHeld()) {    		
			    TrackService.wakeLock.release();
			}
		}else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
			int statusCode = intent.getIntExtra("statusCode", 0);
			String statusMessage = intent.getStringExtra("statusMessage");
			ToastHelper.showToast(statusMessage);
		}
	}
}
