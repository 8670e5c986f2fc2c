// Small replacement for the SmartRefreshLayout library's header interface, written from this app's calls:
// the view shown above the content while it is pulled down, told each state of SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void onStateChanged(int state);
}
