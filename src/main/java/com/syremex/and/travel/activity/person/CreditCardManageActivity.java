/*
 * Shows the credit-card screen with its title and a back button, and closes when the left
 * title-bar button is tapped.
 */
package com.syremex.and.travel.activity.person;

import android.os.Bundle;
import android.view.View;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;

public class CreditCardManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_manage);
        setTitle(getString(R.string.title_credit_card));
        setNavBtn(R.mipmap.iv_back, "");
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // Enum equals here behaves the same as ==; every other button is ignored.
        if (component.equals(TitleBar.LEFT)) {
            finish();
        }
    }
}
