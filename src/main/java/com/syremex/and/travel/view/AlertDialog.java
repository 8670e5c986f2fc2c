/*
 * Builds a one-button message dialog. builder() inflates the layout, keeps its three text views
 * and creates the Dialog; the chained setters then fill those views, and show() displays it. The
 * constructor reads the screen metrics once so that builder() can size the box from the screen
 * width. Calling show() before builder() does nothing, because dialog is still null.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;

/**
 * Message dialog with a title, a message and a confirm button. builder() must run before the
 * setters and show().
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Filled in the constructor. If no WindowManager is available, widthPixels stays 0 and the
     * dialog box gets zero width.
     */
    private DisplayMetrics displayMetrics;
    private TextView text_title, text_msg, text_pos;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public AlertDialog builder() {
        // Inflated with no parent, so the root's layout params from XML are not applied; lay_bg is
        // given explicit params below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_views_alert, null);
        LinearLayout lay_bg = view.findViewById(R.id.lay_alert_bg);
        text_title = view.findViewById(R.id.text_alert_title);
        text_msg = view.findViewById(R.id.text_alert_msg);
        text_pos = view.findViewById(R.id.text_alert_pos);

        dialog = new Dialog(context, R.style.ViewsDialogStyle);
        dialog.setContentView(view);
        // 80% of the screen width.
        lay_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        text_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        text_msg.setText(msg);
        // Only setMsg makes the message view visible, so a dialog built without it keeps the
        // visibility the layout gives that view.
        text_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The listener runs first, then the dialog closes.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        text_pos.setText(text);
        text_pos.setVisibility(View.VISIBLE);
        text_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed even when the listener is null, so a button with no
                // action still closes it.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
