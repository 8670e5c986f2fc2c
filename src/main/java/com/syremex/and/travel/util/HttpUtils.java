package com.syremex.and.travel.util;

import android.os.Message;

public class HttpUtils {

    /**
     * Told before a request goes out and given its answer as a message.
     */
    public interface HttpListener {
        void onPreGet();

        void onPostGet(Message msg);
    }
}
