/*
 * Shows a centred, themed dialog with HTML content and positive and negative buttons, sized to 80%
 * of the screen width. builder(title) must run first, because it creates the dialog and finds the
 * views that ok, show and dismiss rely on. The negative button only closes the dialog, while ok
 * attaches the caller's action to the positive button.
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

public class MentionMsgTypeTwoDialog {

    private Context context;
    private Dialog dialog;
    private DisplayMetrics displayMetrics;
    private TextView text_content, text_ok, text_cancel;

    public MentionMsgTypeTwoDialog(Context context) {
        this.context = context;
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // The metrics stay at zero if no window manager is returned, which makes the card width 0.
        if (window != null) {
            window.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public MentionMsgTypeTwoDialog builder(String title) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mention_msg_type_two, null);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        // gravity is set only when the dialog has a window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.setContentView(view);

        LinearLayout lay_base_bg = (LinearLayout) view.findViewById(R.id.lay_base_bg);
        ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        text_content = (TextView) view.findViewById(R.id.text_msg_content);
        text_ok = (TextView) view.findViewById(R.id.btn_pos);
        text_cancel = (TextView) view.findViewById(R.id.btn_neg);
        // The negative button closes the dialog without any callback.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The title argument is rendered as HTML into the content text.
        text_content.setText(Html.fromHtml(title));

        // The card is 80% of the screen width (for example, 1080 px gives 864), and the cast
        // expects lay_base_bg's parent to be a FrameLayout.
        int width = (int) (displayMetrics.widthPixels * 0.80);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lay_base_bg.getLayoutParams();
        params.width = width;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lay_base_bg.setLayoutParams(params);

        return this;
    }

    public MentionMsgTypeTwoDialog ok(final View.OnClickListener listener) {
        // The listener runs before dismissal and is called without a null check, so it must not be
        // null.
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
        // Skipped when the dialog was never built or is already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setContentMsg(String msg) {
        if (msg != null && !msg.equals("")) {
        }
    }

    public void dismiss() {
        // Only dismisses a dialog that exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
