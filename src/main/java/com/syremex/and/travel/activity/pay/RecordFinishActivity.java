/*
 * Shows a finish screen whose red package text opens a share board with WeChat, Moments and QQ
 * buttons. A tap on it checks runtime permissions first: when they are missing, it requests them
 * with code 123, and onRequestPermissionsResult opens the board only if the check now passes.
 * Activity results are forwarded to UMShareAPI, and onDestroy releases it. Both the title bar's
 * left button and the back key finish this screen and then call AppManager.finishOtherAtivity.
 */
package com.syremex.and.travel.activity.pay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.listener.MyShareBoardListener;
import com.syremex.and.travel.util.AppManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

public class RecordFinishActivity extends BaseActivity implements View.OnClickListener{
    protected TextView text_red_package;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_finish);
        setTitle(getString(R.string.title_record_finish));
        // Icon 0 with the text "back", recoloured green on the next line.
        setNavBtn(0, getString(R.string.text_back));
        setLeftBarColor(getResources().getColor(R.color.color_green));
        orderId=getIntent().getStringExtra("orderId");
        initView();
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component){
            case LEFT:
                finish();
                // Runs after finish(), so the other tracked activities are closed along with this
                // one.
                AppManager.getAppManager().finishOtherAtivity();
                break;
        }

    }


    private void initView() {
        text_red_package=(TextView) findViewById(R.id.text_red_package);
        // The activity is its own click listener; onClick switches on the view id.
        text_red_package.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_red_package:
                checkPermission();
                break;
        }
    }
    /**
     * 权限判读
     */
    String[] mPermissionList = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_APN_SETTINGS
    };
    /**
     * Below Android 6.0 permissions are granted at install time, so the share board opens at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldGetPermission()) {//检查是否具备权限
                // The request covers all ten entries of mPermissionList, but both checks test only
                // six of them, so the board can open while the other four stay denied.
                ActivityCompat.requestPermissions(this, mPermissionList, 123);//申请打开权限
            }else{
                setShareDialog();
            }
        }else{
            setShareDialog();
        }
    }
    /**
     * 判断是否具备全部权限
     */
    private boolean shouldGetPermission() {
        // Returns true only when each of the six listed permissions is granted; one missing
        // permission makes the result false.
        return
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 初始化友盟分享弹窗
     */
    private void setShareDialog(){
        // Opens a new board on each call; taps on its three custom buttons go to the callback from
        // MyShareBoardListener.
        new ShareAction(this)
                .addButton("um_share_weixin", "微信", "umeng_socialize_wechat", "umeng_socialize_wechat")
                .addButton("um_share_weixin_circle", "朋友圈", "umeng_socialize_wxcircle", "umeng_socialize_wxcircle")
                .addButton("um_share_qq", "QQ", "umeng_socialize_qq", "umeng_socialize_qq")
                .setShareboardclickCallback(new MyShareBoardListener(this).getShareBoard())
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result of the share client's activity forwarded here to finish the
        // share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read; the permissions are checked again directly. If any is still
        // denied, nothing opens, and a later tap asks again.
        if (requestCode == 123) {
            if (shouldGetPermission()) {//具备权限
                setShareDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance held for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // An exception from finishing the other activities is caught and printed, so the key
            // event still reaches super.onKeyDown.
            try{
                finish();
                AppManager.getAppManager().finishOtherAtivity();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
