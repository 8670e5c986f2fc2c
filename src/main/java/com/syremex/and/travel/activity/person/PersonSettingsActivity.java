/*
 * Builds the personal settings screen and turns taps on its rows into navigation. onCreate
 * inflates the layout, sets up the back button, blue style and title, then initView binds the
 * views and makes this activity the click listener for four rows. onClick first drops taps that
 * FastCheckUtils reports as too quick. It then opens either the shared web view screen, passing a
 * title and an address as extras, or the about screen. The left title-bar button closes the
 * screen.
 */
package com.syremex.and.travel.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.activity.setting.AboutUsActivity;
import com.syremex.and.travel.util.FastCheckUtils;

public class PersonSettingsActivity extends BaseActivity implements
		View.OnClickListener {

	protected TextView setting_member;
	protected TextView setting_cost;
	protected TextView setting_dark_cost;
	protected TextView setting_recharge;
	protected TextView setting_about;
	protected TextView setting_help;
	protected TextView setting_rules;
	protected TextView setting_version;

	protected Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_settings);
		setNavBtn(R.mipmap.ic_back_white, "");
		setBlue();
		this.setTitle(getString(R.string.person_setting));
		// Must run after setContentView, because findViewById searches the layout inflated there
		// and would return null before it.
		initView();
	}

	@Override
	protected void HandleTitleBarEvent(TitleBar component, View v) {
		// Only the left title-bar button is handled, so any other title-bar component is ignored
		// here.
		if (component.equals(TitleBar.LEFT)) {
			finish();
		}

	}

	private void initView() {
		btn_logout = (Button) this.findViewById(R.id.btn_logout);
		setting_member = (TextView) findViewById(R.id.setting_member);
		setting_cost = (TextView) findViewById(R.id.setting_cost);
		setting_recharge = (TextView) findViewById(R.id.setting_recharge);
		setting_about = (TextView) findViewById(R.id.setting_about);

		// The version label uses the text_version id and gets no click listener, so it only
		// displays text.
		setting_version = (TextView) findViewById(R.id.text_version);

		setting_rules = (TextView) findViewById(R.id.setting_rules);

		// Only these four rows react to taps; any other label bound above has no listener.
		setting_about.setOnClickListener(this);
		setting_member.setOnClickListener(this);
		setting_cost.setOnClickListener(this);
		setting_rules.setOnClickListener(this);

		// The about label shows the text_about string with a fixed suffix appended.
		setting_about.setText(getString(R.string.text_about)
				+ String.valueOf("示例应用"));

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		// The check happens before the switch, so a second quick tap returns without opening a
		// duplicate screen.
		if (FastCheckUtils.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.setting_member:
			// The web view screen gets its title from the "msgTitle" extra and its page from
			// "url", so these keys must match what that screen reads.
			Intent intent1 = new Intent(this, CommonWebViewActivity.class);
			intent1.putExtra("msgTitle",
					getResources().getString(R.string.setting_member));
			intent1.putExtra("url", "http://app.example:9310"
					+ Urls.URL_AGREEMENT_PASSENGER);
			startActivity(intent1);
			break;
		case R.id.setting_cost:
			intent = new Intent(this, CommonWebViewActivity.class);
			intent.putExtra("msgTitle",
					getResources().getString(R.string.setting_cost));
			intent.putExtra(
					"url",
					"http://app.example:9310/share/poolingPriceRule?tab=1&tshare=0&pooling=0");
			startActivity(intent);
			break;

		case R.id.setting_about:
			// This branch fills in the blank intent created at the top of the method by setting
			// only its target class.
			intent.setClass(PersonSettingsActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_rules:

			Intent ii = new Intent(this, CommonWebViewActivity.class);
			ii.putExtra("msgTitle",
					getResources().getString(R.string.setting_rules));
			ii.putExtra("url", "http://app.example:9310"
					+ Urls.PRIVACY_POLICY);
			startActivity(ii);
			break;
		default:
			break;
		}
	}

}
