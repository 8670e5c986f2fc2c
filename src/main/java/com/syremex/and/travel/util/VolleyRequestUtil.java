/*
 * Wraps Volley requests that go through the application's shared request queue. The GET helpers
 * build a JSON or string request. The POST path sends params as a URL-encoded form body built by
 * appendParameter, adds session and device headers, and stores any new token pair from the
 * response before the JSON reaches the listener. Results and errors arrive only through the
 * listener objects passed in. The static request fields hold whichever request was built last and
 * are replaced on every call.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.config.AppConstant;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求类
 */
public class VolleyRequestUtil {

    public static Context context;
    public static JsonObjectRequest jsonObjectRequest;
    public static StringRequest stringRequest;

    /**
     * requestGET方式请求数据
     *
     * @param context
     * @param url
     * @param tag
     */
    public static void RequestGet(Context context, String url, String tag, JSONObject jsonRequest, final VolleyListenerInterface volleyListenerInterface) {
        // Under the policy set next, a timed-out attempt is retried once. The first try gets 120
        // s, and with backoff multiplier 1.0 the retry's timeout doubles to 240 s.
        jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, jsonRequest, volleyListenerInterface.responseListener(), volleyListenerInterface.errorListener());
        //设置请求超时与重试次数
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 120, 1, 1.0f));
        //添加当前请求的Tag
        jsonObjectRequest.setTag(tag);
        //将请求添加到队列中
        LocationApplication.getRequestQueue().add(jsonObjectRequest);
        startRequest();
    }
    /**
     * Same as the JSON GET, but the raw body text goes to stringListener(); it uses the same 120 s
     * timeout and single retry.
     */
    public static void RequestGet(String url, String tag, final VolleyListenerStringInterface volleyListenerInterface) {
       stringRequest= new StringRequest(com.android.volley.Request.Method.GET,url, volleyListenerInterface.stringListener(), volleyListenerInterface.errorListener());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 120, 1, 1.0f));
        stringRequest.setTag(tag);
        LocationApplication.getRequestQueue().add(stringRequest);

        startRequest();
    }
    /**
     * Only calls LocationApplication.getRequestQueue() and discards the result; it adds or starts
     * no request itself.
     */
    public static void startRequest() {
        //启动请求队列
        LocationApplication.getRequestQueue();
    }

    public static void AddRequestPost(Context context, String url, String tag, final Map<String, String> params, final VolleyListenerInterface volleyListenerInterface) {

        final String mRequestBody = appendParameter(url, params);
        LogUtils.i("AddRequestPost====" + url);
        LogUtils.i("AddRequestPost====" + new Gson().toJson(params));
        LogUtils.i("AddRequestPost====uid" + LocationApplication.uid);

        // Passing null as the JSON body leaves the body entirely to the getBody override below.
        jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null, volleyListenerInterface.responseListener(), volleyListenerInterface.errorListener()) {

                @Override
                public String getBodyContentType() {
                    // Volley's default params encoding is UTF-8, which matches the bytes getBody
                    // produces.
                    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                }
                @Override
                public byte[] getPostBody() {
                    // Delegates so that callers of getPostBody receive the same form bytes as
                    // getBody.
                    byte[] body = getBody(); return body;
                }
                @Override
                public byte[] getBody() {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // A new map is built on each call. uid and the bearer token are added only
                    // when LocationApplication.userToken is non-null, and IMEI and IMSI only when
                    // set and non-empty, so a request without a session omits them.
                    Map<String, String> headers = new HashMap<String, String>();
                    // type , 使用 mobile
                    headers.put("uType", "mobile");

                    // 	租户名称使用,hardcode
                    if (StringUtil.isEmpty("RHDev")){
                        headers.put("domainName","RHDev");
                    } else {
                        String domin = "RHDev";
                        headers.put("domainName", domin);
                    }
                    //Session
                    if(LocationApplication.userToken !=null) {
                        LogUtils.i("AddRequestPost====uid===" + LocationApplication.uid);
                        headers.put("uid", LocationApplication.uid);
                        headers.put("X-Authorization", "Bearer " + LocationApplication.userToken);

                    }

                    //机器码
                    if (AppConstant.IMEI!=null&&!"".equals(AppConstant.IMEI)) {
                        headers.put("IMEI", AppConstant.IMEI);
                    }

                    //sim卡码
                    if (AppConstant.IMSI!=null&&!"".equals(AppConstant.IMSI)) {
                        headers.put("IMSI", AppConstant.IMSI);
                    }
                    //versionName
                    headers.put("versionName", String.valueOf("1.0.0"));
                    //手机类型
                    headers.put("phoneType", String.valueOf("2"));

                    return headers;

                }
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    Response<JSONObject> mResponse=null;
                    try {
                        // Decodes with the charset from Content-Type; HttpHeaderParser falls back
                        // to ISO-8859-1 when the header names none.
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        LogUtils.i("AddRequestPost====json===" + json);
                        // Any response carrying X-Authorization replaces the stored tokens, and
                        // X-RefAuthorization is passed along even when that header is absent and
                        // so null.
                        if (response.headers.get("X-Authorization") != null) {
                            LocationApplication.setTokens(response.headers.get("X-Authorization"), response.headers.get("X-RefAuthorization"));
                        }
                       // An empty body still counts as success with an empty JSONObject. Text that
                       // is not valid JSON becomes a ParseError routed to the error listener.
                       if(json != null &&!"".equals(json)) {
                            mResponse = Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
                       }else{
                           mResponse = Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));

                       }



                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        mResponse= Response.error(new ParseError(e));
                    }catch (JSONException je) {
                        je.printStackTrace();
                        mResponse= Response.error(new ParseError(je));
                    }
                    return mResponse;
                }

            // When the server sent a body, the error is replaced by one whose message is that
            // body, decoded with the platform default charset. The new error carries no
            // networkResponse, so listeners get the text but not the status code.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                //有响应内容时,用响应内容构造错误信息
                if(volleyError.networkResponse != null && volleyError.networkResponse.data != null){
                    volleyError= new VolleyError(new String(volleyError.networkResponse.data));

                    LogUtils.e("VolleyError==="+volleyError.toString());
                }
                return volleyError;
            }

        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 50 , 1, 1.0f));
        //添加当前请求的Tag
        jsonObjectRequest.setTag(tag);
        //将请求添加到队列中
        LocationApplication.getRequestQueue().add(jsonObjectRequest);
        startRequest();
    }

    /**
     * RequestPost方式请求数据,
     *
     * @param context
     * @param url
     * @param tag
     * @param params
     * @param volleyListenerInterface
     */
    public static void RequestPost(Context context, String url, String tag, final Map<String, String> params, final VolleyListenerInterface volleyListenerInterface) {
        // Delegates to AddRequestPost, which already adds the request to the queue.
        AddRequestPost(context, url, tag, params, volleyListenerInterface);
        startRequest();
    }

    /**
     * Starts from any query already on url and appends each entry with Uri encoding. A null map
     * value is sent as the text "null" through String.valueOf.
     */
    public static String appendParameter(String url,Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String,String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The form body is sent percent-encoded, e.g. {a=1, b=x y} gives "a=1&b=x%20y".
        // With no query and empty params, the result is null and the body is null.
        return builder.build().getEncodedQuery();
    }

}
