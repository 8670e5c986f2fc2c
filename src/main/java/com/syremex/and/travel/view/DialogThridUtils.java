/*
 * Creates, shows and returns a wait dialog with a message, and closes one later. The caller keeps
 * the returned Dialog and hands it to closeDialog, which ignores a null dialog or one that is no
 * longer showing.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syremex.and.travel.R;

/**
 * Shows and closes the spinning wait dialog.
 */
public class DialogThridUtils {

    /**
     * Shows a spinner with msg and returns the dialog. isTransBg leaves the screen behind undimmed.
     */
    public static Dialog showWaitDialog(Context context, String msg, boolean isTransBg, boolean isCancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_views_wait, null);
        TextView text_msg = view.findViewById(R.id.text_wait_msg);
        text_msg.setText(msg);

        Dialog dialog = new Dialog(context, R.style.ViewsDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(isCancelable);
        // Touching outside never closes it; only back can, and only when isCancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        if (isTransBg && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
