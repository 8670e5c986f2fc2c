// Stand-in for the Umeng push SDK's PushAgent, written from this app's calls.
// There is no Umeng push service here: registration reports failure on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;
    private boolean pushCheck = true;
    private int displayNotificationNumber;
    private Class<?> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service here");
            }
        });
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.pushIntentServiceClass = serviceClass;
    }
}
