/*
 * Shows a centred, themed dialog with HTML content, a close icon and one confirm button. The
 * constructor reads the screen metrics once. builder(title) must run before ok, setContentMsg or
 * show, because it creates the dialog and finds the views they use. show, dismiss and isShow check
 * whether the dialog exists and is showing, so repeated calls change nothing.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;

public class MentionMsgTypeOneDialog {


    private Context context;
    private Dialog dialog;
    private DisplayMetrics displayMetrics;
    private TextView text_title, text_content, text_ok;

    public MentionMsgTypeOneDialog(Context context) {
        this.context = context;
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // With no window manager, the metrics stay at zero and the card width computed in builder
        // becomes 0.
        if (window != null) {
            window.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    @SuppressWarnings("deprecation")
    public MentionMsgTypeOneDialog builder(String title) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mention_msg_type_one, null);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        // getWindow can return null, so gravity is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.setContentView(view);

        LinearLayout lay_base_bg = (LinearLayout) view.findViewById(R.id.lay_base_bg);
        text_content = (TextView) view.findViewById(R.id.text_msg_content);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_ok = (TextView) view.findViewById(R.id.text_ok);
        // The close icon dismisses the dialog without calling any listener.
        ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The title argument is rendered as HTML into the content view, not into text_title.
        text_content.setText(Html.fromHtml(title));

        // The card is 80% of the screen width, so 1080 px gives 864. The cast requires lay_base_bg
        // to sit in a FrameLayout.
        int width = (int) (displayMetrics.widthPixels * 0.80);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lay_base_bg.getLayoutParams();
        params.width = width;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lay_base_bg.setLayoutParams(params);

        return this;
    }

    public MentionMsgTypeOneDialog ok(final View.OnClickListener listener) {
        // Runs the caller's listener first and then dismisses. The listener is called without a
        // null check.
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Skipped when builder was never called or the dialog is already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setContentMsg(String msg) {
        // Null or empty text keeps the current content.
        if (msg != null && !msg.equals("")) {
            text_content.setText(Html.fromHtml(msg));
        }
    }

    public boolean isShow() {
        // False before builder has run.
        return dialog != null && dialog.isShowing();
    }
}
