/*
 * Turns Volley callbacks into two abstract hooks, onMySuccess and onMyError, after screening the
 * server's errorCode field. The one-argument constructor builds a JSON-object listener, a String
 * listener and an error listener and stores them in static fields, so each new instance overwrites
 * the listeners of the previous one. Codes 905 and 906, and in the String listener 901–904 as
 * well, clear the stored user and tokens and reopen UserLoginActivity. Codes 905 and 906 also
 * close PushClient first, and such responses are not passed on to onMySuccess.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syremex.and.travel.activity.login.UserLoginActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.netty.PushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * volley回调接口
 */
public abstract class VolleyListenerInterface {

    /**
     * While this is null, the success and error hooks are skipped.
     */
    public Context mContext;
    public static Response.Listener<JSONObject> mListener;
    public static Response.Listener<String> mListener2;
    public static Response.ErrorListener mErrorListener;


    public VolleyListenerInterface(Context context) {
        mContext = context;
        responseListener();
        errorListener();
        stringListener();
    }

    /**
     * Only stores the given listeners in the static fields; mListener2 keeps its previous value,
     * and no errorCode screening is added.
     */
    public VolleyListenerInterface(Context mContext,Response.Listener<JSONObject> mListener, Response.ErrorListener mErrorListener) {
        this.mContext =mContext;
        // This assigns the static field, so it applies to every instance.
        this.mErrorListener = mErrorListener;
        this.mListener = mListener;
    }

    public Response.Listener<JSONObject> responseListener() {
        mListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // A missing errorCode throws JSONException, which the catch below prints;
                    // control then still reaches onMySuccess.
                    if (response.getInt("errorCode")!= 0){
                        if (response.getInt("errorCode") == 905){
                            // currentActivity is consulted only when isNone() is false. If it is
                            // UserLoginActivity, the handler returns without a toast, a reset or
                            // onMySuccess.
                            if (!AppManager.getAppManager().isNone() && AppManager.getAppManager().currentActivity().getClass() == UserLoginActivity.class) {
                                //当前已在登录页
                                return;
                            }
                            //重新登录
                            ToastHelper.showToast(response.getString("message"));
                            //关闭pushClient
                            if (PushClient.isOpen()){
                                PushClient.close();
                            }
                            // The user info and tokens are cleared before the login activity
                            // starts, then finishAllActivity closes the rest; onMySuccess is not
                            // called.
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            //删除用户信息
                            LocationApplication.setUserInfo(null, null,null, null);
                            LocationApplication.setTokens(null, null);
                            mContext.startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                            return;
                        }
                        // 906 is handled exactly like 905.
                        if (response.getInt("errorCode") == 906){
                            if (!AppManager.getAppManager().isNone() && AppManager.getAppManager().currentActivity().getClass() == UserLoginActivity.class) {
                                //当前已在登录页
                                return;
                            }
                            //重新登录
                            ToastHelper.showToast(response.getString("message"));
                            //关闭pushClient
                            if (PushClient.isOpen()){
                                PushClient.close();
                            }
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            //删除用户信息
                            LocationApplication.setUserInfo(null, null,null, null);
                            LocationApplication.setTokens(null, null);
                            mContext.startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                            return;
                        }
                        // 999 shows a generic toast but still falls through to onMySuccess, as do
                        // all other nonzero codes.
                        if (response.getInt("errorCode") == 999){
                            ToastHelper.showToast("服务获取失败");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Every response not returned early reaches onMySuccess, including ones whose
                // screening threw.
                if (mContext != null) {
                    onMySuccess(response);
                }
            }
        };
        return mListener;
    }
    public Response.Listener<String> stringListener() {
        mListener2 = new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                try {
                    // A body that is not a JSON object throws JSONException. It is printed and
                    // onMySuccess is skipped, unlike in the JSONObject listener.
                    JSONObject response = new JSONObject(response1);
                    if (response.getInt("errorCode") != 0) {
                        if (response.getInt("errorCode") == 905){
                            if (!AppManager.getAppManager().isNone() && AppManager.getAppManager().currentActivity().getClass() == UserLoginActivity.class) {
                                //当前已在登录页
                                return;
                            }
                            //重新登录
                            ToastHelper.showToast(response.getString("message"));
                            //关闭pushClient
                            if (PushClient.isOpen()){
                                PushClient.close();
                            }
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            //删除用户信息
                            LocationApplication.setUserInfo(null, null,null, null);
                            LocationApplication.setTokens(null, null);
                            mContext.startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                            return;
                        }
                        if (response.getInt("errorCode") == 906){
                            if (!AppManager.getAppManager().isNone() && AppManager.getAppManager().currentActivity().getClass() == UserLoginActivity.class) {
                                //当前已在登录页
                                return;
                            }
                            //重新登录
                            ToastHelper.showToast(response.getString("message"));
                            //关闭pushClient
                            if (PushClient.isOpen()){
                                PushClient.close();
                            }
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            //删除用户信息
                            LocationApplication.setUserInfo(null, null,null, null);
                            LocationApplication.setTokens(null, null);
                            mContext.startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                            return;
                        }
                        // 901, 902, 903 and 904 reset the session without a toast and without the
                        // isNone test, and the handler returns whether or not the login screen is
                        // on top.
                        if (response.getInt("errorCode") == 902 || response.getInt("errorCode") == 901 || response.getInt("errorCode") == 903 || response.getInt("errorCode") == 904){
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
                    }
                    // The parsed JSONObject is passed on, not the raw string.
                    if (mContext != null) {
                        onMySuccess(response);
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };
        return mListener2;
    }
    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reach onMyError only while mContext is non-null.
                if(mContext!= null){
                    onMyError(error);
                }
            }
        };
        return mErrorListener;
    }


    public abstract void onMySuccess(JSONObject response);

    public abstract void onMyError(VolleyError error);

}
