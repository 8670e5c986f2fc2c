/*
 * Shows one car type's pricing rule page in the shared web screen, with a fixed title and a URL
 * ending in the launching intent's valuation_id.
 */
package com.syremex.and.travel.activity.appointment;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.person.CommonWebViewActivity;

/**
 * 计价规则：按 valuation_id 显示该车型的计价规则页
 */
public class CostRulesActivity extends CommonWebViewActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_cost);
    }

    @Override
    protected String getUrl() {
        // The intent must carry extras; the valuation_id value is appended in its string form.
        return "http://app.example:9310/share/poolingPriceRule?tab=1&tshare=0&pooling=0&valuation_id="
                + getIntent().getExtras().get("valuation_id");
    }
}
