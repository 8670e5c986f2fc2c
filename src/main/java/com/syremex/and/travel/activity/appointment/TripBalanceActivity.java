/*
 * Shows the fare settlement for one trip order and lets the rider pick a coupon, call customer
 * service, file a complaint or go on to payment. onCreate binds the views, sets the mode from the
 * "status" extra, then posts the "orderId" extra to the order-info endpoint. The response handler
 * fills order_, pay_, the fee item list and the coupon list through getOrder, and keeps the car
 * group for the price-rule screen. The selected coupon, pay_ and the text of text_pay are shared
 * state: a coupon chosen in the chooser recomputes the payable amount, and the pay button reads
 * that amount back out of text_pay.
 */
package com.syremex.and.travel.activity.appointment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.person.coupon.SelectCouponActivity;
import com.syremex.and.travel.bean.OrderPayItemList;
import com.syremex.and.travel.domain.TshareCarGroup;
import com.syremex.and.travel.travel.activity.PayActivity;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.module.CouponsInfo;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.module.PayInfo;
import com.syremex.and.travel.travel.view.CustomDialog;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.DoubleUtil;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 行程结算
 */

public class TripBalanceActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this object, so
     * destroying an older screen after a newer one opened leaves the newer reference in place.
     */
    public static TripBalanceActivity mInstance;
    private Context mContext;
    @BindView(R.id.text_start)
    TextView text_start;

    @BindView(R.id.text_low)
    TextView text_low;
    @BindView(R.id.text_time_away)
    TextView text_time_away;
    @BindView(R.id.text_time_add_away)
    TextView text_time_add_away;
    @BindView(R.id.text_end)
    TextView text_end;
    @BindView(R.id.text_start_cost)
    TextView text_start_cost;
    @BindView(R.id.text_time)
    TextView text_time;
    @BindView(R.id.text_time_cost)
    TextView text_time_cost;
    @BindView(R.id.text_distance)
    TextView text_distance;
    @BindView(R.id.text_distance_cost)
    TextView text_distance_cost;
    @BindView(R.id.text_time_add)
    TextView text_time_add;
    @BindView(R.id.text_time_add_cost)
    TextView text_time_add_cost;
    @BindView(R.id.text_cost)
    TextView text_cost;
    @BindView(R.id.text_coupon)
    TextView text_coupon;
    @BindView(R.id.text_pay)
    TextView text_pay;
    @BindView(R.id.text_button)
    TextView text_button;
    @BindView(R.id.text_start_time)
    TextView text_start_time;
    @BindView(R.id.text_end_time)
    TextView text_end_time;
    @BindView(R.id.lay_time_add_cost)
    LinearLayout lay_time_add_cost;
    @BindView(R.id.lay_coupons)
    LinearLayout lay_coupons;
    @BindView(R.id.text_contact)
    TextView text_contact;
    @BindView(R.id.text_compaint)
    TextView text_compaint;
    @BindView(R.id.img_coupon)
    ImageView img_coupon;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /**
     * pay_ and order_ stay null until getOrder parses a successful response.
     */
    private PayInfo pay_ = null;
    protected OrderInfo order_ = null;
    protected List<CouponsInfo> tabCouponList;
    /**
     * Starts as an empty coupon whose data onCreate sets to "0"; getOrder replaces it with the
     * first listed coupon and onActivityResult with the chooser's pick.
     */
    protected CouponsInfo selected_coupon = new CouponsInfo();
    protected List<OrderPayItemList> orderPayItemLists;
    /**
     * Read from the response's "tabCarGroup" when present; priceRule does nothing while it is
     * still null.
     */
    private TshareCarGroup tshareCarGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_trip_balance);
        setTitle("订单结算");
        setNavBtn(R.mipmap.ic_back_gray, 0);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        TripBalanceActivity.mInstance = this;
        // Binding must come before initView and before the request, because both write to the
        // bound views.
        ButterKnife.bind(this);
        initView();
        selected_coupon.setData("0");
        // The request is asynchronous, so until it answers the screen shows only what the layout
        // and initView put there.
        getOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (TripBalanceActivity.mInstance == this) {
            TripBalanceActivity.mInstance = null;
        }
        super.onDestroy();
    }





    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // Only the left title button reacts; it closes the screen.
        switch (component) {
            case LEFT:
                finish();
                break;
            default:
                break;
        }

    }

    @OnClick(R.id.lay_price_rule)
    void priceRule() {
        if (null != tshareCarGroup) {
            Intent intent = new Intent(this, CostRulesActivity.class);
            intent.putExtra("valuation_id", tshareCarGroup.getId());
            startActivity(intent);
        }

    }

    private void initView() {
        text_contact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        text_compaint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A missing "status" extra counts as TRAVEL_END. Any larger value puts the screen in
        // read-only detail mode: the pay button is hidden and the title switches to the fee-detail
        // text, replacing the one set in onCreate.
        int status = getIntent().getIntExtra("status", AppConstant.TRAVEL_END);
        if (status > AppConstant.TRAVEL_END) {//详情
            text_button.setVisibility(View.GONE);
            setTitle("费用明细");
        } else {
            setTitle("订单结算");
        }
    }

    @OnClick({R.id.text_contact, R.id.lay_coupons,R.id.text_compaint,R.id.text_button})
    void click(View v) {
        Intent intent = new Intent();
        // Receives taps from all four bound views and branches on the tapped view's id.
        switch (v.getId()) {
            case R.id.lay_coupons:
                int status = getIntent().getIntExtra("status", AppConstant.TRAVEL_END);
                // The chooser opens only in settlement mode and only with at least one coupon
                // loaded; its result returns to onActivityResult under request code 100.
                if (status <= AppConstant.TRAVEL_END && tabCouponList != null && tabCouponList.size() > 0) {
                    intent.setClass(this, SelectCouponActivity.class);
                    intent.putExtra("list", (Serializable) tabCouponList);
                    // Sends the current coupon id so the chooser knows the present selection, or
                    // "" when there is none.
                    intent.putExtra("id", selected_coupon != null ? selected_coupon.getId() : "");
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.text_contact:
                showServicePhoneDialog();
                break;
            case R.id.text_compaint:
                Intent complaint = new Intent(mContext, ComplaintActivity.class);
                complaint.putExtra("order_id", getIntent().getStringExtra("orderId"));
                startActivity(complaint);
                break;
            case R.id.text_button:
                try {
                    intent.setClass(this, PayActivity.class);
                    // The amount is parsed from the text shown in text_pay, so it already carries
                    // any coupon deduction or the 0.01 floor. If that text is not a number,
                    // Double.valueOf throws, the catch swallows it, and the payment screen does
                    // not open.
                    intent.putExtra("amount", Double.valueOf(text_pay.getText().toString()));
                    intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
                    if (order_ != null) {
                        // The order status is passed on only once the order has been parsed.
                        intent.putExtra("status", order_.getOrder_status());
                    }
                    if (selected_coupon != null){
                        intent.putExtra("coupon_id", selected_coupon.getId());
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true at once below Android 6.0 or when CALL_PHONE is already granted. Otherwise it
     * starts the runtime permission request and returns false, so the calling action does nothing
     * this time and has to be repeated after the grant.
     */
    protected boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = Manifest.permission.CALL_PHONE;
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, 100);
                return false;
            }
        }
        return true;
    }

    /**
     * 拨打客服电话对话框
     */
    private void showServicePhoneDialog() {
        CustomDialog contactDialog = new CustomDialog(TripBalanceActivity.this);
        // The dialog title is the number that the confirm button dials; the cancel listener adds
        // no behavior of its own.
        contactDialog.builder().setTitle(String.valueOf("000-0000-0000"))
                .setNegativeButton(getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                .setPositiveButton(getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mayRequestContacts()) {
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + String.valueOf("000-0000-0000")));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // ACTION_CALL needs CALL_PHONE at the moment of the call, so
                                    // the permission is checked again here and the call is skipped
                                    // without it.
                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
        contactDialog.show();
    }

    /**
     * Posts the order id and, when errorCode is 0, parses the body through getOrder. The car group
     * is read in a separate try, so a missing or malformed "tabCarGroup" does not undo what
     * getOrder already displayed.
     */
    private void getOrderInfo() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("orderId", getIntent().getStringExtra("orderId"));
        VolleyRequestUtil.RequestPost(TripBalanceActivity.this, "http://app.example/appdev/rest/api/travel/mobile/getOrderInfo", "", maps, new VolleyListenerInterface(TripBalanceActivity.this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        getOrder(result);
                        try {
                            if (result.getJSONObject("data").has("tabCarGroup")) {
                                tshareCarGroup = new Gson().fromJson(result.getJSONObject("data").getString("tabCarGroup"), TshareCarGroup.class);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored; the screen keeps whatever it showed before.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void getOrder(JSONObject result) {
        // Any exception outside the inner tries ends parsing at that step, and later sections
        // keep their earlier text.
        try {
            // JSONObject.getString throws when a key is missing, which jumps to the outer catch
            // before anything is shown.
            String pay = result.getJSONObject("data").getString("tabPay");
            String order = result.getJSONObject("data").getString("tabOrder");
            String orderPayItemList = result.getJSONObject("data").getString("orderPayItemList");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OrderPayItemList objects instead of plain maps.
            orderPayItemLists = new Gson().fromJson(orderPayItemList, new TypeToken<List<OrderPayItemList>>() {
            }.getType());
            order_ = new Gson().fromJson(order, OrderInfo.class);
            pay_ = new Gson().fromJson(pay, PayInfo.class);
            if (order_ != null) {
                text_start.setText(order_.getStart_poinit());
                text_end.setText(order_.getEnd_point());
                text_start_time.setText(simpleDateFormat.format(new Date(order_.getStart_time())));
                text_end_time.setText(simpleDateFormat.format(new Date(order_.getEnd_time())));
            }
            if (pay_ != null) {
                try {
                    // The info map's "minute" value is cast to Double, the type Gson gives numbers
                    // in untyped maps. For example, 135.0 minutes gives x = 2 and m = 15, so the
                    // label shows 2 hours 15 minutes.
                    int x = (int) ((Double) pay_.getInfo().get("minute") / 60.0);
                    int m = (int) ((Double) pay_.getInfo().get("minute") % 60.0);
                    String  t="时长费("+x+"时"+m+"分钟)";
                    text_time.setText(t);
                    text_time_cost.setText(String.valueOf(AppUtils.setDouble(String.valueOf(pay_.getInfo().get("timeCost"))) + "元"));
                    text_cost.setText(String.valueOf(AppUtils.setDouble(String.valueOf(pay_.getInfo().get("totalCost"))) + "元"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Shows the full pay amount first; the coupon step below may overwrite it.
                text_pay.setText(String.valueOf(AppUtils.setDouble(String.valueOf(pay_.getPay_amount()))));
                // Shows the server's discount; in settlement mode the coupon step replaces it.
                String dis = "-" + pay_.getDiscount() + "元";
                text_coupon.setText(dis);
            }
            // This block runs after the pay_ block, so the first item replaces the duration label
            // and time cost set there. The list needs at least five items; with fewer, the
            // remaining items are skipped and the coupon handling below still runs.
            if (orderPayItemLists != null) {
                try {
                    // Items are placed by position into five fee rows: 0 in text_time, 1 in
                    // text_distance, 2 in text_time_away, 3 in text_time_add, and 4 in text_low
                    // with its value in text_start_cost.
                    text_time.setText(orderPayItemLists.get(0).getName());
                    text_time_cost.setText(orderPayItemLists.get(0).getValue() + "元");
                    text_distance.setText(orderPayItemLists.get(1).getName());
                    text_distance_cost.setText(orderPayItemLists.get(1).getValue() + "元");
                    text_time_away.setText(orderPayItemLists.get(2).getName());
                    text_time_add_away.setText(orderPayItemLists.get(2).getValue() + "元");
                    text_time_add.setText(orderPayItemLists.get(3).getName());
                    text_time_add_cost.setText(orderPayItemLists.get(3).getValue() + "元");
                    text_low.setText(orderPayItemLists.get(4).getName());
                    text_start_cost.setText(orderPayItemLists.get(4).getValue() + "元");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A JSON null here makes Gson return null, which leaves tabCouponList null and leads
            // to the no-coupon branch below.
            if (result.getJSONObject("data").getString("tabCouponList") != null) {
                tabCouponList = new Gson().fromJson(result.getJSONObject("data").getString("tabCouponList"), new TypeToken<List<CouponsInfo>>() {
                }.getType());
            }
            int status = getIntent().getIntExtra("status", AppConstant.TRAVEL_END);
            // Coupon handling runs only in settlement mode; detail mode keeps the server's
            // discount text and pay amount.
            if (status <= AppConstant.TRAVEL_END) {
                if (tabCouponList != null && tabCouponList.size() > 0) {
                    img_coupon.setVisibility(View.VISIBLE);
                    // The first listed coupon is picked automatically.
                    selected_coupon = tabCouponList.get(0);
                    String dis = "-" + selected_coupon.getData() + "元";
                    text_coupon.setText(dis);
                    // Example: a pay amount of 30.0 and coupon data "5" show 25.0; coupon data
                    // "40" makes a <= b, so 0.01 is shown instead. The payable amount therefore
                    // never reaches zero or goes below it. Coupon data that is not numeric throws
                    // and ends parsing in the outer catch.
                    double real = DoubleUtil.sub(pay_.getPay_amount(), Double.valueOf(selected_coupon.getData()));
                    text_pay.setText(String.valueOf(real));
                    double b = Double.valueOf(selected_coupon.getData());
                    double a = pay_.getPay_amount();
                    if (a <= b) {
                        text_pay.setText("0.01");
                    }
                } else {
                    // Text shown when no coupon is available, with the chooser arrow hidden.
                    text_coupon.setText("暂无可用优惠券");
                    img_coupon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches only the coupon chooser's request code. resultCode is not checked, so any
        // returned "coupon" extra is applied.
        if (requestCode == 100) {
            if (data != null) {
                if (data.getSerializableExtra("coupon") != null) {
                    selected_coupon = (CouponsInfo) data.getSerializableExtra("coupon");
                    String dis = "-" + selected_coupon.getData() + "元";
                    text_coupon.setText(dis);
                    // Subtracts from the original pay_ amount and not from the displayed text, so
                    // switching coupons replaces the deduction instead of adding to it. The same
                    // 0.01 floor applies.
                    double real = DoubleUtil.sub(pay_.getPay_amount(), Double.valueOf(selected_coupon.getData()));
                    text_pay.setText(String.valueOf(real));
                    double b = Double.valueOf(selected_coupon.getData());
                    double a = pay_.getPay_amount();
                    if (a <= b) {
                        text_pay.setText("0.01");
                    }
                }
            }
        }
    }


}
