// Small replacement for the Banner library's click listener, written from this app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
