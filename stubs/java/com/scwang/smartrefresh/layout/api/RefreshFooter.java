// Small replacement for the SmartRefreshLayout library's footer interface, written from this app's calls:
// the view shown below the content while it is pulled up, told each state of SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void onStateChanged(int state);
}
