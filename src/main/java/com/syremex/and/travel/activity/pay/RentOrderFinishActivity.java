/*
 * Payment-success screen. It registers itself with AppManager when created. Tapping text_home asks
 * AppManager to finish the other tracked activities, while the title-bar back button just closes
 * this screen.
 */
package com.syremex.and.travel.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ViewBindUtil;

/**
 * 支付成功结果页面
 */
public class RentOrderFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView; this screen registers a click listener only on this view.
     */
    protected TextView text_home;

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);

        setContentView(R.layout.activity_order_finish);
        this.setTitle("支付成功");
        setNavBtn(R.mipmap.ic_back_gray, 0);
        // Registers this screen with AppManager before any click can reach finishOtherAtivity,
        // which operates on the activities AppManager tracks.
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
        text_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_home:
                AppManager.getAppManager().finishOtherAtivity();
                break;
            default:
                break;
        }
    }
}
