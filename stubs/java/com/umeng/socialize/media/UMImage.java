// Stand-in for the Umeng share SDK's UMImage, written from this app's calls: an image address to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
