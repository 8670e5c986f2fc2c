/*
 * Lists the user's orders that have no invoice yet, lets the user tick some or all of them, and
 * sends the ticked ones to PutInvoiceActivity as a JSON string. onCreate posts the user id to the
 * unbilled-orders endpoint. On success the response replaces tabOrders, and setData creates or
 * refreshes ThisAdapter and switches between the list and the empty view. Tick state lives in the
 * adapter's list_checked, which runs parallel to the order list. The select-all box and each row's
 * checkbox keep that state, the select-all box and the button color in step.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.invoice.TabOrdersBean;
import com.syremex.and.travel.bean.invoice.UnInvoiceWraper;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.JsonUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MineInvoiceActivity extends BaseActivity {

    @BindView(R.id.list_invoice)
    RecyclerView list_invoice;
    @BindView(R.id.lay_none)
    LinearLayout lay_none;
    @BindView(R.id.check_all)
    CheckBox check_all;
    @BindView(R.id.ln_bottom)
    LinearLayout ln_bottom;
    @BindView(R.id.btn_invoice)
    TextView btn_invoice;

    /**
     * Created on the first successful load and reused after that; it stays null until a response
     * arrives, which the click handlers check for.
     */
    private ThisAdapter adapter;
    /**
     * The adapter keeps this same list object, so clearing and refilling it changes the adapter's
     * data directly.
     */
    private List<TabOrdersBean> tabOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invoice);
        setBlue();
        AppManager.getAppManager().clear();
        AppManager.getAppManager().addActivity(this);
        setTitle("开具发票");
        setNavBtn(R.mipmap.ic_back_white, "");
        ButterKnife.bind(this);
        // The layout manager is set now because the adapter arrives later, from the asynchronous
        // request.
        list_invoice.setLayoutManager(new LinearLayoutManager(this));
        getOrderList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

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

    /**
     * By the time the click arrives, the box already shows its new state, which is copied to every
     * row's flag. Before the first load finishes there is no adapter, and only the button color
     * changes.
     */
    @OnClick(R.id.check_all)
    void checkAll(CheckBox check) {
        if (adapter != null) {
            adapter.setList(check.isChecked());
        }
        if (check.isChecked()) {
            btn_invoice.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_button));
        } else {
            btn_invoice.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_black));
        }
    }

    /**
     * Opens the next screen only when at least one row is ticked; otherwise the click does
     * nothing.
     */
    @OnClick(R.id.btn_invoice)
    void setBtn_invoice() {
        if (adapter != null && adapter.getCount() > 0) {
            Intent intent = new Intent(this, PutInvoiceActivity.class);
            intent.putExtra("ids", setIds(adapter.getSelectPosition()));
            startActivity(intent);
        }
    }

    /**
     * Builds one {"orderFrom", "orderId"} object per selected order, in list order. Two selected
     * orders give an array string with two such objects.
     */
    private String setIds(List<TabOrdersBean> list) {
        JsonArray array = new JsonArray();
        for (int x = 0; x < list.size(); x++) {
            JsonObject obj = new JsonObject();
            obj.addProperty("orderFrom", list.get(x).getOrderFrom());
            obj.addProperty("orderId", list.get(x).getId());
            array.add(obj);
        }
        return array.toString();
    }

    /**
     * Sends the logged-in uid in a POST request and handles the parsed reply or the network
     * failure in the callbacks below.
     */
    private void getOrderList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LocationApplication.uid);
        VolleyRequestUtil.AddRequestPost(this, "https://app.example/appdev/rest/api/user/getUnInvoice", "", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // Parsing errors and a missing data block both land in the catch below and
                    // show the generic data warning.
                    UnInvoiceWraper wraper = JsonUtils.fromJsonToO(result.toString(), UnInvoiceWraper.class);
                    // An error code of 0 means success; any other code shows the server's message
                    // and leaves the list as it was.
                    if (wraper.getErrorCode() == 0) {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it. A null or empty order list leaves tabOrders empty, and setData then
                        // shows lay_none.
                        tabOrders.clear();
                        if (wraper.getData().getTabOrders() != null && wraper.getData().getTabOrders().size() > 0) {
                            tabOrders.addAll(wraper.getData().getTabOrders());
                        }
                        setData();
                    } else {
                        ToastHelper.showToast(wraper.getMessage());
                    }
                } catch (Exception e) {
                    ToastHelper.showDataWarn();
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastHelper.showNetWarn();
            }
        });
    }

    /**
     * The first call attaches a new adapter, and later calls reset it, which also clears every
     * tick. A non-empty list shows the list and the bottom bar; an empty one shows only lay_none.
     */
    private void setData() {
        if (adapter == null) {
            adapter = new ThisAdapter(tabOrders);
            list_invoice.setAdapter(adapter);
        } else {
            adapter.resetData(tabOrders);
        }
        if (tabOrders != null && tabOrders.size() > 0) {
            list_invoice.setVisibility(View.VISIBLE);
            lay_none.setVisibility(View.GONE);
            ln_bottom.setVisibility(View.VISIBLE);
        } else {
            list_invoice.setVisibility(View.GONE);
            lay_none.setVisibility(View.VISIBLE);
            ln_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Index x of list_checked holds the tick for item x of list. Both the constructor and
     * resetData rebuild it with one false per item, so it must be rebuilt whenever the list
     * changes.
     */
    public class ThisAdapter extends RecyclerView.Adapter {

        private List<TabOrdersBean> list;
        private List<Boolean> list_checked;
        /**
         * The pattern uses literal Chinese date markers with Locale.CHINA; formatting uses the
         * device's default time zone.
         */
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

        private ThisAdapter(List<TabOrdersBean> list) {
            this.list = list;
            list_checked = new ArrayList<>();
            for (int x = 0; x < list.size(); x++) {
                list_checked.add(false);
            }
        }

        private void resetData(List<TabOrdersBean> list) {
            this.list = list;
            list_checked = new ArrayList<>();
            for (int x = 0; x < list.size(); x++) {
                list_checked.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Overwrites every row's flag with the same value and redraws all rows.
         */
        private void setList(boolean check) {
            for (int x = 0; x < list_checked.size(); x++) {
                list_checked.set(x, check);
            }
            notifyDataSetChanged();
        }

        /**
         * Counts the true flags; for example, [true, false, true] gives 2.
         */
        private int getCount() {
            int count = 0;
            for (int x = 0; x < list_checked.size(); x++) {
                if (list_checked.get(x)) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns the ticked orders in list order, or an empty list when none are ticked.
         */
        private List<TabOrdersBean> getSelectPosition() {
            List<TabOrdersBean> beans = new ArrayList<>();
            for (int x = 0; x < list_checked.size(); x++) {
                if (list_checked.get(x)) {
                    beans.add(list.get(x));
                }
            }
            return beans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(MineInvoiceActivity.this).inflate(R.layout.item_list_invoice_order, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ThisHolder holder1 = (ThisHolder) holder;
            TabOrdersBean bean = list.get(position);
            holder1.text_type.setText(bean.getOrderFromStr());
            // The timestamp is converted to a Long, and SimpleDateFormat reads that number as
            // milliseconds since the epoch.
            holder1.text_time.setText(simpleDateFormat.format(Long.valueOf(bean.getTimestamp())));
            holder1.text_start.setText(bean.getStartPoint());
            holder1.text_end.setText(bean.getEndPoint());
            // Holders are recycled, so the tick is restored from list_checked on every bind;
            // otherwise a reused row would show the previous row's state.
            holder1.check_item.setChecked(list_checked.get(position));
            holder1.check_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so the right flag is updated even if rows have moved.
                    list_checked.set(holder.getAdapterPosition(), holder1.check_item.isChecked());
                    int count = getCount();
                    // With 3 rows and 2 ticked, the count is 2, which differs from 3: select-all
                    // is unticked but the button is blue. With none ticked, the button turns
                    // transparent_black.
                    if (count > 0) {//改变button背景颜色
                        if (count == list.size()) {
                            check_all.setChecked(true);
                        } else {
                            check_all.setChecked(false);
                        }
                        btn_invoice.setBackgroundColor(ContextCompat.getColor(MineInvoiceActivity.this, R.color.blue_button));
                    } else {
                        btn_invoice.setBackgroundColor(ContextCompat.getColor(MineInvoiceActivity.this, R.color.transparent_black));
                        check_all.setChecked(false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Its fields are filled by the generated holder binding, which runs from
         * ButterKnife.bind(this, itemView) in the constructor.
         */
        protected class ThisHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.check_item)
            CheckBox check_item;
            @BindView(R.id.text_time)
            TextView text_time;
            @BindView(R.id.text_start)
            TextView text_start;
            @BindView(R.id.text_end)
            TextView text_end;
            @BindView(R.id.text_type)
            TextView text_type;

            private ThisHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }


}
