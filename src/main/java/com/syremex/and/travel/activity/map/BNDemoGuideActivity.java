/*
 * Shows one centred line of text: the guiding message when a BNRoutePlanNode arrives in the
 * intent, and a no-route message otherwise.
 */
package com.syremex.and.travel.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.syremex.and.travel.R;
import com.syremex.and.travel.util.BaiduNaviGuideUtil;

/**
 * 导航页：接收算路后的起点（routePlanNode），导航引擎为替身，只显示导航中
 */
public class BNDemoGuideActivity extends Activity {
    private BNRoutePlanNode mStartNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under BaiduNaviGuideUtil's key; a missing extra gives null and selects the no-route
        // text.
        mStartNode = (BNRoutePlanNode) getIntent().getSerializableExtra(BaiduNaviGuideUtil.ROUTE_PLAN_NODE);
        // Built in code, with no layout file.
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(mStartNode == null ? R.string.navi_no_route : R.string.navi_guiding);
        setContentView(text);
    }
}
