// Stand-in for the Umeng share SDK's ShareAction, written from this app's calls.
// open() shows the board (a plain list) and hands the tapped entry to the board callback;
// share() hands the link to the platform's app with a send intent and reports the outcome on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA m : list) board.add(m.toSnsPlatform());
        return this;
    }

    /** A custom board entry; it stands for no platform. */
    public ShareAction addButton(String keyword, String showWord, String icon, String grayIcon) {
        board.add(new SnsPlatform(keyword, showWord, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    /** Hands the page's link to the platform's app with a plain send intent; an app that can't take it is an error. */
    public void share() {
        Throwable failure = null;
        try {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .setPackage(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm")
                    .putExtra(Intent.EXTRA_TEXT, media == null ? null : media.getUrl()));
        } catch (ActivityNotFoundException e) {
            failure = e;
        }
        if (callback == null) return;
        final Throwable error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callback.onResult(platform);
                else callback.onError(platform, error);
            }
        });
    }

    public void open() {
        if (boardListener == null || board.isEmpty()) {
            share();
            return;
        }
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = board.get(i).mShowWord;
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform p = board.get(which);
                        boardListener.onclick(p, p.mPlatform);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
