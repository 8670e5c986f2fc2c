package com.syremex.and.travel.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.person.CommonWebViewActivity;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.FastCheckUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * description：关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    protected TextView bt_service;
    protected TextView copy_right;
    protected TextView copy_right_2;
    protected TextView us_web;
    protected TextView us_key;
    private TextView tv_aua_jn;
    /**
     * Set in onCreate before initView runs, so the Glide calls in initView get this activity as
     * their context.
     */
    private Context mContext;
    private Calendar calendar;
    private ImageView iv_ecar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		//设置titlebar
		setNavBtn(R.mipmap.ic_back_white, "");
		setBlue();
		mContext = this;
		setTitle(getString(R.string.text_about) + "示例出行");
		// Must come after setContentView, since initView looks up its views in that layout.
		initView();
	}

	private void initView() {
		bt_service = (TextView) findViewById(R.id.bt_service);
		copy_right = (TextView) findViewById(R.id.copy_right);
		copy_right_2 = (TextView) findViewById(R.id.copy_right_2);
        tv_aua_jn=(TextView)findViewById(R.id.tv_aua_jn);
        us_web=(TextView)findViewById(R.id.us_web);
        us_key=(TextView)findViewById(R.id.us_key);
        us_web.setOnClickListener(this);
        us_key.setOnClickListener(this);
        iv_ecar=(ImageView)findViewById(R.id.iv_ecar);
        //打电话
        bt_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bt_service.setOnClickListener(this);
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if ("xiangyongche".equals("jieneng")) {
            tv_aua_jn.setText(R.string.aboult_us_jn);
            copy_right.setText(String.format(getString(R.string.copyright_this),String.valueOf(calendar.get(Calendar.YEAR))));
            Glide.with(mContext).load(R.mipmap.ic_lher).into(iv_ecar);
        } else if ("xiangyongche".equals("dihang")) {
            tv_aua_jn.setText(R.string.aboult_us_netcar);
            copy_right.setText(String.format(getString(R.string.copyright_this_dihang),String.valueOf(calendar.get(Calendar.YEAR))));
            Glide.with(mContext).load(R.mipmap.net_carlogo).into(iv_ecar);
            // This branch hides the website link, while the next branch makes it visible.
            us_web.setVisibility(View.GONE);
        } else if ("xiangyongche".equals("xiangyongche")) {
            tv_aua_jn.setText(R.string.aboult_us);
            copy_right.setText(String.format(getString(R.string.copyright_this),String.valueOf(calendar.get(Calendar.YEAR))));
            Glide.with(mContext).load(R.mipmap.about_logo2).into(iv_ecar);
            us_web.setVisibility(View.VISIBLE);
        }
		// The number shown here and the number dialed in onClick are separate literals, so a
		// change must be made in both places.
		bt_service.setText("0512-55501234");
        copy_right_2.setText("示例网络科技有限公司");
        // getTextSize returns pixels but setTextSize takes sp, so the size is converted back to
        // make the second line match the first. If px2sp divides by the scaled density, 42 px on a
        // density-3 screen gives 14 sp.
        copy_right_2.setTextSize(AppUtils.px2sp(this,copy_right.getTextSize()));
	}
    /**
     * 左侧标题栏处理事件
     * @param component
     * @param view
     */
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View view) {
        // Only the left button is handled; any other title bar component falls through and nothing
        // happens.
        switch (component) {
            case LEFT:
                finish();
                break;
        }
    }
    /**
     * 打开网页、拨打电话
     * @param v
     */
    @Override
    public void onClick(View v) {
        // When FastCheckUtils.isFastClick returns true, the tap is dropped and no screen or call
        // is started.
        if (!FastCheckUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.us_key:
                    // The page title goes under the msgTitle key and the page address under url;
                    // both link cases use these same keys.
                    Intent intent = new Intent(this,CommonWebViewActivity.class);
                    intent.putExtra("msgTitle",getResources().getString(R.string.us_key));
                    intent.putExtra("url","http://app.company.example:9310/share/getQRCode");
                    startActivity(intent);
                    break;
                case  R.id.us_web:
                    Intent intent_ = new Intent(this,CommonWebViewActivity.class);
                    intent_.putExtra("msgTitle",getResources().getString(R.string.us_web));
                    intent_.putExtra("url","http://www.company.example");
                    startActivity(intent_);
                    break;
                case R.id.bt_service:
                    // ACTION_CALL dials at once instead of opening the dialer, so from API 23 it
                    // needs CALL_PHONE: without it this tap asks for it and the next one calls.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                        break;
                    }
                    Intent m_intent = new Intent();
                    m_intent.setAction("android.intent.action.CALL");
                    // The tel: scheme together with the CALL action dials this number directly.
                    m_intent.setData(Uri.parse("tel:"+"0512-55501234"));
                    startActivity(m_intent);
                    break;
                default:
                    break;
            }
        }
    }
}
