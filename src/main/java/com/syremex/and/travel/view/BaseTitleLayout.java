/*
 * Wraps a screen's own layout beneath a shared title bar, stacking three children vertically: the
 * inflated title bar, a one-dp gray divider, and a white full-size container holding the layout
 * given by layoutId. After construction, the title text, the left button, two right buttons and
 * the bar's root layout are exposed as public fields, found only inside the title bar.
 */
package com.syremex.and.travel.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;

public class BaseTitleLayout extends LinearLayout {

    private View titleBar;

    public TextView title, leftBtn, rightBtn,rightBtn2;

    public RelativeLayout lay_title;

    public BaseTitleLayout(Context context,int layoutId) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // 加入顶部bar布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent with attachToRoot false lets the bar's root attributes
        // produce layout params without attaching it; addView then adds it once.
        titleBar = inflater.inflate(R.layout.titlebar_layout, this, false);
        addView(titleBar);

        // 顶部间隔
        TextView view = new TextView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dip2px(context, 1.0F)));
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray));
        addView(view);

        // 加入内容区域
        LinearLayout lay_content = new LinearLayout(context);
        lay_content.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
        lay_content.setOrientation(LinearLayout.VERTICAL);
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lay_content.setLayoutParams(contentParams);
        View contentView = inflater.inflate(layoutId, null);
        LayoutParams linearParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lay_content.addView(contentView, linearParams);
        addView(lay_content);

        // 获取各个控件对象
        title = getView(R.id.header_title);
        leftBtn = getView(R.id.header_left_btn);
        rightBtn = getView(R.id.header_right_btn);
        rightBtn2 = getView(R.id.header_right_btn_2);

        lay_title = getView(R.id.titlebar_layout);
    }

    /**
     * The return type is inferred from the assignment target, so a field whose type does not match
     * the view with that id fails with ClassCastException at the assignment.
     */
    private <T extends View> T getView(int id) {
        return (T) titleBar.findViewById(id);
    }
}
