/*
 * Wraps a themed Dialog holding a message and two text buttons behind a chainable API. The
 * constructor only reads the default display. builder() must run next, because it inflates the
 * layout, finds the text views and creates the dialog that setMsg, setCancel, setSure and show
 * use. Each button runs its listener and then dismisses the dialog.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;

public class MSGDialog {

    private Context context;
    private Display display;
    private Dialog dialog;
    private TextView text_msg, text_cancel, text_sure;

    public MSGDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a new layout and replaces the previous dialog and view references.
     */
    @SuppressWarnings("deprecation")
    public MSGDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_msg, null);
        LinearLayout dialog_layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        text_msg = (TextView) view.findViewById(R.id.text_msg);
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        text_sure = (TextView) view.findViewById(R.id.text_sure);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the card width is fixed at 65% of the display width (for
        // example, 1080 px gives 702 px), and its height wraps the content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        dialog_layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public MSGDialog setMsg(String msg) {
        // A null or empty string keeps the message already in the layout.
        if (msg != null && !msg.equals("")) {
            text_msg.setText(msg);
        }
        return this;
    }

    public MSGDialog setCancel(String cancel, final View.OnClickListener listener) {
        if (cancel != null && !cancel.equals("")) {
            text_cancel.setText(cancel);
        }
        // The listener is called without a null check and before the dialog is dismissed, so it
        // must not be null.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public MSGDialog setSure(String sure, final View.OnClickListener listener) {
        if (sure != null && !sure.equals("")) {
            text_sure.setText(sure);
        }
        // Same order as the cancel button: the callback runs first, then the dialog is dismissed.
        text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Does nothing if builder() was never called.
        if (dialog != null) {
            dialog.show();
        }
    }
}
