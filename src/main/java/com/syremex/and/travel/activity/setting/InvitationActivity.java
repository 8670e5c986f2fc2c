/*
 * Shows the invitation screen, where the right title bar button opens a share board with WeChat,
 * WeChat Moments and QQ buttons. The tap goes through checkPermission. On API 23 and up it asks
 * shouldGetPermission whether the needed permissions are held and, if any is missing, requests
 * mPermissionList with request code 123; onRequestPermissionsResult then checks again and opens
 * the board. Activity results are passed on to the UMShareAPI instance for this activity, which is
 * released in onDestroy.
 */
package com.syremex.and.travel.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.listener.MyShareBoardListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

public class InvitationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        setNavBtn(R.mipmap.iv_back, "" ,R.mipmap.share, "");
        setTitle(getString(R.string.person_invitation));
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View view) {
        switch (component){
            case LEFT:
                finish();
                break;
            case RIGHT:
                checkPermission();
                break;
        }
    }

    /*
       检查是否获取必需的6.0动态权限
        */
    private void checkPermission() {
        // Runtime permissions exist only from API 23, so older devices go straight to the share
        // board.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean get = shouldGetPermission();
            if (!get) {
                //如果没有获取，则要求获取相关权限
                ActivityCompat.requestPermissions(this, mPermissionList, 123);
            } else {
                //所有权限已获取，直接显示分享面板
                setShareDialog();
            }
        } else {
            // 如果安卓低于6.0直接显示分享面板
            setShareDialog();
        }
    }

    /**
     * Ten permissions are requested here, but shouldGetPermission checks only six of them, so the
     * board opens once those six are granted whatever happens to the rest. Being a field
     * initializer, it is set when the activity is constructed, before any tap can reach
     * checkPermission.
     */
    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};

    /*
       判断有无获取相关6.0权限
       * */
    private boolean shouldGetPermission() {
        // True only when each of the six checked permissions is granted; a single denial makes it
        // false.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && ActivityCompat.checkSelfPermission
                (this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void setShareDialog(){
        // Each addButton call adds one target to the board, the click callback comes from a
        // MyShareBoardListener built on this activity, and open shows the board.
        new ShareAction(this).addButton("um_share_weixin", "微信", "umeng_socialize_wechat", "umeng_socialize_wechat")
                .addButton("um_share_weixin_circle", "朋友圈", "umeng_socialize_wxcircle", "umeng_socialize_wxcircle")
                .addButton("um_share_qq", "QQ", "umeng_socialize_qq", "umeng_socialize_qq")
                .setShareboardclickCallback(new MyShareBoardListener(this).getShareBoard()).open();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the share SDK as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //现在是针对检测通过后的回调，开始业务操作
        if (requestCode == 123 && (shouldGetPermission())) {
            setShareDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK state tied to this activity, pairing with the UMShareAPI.get call
        // in onActivityResult.
        UMShareAPI.get(this).release();
    }
}
