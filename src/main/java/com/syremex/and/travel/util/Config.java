/*
 * Holds package-name constants for social and messaging apps, each labeled by its trailing
 * comment.
 */
package com.syremex.and.travel.util;

public class Config {

	public static final String NAME_PACKAGE_WEIXIN = "com.tencent.mm", // 微信
			NAME_PACKAGE_QQ_ZONE = "com.qzone", // QQ 空间
			NAME_PACKAGE_QQ = "com.tencent.mobileqq", // QQ
			NAME_PACKAGE_TIM = "com.tencent.tim", // TIM
			NAME_PACKAGE_SINA = "com.sina.weibo"; // 新浪微博

}
