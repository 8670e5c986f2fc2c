/*
 * Shows the order-finished screen and offers an evaluation dialog. On each resume until an
 * evaluation succeeds, getTags posts types=2 to getTagInfo and takes the first inner list of
 * typeListList. setList then turns that list's names into the dialog's choices. Submitting the
 * dialog passes the rating and tag to evaluate, which posts them with the intent's order_id. On
 * success it sets evaluated and asks AppManager to finish the other activities, the same call the
 * home link makes.
 */
package com.syremex.and.travel.activity.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.ViewBindUtil;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.OrderEvaluateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderFinishActivity extends BaseActivity implements View.OnClickListener {

    protected TextView text_home;
    private OrderEvaluateDialog dialog;
    /**
     * Set only after setUserEvaluation succeeds; onResume checks it to stop refetching.
     */
    private boolean evaluated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_order_finish);
        setTitle(getResources().getText(R.string.text_payment_successful));
        setNavBtn(R.mipmap.ic_back_gray, 0);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    /**
     * 标题栏按钮和logo的响应函数
     */
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        if (component.equals(TitleBar.LEFT)) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags are fetched on every resume until an evaluation succeeds. The dialog is created only
        // once, so later fetches just show it again.
        if (evaluated) {
            return;
        }
        getTags();
    }

    private void initView() {
        // text_home is not assigned anywhere else in this class, so the listener line below relies
        // on bindViews having filled it from the decor view.
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
        text_home.setOnClickListener(this);
    }

    private void setDialog(List<String> tags) {
        // Tags passed on later calls are ignored, because build runs only when the dialog is first
        // created.
        if (dialog == null) {
            dialog = new OrderEvaluateDialog(this).build(tags);
            dialog.submit(new OrderEvaluateDialog.OnGetSelect() {
                @Override
                public void getSelect(String rating, String tag) {
                    evaluate(rating, tag);
                }
            });
        }
        dialog.show();
    }

    private void getTags() {
        HashMap<String, String> map = new HashMap<>();

        map.put("types", "2");
        VolleyRequestUtil.RequestPost(OrderFinishActivity.this,
                "https://app.travel-service.example/appdev/rest/api/travel/mobile/getTagInfo", "", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        List<List<Tags>> tags = new Gson().fromJson(result.getJSONObject("data").getString("typeListList"), new TypeToken<List<List<Tags>>>() {
                        }.getType());
                        // Only the first inner list is used. An empty outer list or a missing key
                        // throws inside the try and is only printed, so no dialog appears.
                        setList(tags.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors are silent; the next resume tries again.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    private void setList(List<Tags> list) {
        // No tags means no dialog at all.
        if (list == null || list.size() == 0) {
            return;
        }
        List<String> str = new ArrayList<>();
        for (Tags tags : list) {
            str.add(tags.getName());
        }
        setDialog(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_home:
                AppManager.getAppManager().finishOtherAtivity();
                break;
            default:
                break;
        }
    }

    private void evaluate(String evaluation, String tags) {

        HashMap<String, String> map = new HashMap<>();
        // getStringExtra returns null when the launching intent carried no order_id, and that null
        // is put into the map as is.
        map.put("order_id", getIntent().getStringExtra("order_id"));
        map.put("evaluation", evaluation);
        map.put("tags", tags);
        VolleyRequestUtil.RequestPost(OrderFinishActivity.this,
                "https://app.travel-service.example/appdev/rest/api/travel/mobile/setUserEvaluation", "", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        evaluated = true;
                        AppManager.getAppManager().finishOtherAtivity();
                    } else {
                        ToastHelper.showToast(result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * Gson target for the entries of typeListList; only name is read in this class.
     */
    class Tags {
        public Tags(String id, String name) {
            this.id = id;
            this.name = name;
        }

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
