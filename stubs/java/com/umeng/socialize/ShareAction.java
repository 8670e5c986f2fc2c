// Stand-in for the Umeng share SDK's ShareAction, written from this app's calls.
// open() shows the board (a plain list) and hands the tapped entry to the board callback;
// share() reports on the main looper that there is no app here to share to.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

    public void share() {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(platform, new Throwable("no " + platform + " app here to share to"));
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
