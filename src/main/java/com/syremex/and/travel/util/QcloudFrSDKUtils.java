/*
 * Builds a single QcloudFrSDK client the first time getInstance is called, and getSDK hands that
 * same client to every caller. The signature is computed once in the constructor and expires 30
 * days after that moment, so it is never renewed while the holder lives.
 */
package com.syremex.and.travel.util;

import com.qcloud.qcloudfr_android_sdk.QcloudFrSDK;
import com.qcloud.qcloudfr_android_sdk.sign.QcloudFrSign;

public class QcloudFrSDKUtils {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECRET_ID = "YOUR_SECRET_ID";// 项目的SECRET_ID
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";// 项目的SECRET_KEY
    /**
     * Signature lifetime in seconds: 30 * 24 * 60 * 60 = 2,592,000, added to the current Unix time
     * in seconds to form an absolute expiry.
     */
    protected static int EXPIRED_SECONDS = 30 * 24 * 60 * 60;
    private static QcloudFrSDKUtils mQcloudFrUtil = null;
    private QcloudFrSDK mQcloudFrSDK = null;

    private QcloudFrSDKUtils() {
        StringBuffer mySign = new StringBuffer(""); // 签名
        //签名，第一个参数是appId，第二个参数是SECRET_ID，第三个参数是secret_key,第四个参数是超时时间，第五个参数urlPath，第六个参数是出参
        QcloudFrSign.appSign(APP_ID,SECRET_ID,SECRET_KEY,System.currentTimeMillis() / 1000 + EXPIRED_SECONDS, "", mySign);
        mQcloudFrSDK = new QcloudFrSDK(APP_ID, mySign.toString());
    }

    public static QcloudFrSDKUtils getInstance(){
        // The instance is created on the first call only; later calls return it with its original
        // signature.
        if (mQcloudFrUtil == null){
            mQcloudFrUtil = new QcloudFrSDKUtils();
        }
        return mQcloudFrUtil;
    }

    public QcloudFrSDK getSDK(){
        return mQcloudFrSDK;
    }
}
