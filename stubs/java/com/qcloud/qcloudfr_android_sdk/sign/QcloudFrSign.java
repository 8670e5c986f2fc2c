// Small replacement for the face-recognition SDK's request signer, written from this app's call:
// writes to mySign the Base64 HMAC-SHA1, under the secret key, of the other fields joined by '&'.
package com.qcloud.qcloudfr_android_sdk.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QcloudFrSign {

    /** Returns 0 when signed, -1 when it could not sign. */
    public static int appSign(String appId, String secretId, String secretKey, long expired, String userId,
                              StringBuffer mySign) {
        try {
            String plain = appId + "&" + secretId + "&" + expired + "&" + userId;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            mySign.append(Base64.encodeToString(mac.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
