/*
 * Lets the user pick Alipay or WeChat and pay for the order whose id and amount arrive in the
 * launching intent. A tap on the pay button posts the order id, chosen channel and coupon id to
 * the payOrder endpoint. The reply either ends the flow at once or carries the channel's charge
 * data. Alipay charges run PayTask on a worker thread and return through mHandler on the main
 * thread; WeChat charges go to WX_Pay, and a PaySuccessBean from EventBus also leads to
 * goToFinish.
 */
package com.syremex.and.travel.travel.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.OrderFinishActivity;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.PayResult;
import com.syremex.and.travel.bean.event.PaySuccessBean;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.util.WX_Pay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *  支付
 */

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PayActivity.class.getSimpleName();
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private TextView text_cost;
    private Button btn_pay;
    private ImageView iv_weichatchoose;
    private AutoRelativeLayout rl_alipay;
    private AutoRelativeLayout rl_wechat;
    private TextView tvReal;
    private TextView tvTotal;
    private TextView tvDiscount;
    private boolean isChoupons = false;
    private JSONObject charge;
    private ImageView iv_alipaychoose;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer PayActivity that replaced it keeps its reference.
     */
    public static PayActivity mInstance;
    private String orderId;
    private String price;
    private String price2;
    private int PAY_REQUESTCODE = 1;
    private int PAY_RESULTCODE = 1;
    /**
     * getData receives String.valueOf of this value, so 1 sends "1" and takes the WeChat branch,
     * and 2 sends "2" and takes the Alipay branch.
     */
    private int PAY_TYPE = 1;//支付方式 1：微信 2：支付宝
 /**
  * initView replaces this with the coupon_id extra, which may be null; getData then sends an empty
  * string.
  */
 private String couponsid = "";
    /**
     * Text form of amount from String.valueOf(double); a zero or missing amount gives "0.0", which
     * getData treats as nothing to pay.
     */
    private String youhuisum;
    private double amount;
    /**
     * 支付宝
     */

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built on the main thread, so a result posted from the Alipay worker thread is handled where
     * toasts and starting an activity work. Only SDK_PAY_FLAG messages are acted on, and their obj
     * must be the Map from PayTask.payV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ShowToast("支付成功");
                        goToFinish();
                    } else {
                        ShowToast("支付失败");
                        LogUtils.i("PayResult 支付失败：" + resultInfo);
                    }
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarCompatUtils.resetStatusBarIconColor(this,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_activity_pay);
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        setNavBtn(R.mipmap.ic_back_gray, 0);
        mInstance=this;
        setTitle("选择支付方式");

        initView();
        PAY_TYPE = 2;//初始为支付宝
    }
    /**
     * EventBus delivers this on the main thread, so goToFinish can start an activity directly; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessBean paySuccessBean) {
        if (paySuccessBean != null) {
            goToFinish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mInstance == this) {
            mInstance = null;
        }
    }
    private void initView() {
        amount = getIntent().getDoubleExtra("amount", 0);
        youhuisum = String.valueOf(amount);
        text_cost = (TextView) findViewById(R.id.text_cost);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        iv_alipaychoose = (ImageView) findViewById(R.id.iv_alipaychoose);
        iv_weichatchoose = (ImageView) findViewById(R.id.iv_weichatchoose);
        rl_alipay = (AutoRelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_wechat = (AutoRelativeLayout) findViewById(R.id.rl_wechat);
        rl_wechat.setOnClickListener(this);
        orderId = getIntent().getStringExtra("orderId");
        couponsid = getIntent().getStringExtra("coupon_id");
        text_cost.setText("￥" + AppUtils.setDouble(String.valueOf(amount)));
        btn_pay.setOnClickListener(this);

    }


    /**
     * On errorCode 0 the flow stops at goToFinish when youhuisum is "0.0" or data.needPay is "0".
     * Otherwise way "2" reads data.charge and way "1" reads data.wxcharge. The server message is
     * toasted after every reply that does not return early, including non-zero error codes. A JSON
     * exception, such as a missing data key, is caught and only printed.
     */
    private void getData(final String way) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_way", way);
        params.put("coupon_id", couponsid == null ? "" : couponsid);
        params.put("truePay", "1");//需要外部支付
        VolleyRequestUtil.RequestPost(PayActivity.this, "https://app.travel.example/appdev/rest/api/travel/mobile/payOrder", "", params, new VolleyListenerInterface(PayActivity.this) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtils.i("payOrder===success===" + result.toString());
                try {
                    if (result.getInt("errorCode") == 0) {
                        // With a truePay other than "1", the reply alone counts as success: a
                        // toast is shown and goToFinish runs without an external payment app.
                        if (!"1".equals(params.get("truePay").toString())) {
                            ToastHelper.showToast("支付成功");
                            goToFinish();
                            return;
                        }
                        // Exact text match: amount 0 gives "0.0" and skips payment, while 12.5
                        // gives "12.5" and goes on to the needPay check.
                        if (youhuisum.equals("0.0")) {
                            goToFinish();
                            return;
                        }
                        JSONObject jsonObject = result.getJSONObject("data");
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            // needPay is compared as text, so both a number 0 and a string "0" end
                            // the flow without payment.
                            String needPay = jsonObject.get("needPay").toString();
                            if ("0".equals(needPay)) {
                                goToFinish();
                                return;
                            } else {
                                if ("2".equals(way)) {
                                    final String scharge = result.getJSONObject("data").getString("charge");
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // payV2 blocks until the Alipay flow ends, which is
                                            // why it runs on this new thread.
                                            PayTask alipay = new PayTask(PayActivity.this);
                                            Map<String, String> result = alipay.payV2(scharge, true);
                                            LogUtils.i("PayTask===result===" + result.toString());
                                            // The result map reaches the main thread through
                                            // mHandler with what set to SDK_PAY_FLAG, the one case
                                            // handleMessage acts on.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else if ("1".equals(way)) {
                                    // Fields of data.wxcharge are passed as text in the order
                                    // appid, partnerid, prepayid, package, noncestr, timestamp,
                                    // sign, extdata; a missing key throws into the catch below.
                                    // This branch does not call goToFinish itself.
                                    WX_Pay pay = new WX_Pay(PayActivity.this);
                                    pay.pay(result.getJSONObject("data").getJSONObject("wxcharge").get("appid").toString(), result.getJSONObject("data").getJSONObject("wxcharge").get("partnerid").toString(), result.getJSONObject("data").getJSONObject("wxcharge").get("prepayid").toString(),
                                            result.getJSONObject("data").getJSONObject("wxcharge").get("package").toString(), result.getJSONObject("data").getJSONObject("wxcharge").get("noncestr").toString(), result.getJSONObject("data").getJSONObject("wxcharge").get("timestamp").toString(), result.getJSONObject("data").getJSONObject("wxcharge").get("sign").toString(),
                                            result.getJSONObject("data").getJSONObject("wxcharge").get("extdata").toString());
                                }
                            }
                        }
                    }
                ShowToast(result.getString("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onMyError(VolleyError error) {
            // A request failure only shows a toast; the user stays here and can tap pay again.
            ShowToast("支付失败");
        }
    });
}

    /**
     * Runs AppManager's finishOtherAtivity, then opens OrderFinishActivity with the order id and
     * the incoming status extra, or AppConstant.TRAVEL_END when that extra is absent.
     */
    private void goToFinish() {
    AppManager.getAppManager().finishOtherAtivity();
    //支付成功后，跳转到订单完成界面
    Intent intent2 = new Intent(PayActivity.this,OrderFinishActivity.class);
    intent2.putExtra("order_id",orderId);
    intent2.putExtra("status",getIntent().getIntExtra("status",AppConstant.TRAVEL_END));
    startActivity(intent2);
}

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:

                finish();
                break;

        }

    }

    @Override
    public void onClick(View v) {

        // The pay button sends the current PAY_TYPE; the two row handlers below change it and swap
        // the check images, so the highlighted row matches the value sent.
        if (v.getId() == R.id.btn_pay) {
            getData(String.valueOf(PAY_TYPE));
        }
        if (v.getId() == R.id.rl_alipay) {
            PAY_TYPE = 2;//支付宝支付
            iv_alipaychoose.setImageResource(R.mipmap.img_selected);
            iv_weichatchoose.setImageResource(R.mipmap.img_unselected);
        }
        if (v.getId() == R.id.rl_wechat) {
            PAY_TYPE = 1;//微信支付
            iv_alipaychoose.setImageResource(R.mipmap.img_unselected);
            iv_weichatchoose.setImageResource(R.mipmap.img_selected);
        }

    }



    /**
     * 判断是否有微信客户端
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(LocationApplication.getContext(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * A null ComponentName from resolveActivity means no installed activity handles the alipays:
     * scheme.
     */
    private boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
