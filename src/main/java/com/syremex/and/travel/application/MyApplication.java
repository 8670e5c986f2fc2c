/*
 * Initializes the Baidu map SDK, sets the WeChat share keys, and configures Umeng push to deliver
 * messages to MyPushIntentService, exposing itself through the static getInstance.
 */
package com.syremex.and.travel.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.syremex.and.travel.service.MyPushIntentService;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    public PushAgent mPushAgent;
    @Override
    public void onCreate() {
        super.onCreate();
        //在此处初始化 SDK
        SDKInitializer.initialize(this);
        // Set after SDK initialization, so getInstance returns null until onCreate reaches this
        // line.
        mInstance = this;

        UMShareAPI.get(this);
        setUMShareConfig();
        setUMMessage();
    }

    public static MyApplication getInstance(){
        return mInstance;
    }

    /**
     * 配置分享
     */
    private void setUMShareConfig() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    private void setUMMessage() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        // Limits shown push notifications to two at a time, as LocationApplication does.
        mPushAgent.setDisplayNotificationNumber(2);
    }
}
