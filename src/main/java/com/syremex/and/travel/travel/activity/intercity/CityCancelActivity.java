/*
 * Lets a rider cancel an intercity order by picking a reason. onCreate reads the order id from the
 * launching intent and asks the server for the list of cancel reasons; a non-empty reply fills a
 * list adapter. Pressing the cancel button posts the checked reason together with the user id and
 * the order id, and closes the screen when the server reports success. The adapter is the state
 * linking the two requests, so a cancel can only be sent after the reason list has loaded.
 */
package com.syremex.and.travel.travel.activity.intercity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.adapter.ReasonItemAdapter;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 市际撤销订单
 */

public class CityCancelActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used as the context for both network requests and their
     * listeners.
     */
    private Context mContext;
    /**
     * Stays null until a non-empty reason list arrives; cancelOrder checks it before sending
     * anything.
     */
    private ReasonItemAdapter adapter;
    /**
     * Reason entries parsed from the server, each a map from which cancelOrder reads the "number"
     * and "content" keys.
     */
    private List<Map> data = new ArrayList<>();
    /**
     * Order to cancel, taken from the "orderId" intent extra; it is null if the caller passed
     * none, and is sent as it is.
     */
    private String orderId;
    @BindView(R.id.cancel_reasons_lv)
    ListView cancelReasonsLV;
    @BindView(R.id.cancel_reason_et)
    EditText cancelReasonET;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.cancel_rg)
    RadioGroup cancelRG;
    @BindView(R.id.cancel_user_rbtn)
    RadioButton cancelUserRbtn;
    @BindView(R.id.cancel_time_rbtn)
    RadioButton cancelTimeRbtn;
    @BindView(R.id.cancel_driver_rbtn)
    RadioButton cancelDriverRbtn;
    @BindView(R.id.cancel_others_rbtn)
    RadioButton cancelOthersRbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_city_cancel);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        // Binding must follow setContentView so the views it looks up are already in the layout.
        ButterKnife.bind(this);

        setNavBtn(R.mipmap.ic_back_gray, 0);
        setTitle(getResources().getText(R.string.cancel_order));
        orderId = getIntent().getStringExtra("orderId");
        // Starts the reason request; the list stays empty until its reply arrives.
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();

        VolleyRequestUtil.RequestPost(mContext, "http://api.travel.example/appdev/rest/api/ic/getAllCancleReason", "", params, new VolleyListenerInterface(mContext) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // Any nonzero errorCode leaves the list empty and the adapter unset.
                    if (result.getInt("errorCode") == 0) {
                        String strReasons = result.getJSONObject("data").get("cancelSelectors").toString();
                        // An empty JSON array skips the adapter: with "cancelSelectors": [] the
                        // adapter stays null, and the cancel button then sends nothing.
                        if (!"[]".equals(strReasons)) {
                            // With a raw Map type, Gson turns JSON numbers into Double, so a
                            // reason number of 3 is stored as 3.0.
                            data = new Gson().fromJson(strReasons, new TypeToken<ArrayList<Map>>() {
                            }.getType());
                            initAdapter();
                        }
                    }
                } catch (Exception e) {
                    // A missing field or malformed JSON is only printed, and the screen keeps no
                    // reasons.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    private void initAdapter() {
        // The adapter holds the user's choice; cancelOrder reads the selection back through
        // getChecked.
        adapter = new ReasonItemAdapter(this, data);
        cancelReasonsLV.setAdapter(adapter);
        cancelReasonsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @OnClick(R.id.cancel_btn)
    public void clicked(View view) {
        cancelOrder();
    }

    /**
     * 市际取消订单
     */
    private void cancelOrder() {
        Map<String, String> params = new HashMap<>();
        // No request is made when the reasons never loaded or none is checked, so the press is
        // ignored.
        if (adapter != null && adapter.getChecked() != null) {
            Map map = adapter.getChecked();
            params.put("uid", LocationApplication.uid);
            // The number arrives from Gson as a Double, so its text is "3.0" for a number of 3; it
            // is passed through AppUtils.getInt before being sent.
            params.put("reasonNumber", AppUtils.getInt(map.get("number").toString()));
            // The note sent is the chosen reason's own content text.
            params.put("reasonNote", map.get("content").toString());
            params.put("orderId", orderId);

            VolleyRequestUtil.RequestPost(mContext, "http://api.travel.example/appdev/rest/api/ic/cancelOrder", "", params, new VolleyListenerInterface(mContext) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        // Only errorCode 0 closes the screen; other codes and network errors are
                        // just logged, and the screen stays open for another try.
                        if (result.getInt("errorCode") == 0) {
                            LogUtils.e("cancelOrder===success===" + result.toString());
                            finish();
                        } else {
                            LogUtils.e("cancelOrder===message===" + result.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    LogUtils.e("cancelOrder===error===" + error.toString());
                }
            });
        }
    }


    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // Only the left title-bar button is handled, and it closes the screen without cancelling
        // the order.
        switch (component) {
            case LEFT:
                finish();
                break;
            default:
                break;
        }
    }
}
