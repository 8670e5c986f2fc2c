// Small replacement for the SmartRefreshLayout library's ClassicsFooter, written from this app's calls:
// a line of text telling the pull-to-load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * This stub is only a TextView; the library's ClassicsFooter also shows an arrow or progress icon
 * beside its text.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        onStateChanged(SmartRefreshLayout.STATE_NONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case SmartRefreshLayout.STATE_RELEASE:
                setText("释放立即加载");
                break;
            case SmartRefreshLayout.STATE_WORKING:
                setText("正在加载...");
                break;
            case SmartRefreshLayout.STATE_DONE:
                setText("加载完成");
                break;
            default:
                setText("上拉加载更多");
        }
    }
}
