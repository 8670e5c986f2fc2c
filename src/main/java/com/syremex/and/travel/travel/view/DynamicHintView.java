/*
 * Horizontal bar inflated from travel_dynamic_hint_view that shows an info text and a predicted
 * wait in minutes. setTime turns seconds into whole minutes and sets the unit label.
 * setLocationMode hides the number and the unit and shows only the given text. setTime does not
 * make them visible again, so after setLocationMode they stay hidden.
 */
package com.syremex.and.travel.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;

/*
* 顶部 预估时间 组件
* */
public class DynamicHintView extends LinearLayout {

    private TextView tvInfo;
    private View llTime;
    private TextView tvPredictTime;
    private TextView tvUnit;
    private View line;

    public DynamicHintView(Context context) {
        this(context, null);
    }

    public DynamicHintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates into this view itself, so the findViewById calls below search the inflated
     * children.
     */
    private void initViews(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.travel_dynamic_hint_view, this);

        llTime = findViewById(R.id.ll_waittime);
        line = findViewById(R.id.ll_line);
        tvPredictTime = ((TextView) findViewById(R.id.tv_predict_time));
        tvInfo = ((TextView) findViewById(R.id.tv_info));
        tvUnit = (TextView) findViewById(R.id.tv_predict_time_unit);

    }

    /**
     * 设置预估时间
     *
     * @param time 预估时间，单位 s
     */
    public void setTime(int time) {
        // A negative time shows "--". Under 60 s shows 1, so a short wait never reads 0. Otherwise
        // integer division gives whole minutes, so 150 s shows 2.
        if (time < 0) {
            llTime.setVisibility(VISIBLE);
            tvPredictTime.setText("--");
        } else {
            llTime.setVisibility(VISIBLE);
            if (time < 60) {
                tvPredictTime.setText("1");
            } else {
                tvPredictTime.setText(String.valueOf(time / 60));
            }

        }
        tvUnit.setText("分钟后");
    }

    public void setLocationMode(String text) {
        tvPredictTime.setVisibility(GONE);
        tvUnit.setVisibility(GONE);
        tvInfo.setText(text);
    }

    public void setCurrentaddresstext(String currentaddresstext) {
    }
}
