/*
 * Builds a Volley POST whose whole multipart body is assembled in memory by getBody and sent with
 * the application's static user token as headers. Volley sends that body and passes the raw reply
 * to parseNetworkResponse. A parsed JSONObject goes through deliverResponse to the response
 * listener, and failures go to the error listener, both taken from the same
 * VolleyListenerInterface.
 */
package com.syremex.and.travel.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.syremex.and.travel.application.LocationApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file as multipart/form-data: the text params first, then the file under fileKey.
 * The JSON answer goes to the listener's onMySuccess, failures to its onMyError.
 */
public class MultipartRequestUpload extends Request<JSONObject> {
    /**
     * Set once when the class loads and shared by every request; the Content-Type header and each
     * separator line in getBody both read it, so they always match.
     */
    private static final String BOUNDARY = "----TravelFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private final String fileKey;
    private final File file;
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public MultipartRequestUpload(String url, String fileKey, File file, Map<String, String> params,
                                  VolleyListenerInterface listener) {
        // The error listener must be handed to the Request constructor, so it is taken from the
        // interface before the fields are set.
        super(Method.POST, url, listener.errorListener());
        this.fileKey = fileKey;
        this.file = file;
        this.params = params;
        this.listener = listener.responseListener();
        // 60-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 60 seconds.
        setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 1, 1.0f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The uid and bearer headers are both sent only when a user token is set; otherwise the
        // request goes without headers.
        if (LocationApplication.userToken != null) {
            headers.put("uid", LocationApplication.uid);
            headers.put("X-Authorization", "Bearer " + LocationApplication.userToken);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a separator line, its disposition and type, a blank line,
                    // then the value; a null value is sent as empty text.
                    write(out, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            // The file part's header names the file for the server and ends with the blank line
            // that starts its raw bytes.
            write(out, "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
            // The whole file is copied into the in-memory body in 8 KB chunks.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // The line end closes the file bytes, and the boundary with a trailing "--" ends the
            // body.
            write(out, LINE_END + "--" + BOUNDARY + "--" + LINE_END);
        } catch (IOException e) {
            // A read failure is rethrown as AuthFailureError, the only checked type getBody
            // declares.
            throw new AuthFailureError("cannot read " + file, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, or UTF-8 when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A reply that is not a JSON object becomes a ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
