/*
 * Shows the cancel reasons fetched from the server and submits the checked one to cancel the order
 * whose id arrived in the intent extra orderId. The reasons load once in onCreate, and until that
 * response arrives adapter is null, so the button only asks for a reason. A successful cancel
 * shows a toast and closes the screen. A failure code shows the server's message in a toast.
 */
package com.syremex.and.travel.travel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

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
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 撤销订单：选择原因后提交
 */
public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ReasonItemAdapter adapter;
    private List<Map> data = new ArrayList<>();
    private String orderId;
    private ListView cancelReasonsLV;
    private Button cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_cancel_order);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        cancelReasonsLV = (ListView) findViewById(R.id.cancel_reasons_lv);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        setNavBtn(R.mipmap.ic_back_gray, 0);
        setTitle(getResources().getText(R.string.cancel_order));
        orderId = getIntent().getStringExtra("orderId");
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // Posts with no parameters; only errorCode 0 fills the list, and any other code leaves it
        // empty with no toast.
        VolleyRequestUtil.RequestPost(mContext, "http://app.travel.example/appdev/rest/api/travel/mobile/getAllCancleReason", "", params, new VolleyListenerInterface(mContext) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        String strReasons = result.getJSONObject("data").get("cancelSelectors").toString();
                        // Gson parses each reason into an untyped Map, so its numbers arrive as
                        // Double.
                        data = new Gson().fromJson(strReasons, new TypeToken<ArrayList<Map>>() {
                        }.getType());
                        adapter = new ReasonItemAdapter(mContext, data);
                        cancelReasonsLV.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showNetWarn();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastHelper.showNetWarn();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Covers both a click before the reasons loaded and a list with no reason checked.
        if (adapter == null || adapter.getChecked() == null) {
            ToastHelper.showToast(getString(R.string.cancel_reason_select));
            return;
        }
        cancelOrder(adapter.getChecked());
    }

    private void cancelOrder(Map map) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LocationApplication.uid);
        // Because of the Double parsing, a reason number 3 reaches AppUtils.getInt as the text
        // 3.0.
        params.put("reasonNumber", AppUtils.getInt(map.get("number").toString()));
        params.put("reasonNote", map.get("content").toString());
        params.put("orderId", orderId);

        VolleyRequestUtil.RequestPost(mContext, "http://app.travel.example/appdev/rest/api/travel/mobile/cancelOrder", "", params, new VolleyListenerInterface(mContext) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        ToastHelper.showToast(getString(R.string.cancel_order_done));
                        finish();
                    } else {
                        ToastHelper.showToast(result.getString("message"));
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged; the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtils.e("cancelOrder===error===" + error.toString());
                ToastHelper.showNetWarn();
            }
        });
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // Only the left title-bar button closes the screen.
        if (component == TitleBar.LEFT) {
            finish();
        }
    }
}
