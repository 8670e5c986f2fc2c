// Small replacement for the SmartRefreshLayout library's ClassicsHeader, written from this app's calls:
// a line of text telling the pull-to-refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * This stub is only a TextView; the library's ClassicsHeader also shows an arrow or progress icon
 * beside its text.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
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
                setText("释放立即刷新");
                break;
            case SmartRefreshLayout.STATE_WORKING:
                setText("正在刷新...");
                break;
            case SmartRefreshLayout.STATE_DONE:
                setText("刷新完成");
                break;
            default:
                setText("下拉可以刷新");
        }
    }
}
