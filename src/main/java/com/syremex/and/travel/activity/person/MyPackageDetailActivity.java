/*
 * A static fee-detail screen that sets its layout, title and back button; a tap on the title bar's
 * left button closes it.
 */
package com.syremex.and.travel.activity.person;

import android.os.Bundle;
import android.view.View;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;

public class MyPackageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_package_detail);
		setTitle("费用明细");
		setNavBtn(R.mipmap.iv_back, 0);
	}

	@Override
	protected void HandleTitleBarEvent(BaseActivity.TitleBar component, View v) {
		if (component.equals(BaseActivity.TitleBar.LEFT)) {
			finish();
		}
	}
}
