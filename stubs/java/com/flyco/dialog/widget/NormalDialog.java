// Small replacement for the FlycoDialog library's NormalDialog, written from this app's calls:
// a message dialog with an optional title and one button per btnText; a button calls its OnBtnClickL.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private String content = "";
    private boolean titleShow = true;
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private String[] btnTexts = {"取消", "确定"};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    public NormalDialog btnText(String... texts) {
        this.btnTexts = texts;
        return this;
    }

    /** One listener per button, in button order; a button without one closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackground(bg);

        if (titleShow) {
            TextView title = new TextView(c);
            // The title text is fixed here, where the library lets title() set it.
            title.setText("提示");
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }
        TextView text = new TextView(c);
        text.setText(content);
        text.setTextSize(15);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(contentGravity);
        text.setMinHeight(dp(64));
        text.setPadding(pad, pad, pad, pad);
        root.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(c);
        line.setBackgroundColor(Color.LTGRAY);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(c);
        for (int i = 0; i < btnTexts.length; i++) {
            final int index = i;
            TextView button = new TextView(c);
            button.setText(btnTexts[i]);
            button.setTextSize(16);
            button.setTextColor(Color.parseColor("#1E88E5"));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * 0.85),
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
