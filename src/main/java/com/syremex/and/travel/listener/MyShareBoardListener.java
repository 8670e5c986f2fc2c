/*
 * Builds share-board click handlers that map three board keywords to share targets:
 * um_share_weixin to WEIXIN, um_share_weixin_circle to WEIXIN_CIRCLE, and um_share_qq to QQ.
 * Before sharing, each handler checks that a matching app package is installed and shows a toast
 * instead when none is. Every handler that getShareBoard returns reports through the one
 * shareListener, which toasts success, failure or cancel.
 */
package com.syremex.and.travel.listener;

import android.app.Activity;

import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Board callback for the custom WeChat, Moments and QQ buttons (keywords um_share_weixin,
 * um_share_weixin_circle, um_share_qq): shares to the tapped platform when its app is installed
 * and toasts the outcome.
 */
public class MyShareBoardListener {

    private Activity activity;

    public MyShareBoardListener(Activity activity) {
        this.activity = activity;
    }

    public ShareBoardlistener getShareBoard() {
        return new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                SHARE_MEDIA platform;
                boolean installed;
                if ("um_share_weixin".equals(snsPlatform.mKeyword) || "um_share_weixin_circle".equals(snsPlatform.mKeyword)) {
                    // Both keywords share one install check; only the target differs.
                    platform = "um_share_weixin".equals(snsPlatform.mKeyword) ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
                    installed = AppUtils.isInstalled(activity, "com.tencent.mm");
                    if (!installed) {
                        ToastHelper.showToast("未安装微信");
                    }
                } else if ("um_share_qq".equals(snsPlatform.mKeyword)) {
                    platform = SHARE_MEDIA.QQ;
                    // QQ counts as installed when either of the two packages is present.
                    installed = AppUtils.isInstalled(activity, "com.tencent.mobileqq") || AppUtils.isInstalled(activity, "com.tencent.tim");
                    if (!installed) {
                        ToastHelper.showToast("未安装QQ");
                    }
                } else {
                    // Any other keyword is ignored without a toast.
                    return;
                }
                if (installed) {
                    new ShareAction(activity).setPlatform(platform).setCallback(shareListener).share();
                }
            }
        };
    }

    /**
     * onStart stays empty; a toast appears only once the share ends.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastHelper.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastHelper.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastHelper.showToast("分享取消");
        }
    };
}
