/*
 * Builds a themed dialog from dialog_views_alert with a title and up to two buttons, sized to the
 * screen. The constructor reads the display metrics. builder() inflates the layout, keeps the
 * title, button and divider views, and creates the Dialog. Every setter, show() and dismiss()
 * therefore depends on builder() having run first. Each button setter makes its button visible and
 * wires a click that calls the caller's listener and then closes the dialog. The divider is
 * recomputed after each button is set, so it appears only once both buttons are shown.
 */
package com.syremex.and.travel.travel.view;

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
 * Question dialog with a title and two buttons, used to confirm an order action. builder() must
 * run before the setters, show() and dismiss().
 */
public class AlertDialogUserDifine {

    private Context context;
    private Dialog dialog;
    /**
     * Filled once in the constructor. builder() uses widthPixels to size the dialog.
     */
    private DisplayMetrics displayMetrics;
    private TextView text_title, text_pos, text_neg;
    private View line_btn;

    public AlertDialogUserDifine(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // Without a window service, the metrics keep the DisplayMetrics defaults.
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public AlertDialogUserDifine builder() {
        // The layout is inflated without a parent, so its root layout params are not applied;
        // lay_bg gets explicit params below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_views_alert, null);
        LinearLayout lay_bg = view.findViewById(R.id.lay_alert_bg);
        text_title = view.findViewById(R.id.text_alert_title);
        text_pos = view.findViewById(R.id.text_alert_pos);
        text_neg = view.findViewById(R.id.text_alert_neg);
        line_btn = view.findViewById(R.id.line_alert_btn);

        // Each builder() call creates a new Dialog and new views and replaces the earlier
        // references.
        dialog = new Dialog(context, R.style.ViewsDialogStyle);
        dialog.setContentView(view);
        // 80% of the screen width.
        lay_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogUserDifine setTitle(String title) {
        text_title.setText(title);
        return this;
    }

    public AlertDialogUserDifine setCancelable(boolean cancelable) {
        // With false, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogUserDifine setPositiveButton(String text, View.OnClickListener listener) {
        setButton(text_pos, text, listener);
        return this;
    }

    public AlertDialogUserDifine setNegativeButton(String text, View.OnClickListener listener) {
        setButton(text_neg, text, listener);
        return this;
    }

    /**
     * The listener gets the button itself and runs before the dialog closes.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Making the button visible here is what lets the divider check below count it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the listener runs, and also when the listener is null,
                // so every configured button closes it.
                dialog.dismiss();
            }
        });
        // The divider shows only between two buttons.
        line_btn.setVisibility(text_pos.getVisibility() == View.VISIBLE
                && text_neg.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // The guard skips a second show while the dialog is already showing. Before builder(),
        // dialog is null and nothing happens.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Dismiss runs only while the dialog is showing, so calling it twice or before builder()
        // does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
