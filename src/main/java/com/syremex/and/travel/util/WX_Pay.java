/*
 * Sends a WeChat payment request built from the order fields passed to pay. Each call creates and
 * registers a fresh API instance for the given app id and keeps it in api.
 */
package com.syremex.and.travel.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WX_Pay {
	Context context;
	public IWXAPI api;
	private PayReq req;

	public WX_Pay(Context context) {
		this.context = context;
	}


	public void pay(String appid,String partnerid,String prepayid, String packageStr,String noncestr,String timestamp, String sign,String extdata) {


		req = new PayReq();		
		
		req.appId =appid;
		req.partnerId =partnerid;
		req.prepayId = prepayid;
		req.packageValue =packageStr;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;

		req.extData =extdata;
		// The false argument turns off the SDK's app signature check.
		api = WXAPIFactory.createWXAPI(context, appid, false);
		api.registerApp(appid);
		api.sendReq(req);
	}
}
