/*
 * Wraps the Umeng share SDK for one Activity. setShareDialog opens a share board, and when a
 * platform is tapped it builds a web link card from ShareData and shares it, after checking that
 * the matching client app is installed. getOpenId starts a WEIXIN OAuth flow; on success it
 * broadcasts the returned openid inside this app's package, and on failure or cancel it only shows
 * a toast. Share outcomes are logged and are not reported to callers.
 */
package com.syremex.and.travel.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syremex.and.travel.bean.ShareData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

/**
 * share helper with url
 */
public class UmShareWebHelp {
    /**
     * Broadcast action sent with the openid when authorization succeeds
     */
    private static final String AUTH_OPENID = "weixin.openId";
    /**
     * Serves as the share host, the context for the install checks and the sender of the
     * broadcast.
     */
    private Activity activity;

    public UmShareWebHelp(Activity activity) {
        this.activity = activity;
    }

    public void setShareDialog(final ShareData url) {
        // The board lists two platforms, and the click handler branches on snsPlatform.mKeyword.
        new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE
        )
                 .setShareboardclickCallback(new ShareBoardlistener() {
                     @Override
                     public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                         // The card is rebuilt on each click from ShareData: link, title, network
                         // thumbnail and description.
                         UMWeb web = new UMWeb(url.getRestUrl());
                         web.setTitle(url.getTitle());//标题
                         UMImage image = new UMImage(activity, url.getPicUrl());//网络图片
                         web.setThumb(image);  //缩略图
                         web.setDescription(url.getDescription());//描述
                         // Each keyword matches at most one branch, so a click starts one share,
                         // or shows a not-installed toast when the checked package is missing.
                         if (snsPlatform.mKeyword.equals("wechat")){
                             if(AppUtils.isInstalled(activity,"com.tencent.mm")){
                                 new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                                         .setCallback(umShareListener)
                                         .withMedia(web)
                                         .share();
                             } else {
                                 ToastHelper.showToast("未安装微信");
                             }
                         }
                         if(snsPlatform.mKeyword.equals("wxcircle")){
                             if(AppUtils.isInstalled(activity,"com.tencent.mm")) {
                                 new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                         .setCallback(umShareListener)
                                         .withMedia(web)
                                         .share();
                             } else {
                                 ToastHelper.showToast("未安装微信");
                             }
                         }
                         if(snsPlatform.mKeyword.equals("qq")){
                             // Either of two package names counts as installed for the QQ share.
                             if(AppUtils.isInstalled(activity, "com.tencent.mobileqq") || AppUtils.isInstalled(activity, "com.tencent.tim")) {
                                 new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                                         .setCallback(umShareListener)
                                         .withMedia(web)
                                         .share();
                             } else {
                                 ToastHelper.showToast("未安装QQ");
                             }
                         }
                     }
                 }).open();

    }

    public void getOpenId() {
        // The result arrives asynchronously in authListener.
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, authListener );
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Receivers listen for action "weixin.openId" and read the extra "auth_openId";
            // setPackage keeps delivery inside this app. A result without "openid" throws
            // NullPointerException at toString.
            Intent mIntent = new Intent(AUTH_OPENID);
            mIntent.setPackage(activity.getPackageName());
            mIntent.putExtra("auth_openId", data.get("openid").toString());
            activity.sendBroadcast(mIntent);
            ToastHelper.showToast("用户认证成功");
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel show the same retry message and send no broadcast.
            ToastHelper.showToast("微信授权失败，请重试或使用支付宝提现");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastHelper.showToast("微信授权失败，请重试或使用支付宝提现");
        }
    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Share results are only logged here; nothing goes back to the caller.
            Log.i("umeng share ", "share onresult");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.i("umeng share ", "share error");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.i("umeng share ", "share onCancel");
        }
    };

}
