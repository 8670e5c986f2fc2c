/*
 * String-body counterpart of VolleyListenerInterface. The constructor builds a String listener and
 * an error listener into static fields, overwriting those of any earlier instance. Responses with
 * errorCode 901–904 reset the session and open UserLoginActivity, and 905 and 906 get no special
 * handling here. Other responses, including 999 after its toast, reach onMySuccess as the raw
 * string.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syremex.and.travel.activity.login.UserLoginActivity;
import com.syremex.and.travel.application.LocationApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * volley回调接口
 */
public abstract class VolleyListenerStringInterface {

    public Context mContext;
    public static Response.Listener<String> mListener;
    public static Response.ErrorListener mErrorListener;

    public VolleyListenerStringInterface(Context context) {
        mContext = context;
        errorListener();
        stringListener();
    }

    public Response.Listener<String> stringListener() {
        mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                try {
                    JSONObject response = new JSONObject(response1);
                    // The session is reset only when the login screen isn't current, but either
                    // way the response is dropped before onMySuccess.
                    if (response.getInt("errorCode")== 902 || response.getInt("errorCode")== 901 || response.getInt("errorCode")== 903 || response.getInt("errorCode")== 904){
                        if (AppManager.getAppManager().currentActivity().getClass() != UserLoginActivity.class){
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            //删除用户信息
                            LocationApplication.setUserInfo(null, null,null, null);
                            LocationApplication.setTokens(null, null);
                            mContext.startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        }
                        return;
                    }
                    if (response.getInt("errorCode") == 999){
                        ToastHelper.showToast("服务获取失败");
                    }
                    if (mContext != null) {
                        // The raw string goes to onMySuccess. A body that doesn't parse, or that
                        // lacks errorCode, throws JSONException and never gets here.
                        onMySuccess(response1);
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };
        return mListener;
    }
    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mContext!= null){
                    onMyError(error);
                }
            }
        };
        return mErrorListener;
    }


    public abstract void onMySuccess(String response);

    public abstract void onMyError(VolleyError error);

}
