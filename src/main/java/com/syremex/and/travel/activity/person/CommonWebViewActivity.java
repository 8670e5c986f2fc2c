/*
 * Shows a web page in a WebView under a title bar, and subclasses change the title, URL and bar
 * style through three overridable hooks. By default getTitleText() and getUrl() read the msgTitle
 * and url intent extras. A null title lets the page's own title fill the bar as it loads, and a
 * null url loads nothing. Back walks the WebView's history before closing the screen.
 */
package com.syremex.and.travel.activity.person;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.util.AppManager;

/**
 * 网页：显示 url，标题为 msgTitle（没有时用网页标题）
 */
public class CommonWebViewActivity extends BaseActivity {
    /**
     * Protected so subclasses can reach the page; created in onCreate and destroyed in onDestroy.
     */
    protected WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        AppManager.getAppManager().addActivity(this);
        initTitleBar();
        // With a null title the bar starts empty, and onReceivedTitle fills it later.
        setTitle(getTitleText());

        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // getTitleText() is asked again for each page title, so a fixed subclass title
                // always wins.
                if (getTitleText() == null) {
                    setTitle(title);
                }
            }
        });
        String url = getUrl();
        if (url != null) {
            web_view.loadUrl(url);
        }
    }

    /**
     * Subclasses override this to change the bar; the default is blue with a white back icon.
     */
    protected void initTitleBar() {
        setBlue();
        setNavBtn(R.mipmap.ic_back_white, "");
    }

    protected String getTitleText() {
        return getIntent().getStringExtra("msgTitle");
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        if (component == TitleBar.LEFT) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before the activity ends frees its resources.
        web_view.destroy();
        super.onDestroy();
    }
}
