/*
 * Shows a single message, with its title and body text taken from the intent extras msgTitle and
 * url. onCreate sets the layout, binds the two TextViews, and only then fills them in initView.
 */
package com.syremex.and.travel.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.util.AppManager;

public class MessageActivity extends BaseActivity  {
    private Context mContext;
    @BindView(R.id.message_title) TextView tv_title;
    @BindView(R.id.message_content) TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Registers with AppManager so that its finish calls can reach this screen too.
        AppManager.getAppManager().addActivity(this);
        setBlue();
        mContext =this;
        // Must run after setContentView so the ids resolve, and before initView, which reads the
        // bound fields.
        ButterKnife.bind(this);
        initView();
    }
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
        }
    }

    private void initView() {
        setNavBtn(R.mipmap.ic_back_white, "");
        setTitle("消息详情");

        String title = getIntent().getStringExtra("msgTitle");
        // The body is shown only when a title is present; an intent that has url but no msgTitle
        // leaves both views unchanged.
        if(title!=null){
            tv_title.setText(title);
            String u = getIntent().getStringExtra("url");
            if(u!=null){
                tv_content.setText(u);
            }
        }
    }

}
