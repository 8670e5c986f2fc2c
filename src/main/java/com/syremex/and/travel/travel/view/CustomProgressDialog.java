/*
 * Wait dialog built from dialog_views_wait that shows the given message. Touching outside does not
 * close it, but the back key still cancels it by default.
 */
package com.syremex.and.travel.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.syremex.and.travel.R;

/**
 * Spinning progress dialog with a message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.ViewsDialogStyle);
        setContentView(R.layout.dialog_views_wait);
        ((TextView) findViewById(R.id.text_wait_msg)).setText(msg);
        setCanceledOnTouchOutside(false);
    }
}
