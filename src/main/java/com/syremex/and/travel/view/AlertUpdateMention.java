/*
 * Builds a centered update-notice dialog with a note, a version line and two option buttons. build
 * must run first, because it inflates the layout and looks up every view. The fluent setters that
 * follow only fill in text, attach click handlers or lock the dialog. Each option button runs the
 * caller's handler and then dismisses the dialog.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;

public class AlertUpdateMention {

    private Context context;
    private Dialog dialog;
    private LinearLayout option_cancel,option_update;
    private DisplayMetrics displayMetrics;

    private TextView text_note,text_version,text_cancel;

    public AlertUpdateMention(Context context) {
        this.context = context;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public AlertUpdateMention build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_mention, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        option_cancel = (LinearLayout) view.findViewById(R.id.lay_option_cancel);
        option_update = (LinearLayout) view.findViewById(R.id.lay_option_update);

        text_note = view.findViewById(R.id.text_note);
        text_version = view.findViewById(R.id.text_version);
        text_cancel = view.findViewById(R.id.text_cancel);

        LinearLayout lay_update_mention = view.findViewById(R.id.lay_update_mention);
        // The panel gets four fifths of the screen width and a third of its height. On a 1080 ×
        // 1920 screen that is 864 × 640 pixels, using integer division.
        lay_update_mention.setLayoutParams(new FrameLayout.LayoutParams(
                displayMetrics.widthPixels * 4 / 5, displayMetrics.heightPixels / 3));
        return this;
    }

    /**
     * 设置取消按钮的监听
     */
    public AlertUpdateMention cancel(final View.OnClickListener listener) {
        // The caller's handler runs first, and the dialog is dismissed after it returns, whatever
        // the handler did.
        option_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertUpdateMention cancelText(String text){
        text_cancel.setText(text);
        return  this;
    }

    /**
     * Turns off cancellation by back key and by outside touch, leaving the two option buttons as
     * the only way to close it.
     */
    public AlertUpdateMention setUpdateForce(){
        dialog.setCancelable(false);
        return  this;
    }

    public AlertUpdateMention update(final View.OnClickListener listener) {
        option_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Parses the text as HTML so markup in the note is rendered. From API 24 the flag-taking
     * overload is used, and below it the single-argument form.
     */
    public AlertUpdateMention setNote(String text){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text_note.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE));
        } else {
            text_note.setText(Html.fromHtml(text));
        }
        return this;
    }

    public AlertUpdateMention setVersion(String text){
        text_version.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
