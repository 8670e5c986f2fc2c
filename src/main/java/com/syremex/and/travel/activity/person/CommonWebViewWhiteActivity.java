/*
 * Keeps the default title bar instead of the blue one, setting only a gray back icon.
 */
package com.syremex.and.travel.activity.person;

import com.syremex.and.travel.R;

/**
 * 网页，白色标题栏
 */
public class CommonWebViewWhiteActivity extends CommonWebViewActivity {

    @Override
    protected void initTitleBar() {
        setNavBtn(R.mipmap.ic_back_gray, "");
    }
}
