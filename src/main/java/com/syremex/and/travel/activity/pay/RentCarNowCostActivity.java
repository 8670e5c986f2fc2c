/*
 * Shows the cost breakdown for one rental order, along with the car and trip times. initView reads
 * the order id from the intent and hides the coupon, release and payment sections. On every
 * resume, getPayInfo posts uid and orderId to the order-info endpoint. On success it parses the
 * pay details, order, car, car group and order type into fields, then sends a message to
 * ThisHandler, which calls setPayView to build a new adapter and fill the labels from those shared
 * fields. The handler is created in onCreate, before onResume can start a request, so it exists by
 * the time any response arrives.
 */
package com.syremex.and.travel.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.domain.TshareActivity;
import com.syremex.and.travel.domain.TshareCar;
import com.syremex.and.travel.domain.TshareCarGroup;
import com.syremex.and.travel.domain.TshareCarRealtime;
import com.syremex.and.travel.domain.TshareOrder;
import com.syremex.and.travel.domain.TsharePay;
import com.syremex.and.travel.travel.module.CouponsInfo;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ViewBindUtil;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RentCarNowCostActivity extends BaseActivity {
    protected TsharePay Pay;
    /**
     * Read from the "type" intent extra, with 0 when the extra is absent.
     */
    private int type = 0;
    /**
     * Taken from the "order_Id" extra and sent unchanged as the "orderId" request parameter; it is
     * null if the extra is missing.
     */
    protected String orderId;
    private LinearLayout lay_coupons, lay_release, lay_bottom, lay_pay;
    private RecyclerView list_show_cost;
    private TextView text_coupon, text_vip_release, text_pay, text_type;
    protected List<CouponsInfo> coupons;
    protected CouponsInfo selected_coupon;
    private TextView text_car_number, text_car_status, text_car_type, start_time, end_time, text_cost, text_cost_show, start_time_de, end_time_de;
    private ImageView img_car, img_coupon;
    private TextView text_button;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
    /**
     * Date pattern with spaced separators, used for the start_time and end_time labels.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy - MM - dd", java.util.Locale.CHINA);
    /**
     * Hour and minute on a 24-hour clock, used for the start_time_de and end_time_de labels.
     */
    private SimpleDateFormat simpleDate_ = new SimpleDateFormat("HH : mm", java.util.Locale.CHINA);
    private View view_pay;
    protected List<TshareActivity> activitys;
    /**
     * Filled by getPayInfo from the "tshareCarRealtime" object in the response.
     */
    private TshareCarRealtime carRealTime;
    /**
     * Set from the response; setPayView skips the plate number and picture while it is null.
     */
    private TshareCar car;
    private TshareCarGroup carGroup;
    /**
     * Raw "orderType" string from the response, shown as the car status text.
     */
    private String orderType;

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);

        setContentView(R.layout.activity_trip_rent_order);

        initView();
        setNavBtn(R.mipmap.iv_back_black, 0);
        handler = new ThisHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate means the figures are reloaded each time the
        // screen comes back to the foreground.
        getPayInfo();
    }

    /**
     * Starts empty and is replaced wholesale by the parsed "payDetails" list; it can become null
     * if the server sends null.
     */
    private List<PayList> payLists = new ArrayList<>();
    private ThisAdapter adapter;

    private class ThisAdapter extends RecyclerView.Adapter<ThisAdapter.ThisHolder> {
        private List<PayList> payLists;
        private Context context;

        /**
         * Copies the entries, so later reassignment of the activity's list does not change an
         * adapter already set; setPayView builds a fresh adapter instead.
         */
        private ThisAdapter(Context context, List<PayList> payLists) {
            this.context = context;
            this.payLists = new ArrayList<>();
            this.payLists.addAll(payLists);
        }

        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(context).inflate(R.layout.item_rent_cost, parent, false));
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            PayList item = payLists.get(position);
            holder.item_cost_name.setText(item.getName());
            // The raw value string goes through AppUtils.setDouble and gets the 元 suffix.
            holder.item_cost_value.setText(AppUtils.setDouble(item.getValue()) + "元");
        }

        @Override
        public int getItemCount() {
            return payLists == null ? 0 : payLists.size();
        }

        protected class ThisHolder extends RecyclerView.ViewHolder {
            TextView item_cost_name, item_cost_value;

            public ThisHolder(View itemView) {
                super(itemView);
                item_cost_name = (TextView) itemView.findViewById(R.id.item_cost_name);
                item_cost_value = (TextView) itemView.findViewById(R.id.item_cost_value);
            }
        }
    }

    /**
     * Builds an HTML fragment that labels the amount 总价 and colors ￥ plus the amount orange; it
     * only shows the color when rendered as HTML.
     */
    private String seePay(String amount) {
        return "总价 <font color='#f49a06'>￥" + amount + "</font>";
    }

    private void initView() {
        // Must run first, because every view field is dereferenced in the lines below.
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
        type = this.getIntent().getIntExtra("type", 0);
        orderId = this.getIntent().getStringExtra("order_Id");

        this.setTitle("费用详情");
        this.lay_bottom.setVisibility(View.GONE);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager the metrics keep their default values, so the size below is
        // computed from a zero width.
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(dm);
        // Image width is one third of the screen minus 40dp, and the height is 60% of that; on a
        // 1080 px screen where 40dp is 120 px this gives 360 − 120 = 240 px wide and 144 px high.
        int width = dm.widthPixels / 3 - AppUtils.dip2px(this, 40);
        int height = (int) (width * 0.6);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_car.getLayoutParams();
        params.height = height;
        params.width = width;
        img_car.setLayoutParams(params);
        // Turning nested scrolling off lets the cost list scroll together with its parent instead
        // of on its own.
        this.list_show_cost.setNestedScrollingEnabled(false);
        list_show_cost.setLayoutManager(new LinearLayoutManager(this));
        this.lay_coupons.setVisibility(View.GONE);
        this.lay_release.setVisibility(View.GONE);
        this.lay_bottom.setVisibility(View.GONE);
        this.view_pay.setVisibility(View.GONE);
        this.lay_pay.setVisibility(View.GONE);

    }

    private ThisHandler handler;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it (onCreate, the
     * main thread), so setPayView runs there; the message contents are ignored.
     */
    private static class ThisHandler extends Handler {
        RentCarNowCostActivity payRentOrderActivity;

        ThisHandler(RentCarNowCostActivity activity) {
            payRentOrderActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (payRentOrderActivity != null) {
                payRentOrderActivity.setPayView();
            }
        }
    }

    private TshareOrder order;

    private void setPayView() {
        try {
            // A null list from parsing is replaced with an empty one, so the adapter always gets a
            // list.
            adapter = new ThisAdapter(this, payLists != null ? payLists : new ArrayList<PayList>());
            this.list_show_cost.setAdapter(adapter);
            text_car_status.setText(orderType);
            if (car != null) {
                text_car_number.setText(car.getCarPlateNumber());
                // The image URL is a fixed prefix with the car's picture path appended directly.
                Glide.with(this).load("http://app.rideshare.example/ecarPic" + car.getCarPic()).into(img_car);
            }
            if (carGroup != null)
                text_car_type.setText(carGroup.getGroupName());
            // The end labels show the device's current time, not a time taken from the order.
            end_time.setText(simpleDate.format(new Date()));
            end_time_de.setText(simpleDate_.format(new Date()));
            if (order != null) {
                double amount = order.getOrderAmount();
                // Amounts of zero or less display as 0.01; for example 0 becomes "0.01" before
                // setDouble formats it.
                String num = AppUtils.setDouble((amount > 0 ? amount : 0.01) + "");
                this.text_cost.setText(num);
                // The order start time is treated as epoch milliseconds.
                start_time.setText(simpleDate.format(new Date(order.getStartTime())));
                start_time_de.setText(simpleDate_.format(new Date(order.getStartTime())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowToast("费用详情显示失败");
        }
    }


    private void getPayInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LocationApplication.uid);
        params.put("orderId", orderId);
        VolleyRequestUtil.RequestPost(this, "https://app.rideshare.example/appdev/rest/api" + Urls.QUERY_ORDERINFO, "", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                Log.d("onResponse", result.toString());
                try {
                    if (result.getInt("errorCode") == 0) {
                        // Date fields in the JSON are parsed with this pattern.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:SS").create();
                        // JSONObject.get throws if "payDetails" or any later key is missing; the
                        // catch then shows a toast and none of the remaining fields are updated.
                        payLists = gson.fromJson(result.getJSONObject("data").get("payDetails").toString(),
                                new TypeToken<List<PayList>>() {
                                }.getType());
                        order = gson.fromJson(result.getJSONObject("data").get("tshareOrder").toString(), TshareOrder.class);
                        carRealTime = gson.fromJson(result.getJSONObject("data").get("tshareCarRealtime").toString(), TshareCarRealtime.class);
                        car = gson.fromJson(result.getJSONObject("data").get("tshareCar").toString(), TshareCar.class);
                        carGroup = gson.fromJson(result.getJSONObject("data").get("tshareCarGroup").toString(), TshareCarGroup.class);
                        orderType = result.getJSONObject("data").getString("orderType");
                        // Sent only after every field is assigned, so setPayView always sees one
                        // complete response.
                        handler.sendEmptyMessage(0);
                    } else
                        ShowToast(result.get("message").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast("获取费用详情失败");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged, so the labels keep whatever they showed before.
                Log.e("onErrorResponse", error.toString());
            }
        });
    }

    /**
     * Gson target for one "payDetails" entry; its fields are matched to the JSON keys "name" and
     * "value".
     */
    private class PayList {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
