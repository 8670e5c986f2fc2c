/*
 * Shows short toasts through one reused Toast, so a new message replaces the text of the current
 * one instead of queueing another. init must run before the first show, because the Toast is built
 * from the stored Context.
 */
package com.syremex.and.travel.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的Toast
 */
public class ToastHelper {
    private static Toast sToast;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void showDataWarn() {
        showToast("数据异常");
    }

    public static void showNetWarn() {
        showToast("当前网络不可用，请检查网络连接");
    }

    public static void showToast(CharSequence content) {
        if (sToast == null) {
            sToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(content);
        }
        sToast.show();
    }
}
