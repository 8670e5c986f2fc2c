// Stand-in for the Umeng share SDK's platform list, written from this app's calls.
// The keywords are the ones the app's board callback compares with.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("wechat", "微信"),
    WEIXIN_CIRCLE("wxcircle", "朋友圈"),
    QQ("qq", "QQ");

    private final String keyword;
    private final String showWord;

    SHARE_MEDIA(String keyword, String showWord) {
        this.keyword = keyword;
        this.showWord = showWord;
    }

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(keyword, showWord, this);
    }
}
