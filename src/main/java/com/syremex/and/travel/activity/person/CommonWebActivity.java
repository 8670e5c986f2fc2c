package com.syremex.and.travel.activity.person;

/**
 * 网页（广告链接），标题取网页标题
 */
public class CommonWebActivity extends CommonWebViewActivity {
}
