package com.syremex.and.travel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.syremex.and.travel.bean.event.PaySuccessBean;
import com.syremex.and.travel.travel.config.AppConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat app hands a payment's result to this screen. A paid order (errCode 0) posts a
 * PaySuccessBean, which PayActivity waits for; any other result leaves PayActivity open.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AppConstant.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PaySuccessBean());
        }
    }
}
