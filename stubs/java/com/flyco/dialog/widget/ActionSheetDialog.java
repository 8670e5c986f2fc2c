// Small replacement for the FlycoDialog library's ActionSheetDialog, written from this app's calls:
// a bottom sheet listing the items and a cancel button; a tapped item goes to the OnOperItemClickL.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {

    private final String[] items;
    private boolean titleShow = true;
    private OnOperItemClickL listener;

    /** animateView names a view to animate with the sheet; this sheet does not animate it. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        int row = dp(48);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        if (titleShow) {
            TextView title = new TextView(c);
            title.setText("提示");
            title.setTextColor(Color.GRAY);
            title.setGravity(Gravity.CENTER);
            title.setBackgroundColor(Color.WHITE);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, row));
        }
        ListView list = new ListView(c);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onOperItemClick(parent, view, position, id);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(c);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.parseColor("#1E88E5"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, row);
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The sheet just appears at the bottom, without the slide-in and slide-out animation
            // the library's action sheet plays.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
