/*
 * Lists the user's invoices and opens a detail screen for a tapped row. Each onResume posts a
 * request; on errorCode 0 the JSON text at data.tabInvoiceList is parsed with Gson into
 * InvoiceInfo objects. Any other code, a parse exception or a network error shows an empty list
 * and the placeholder. The adapter holds the same list object as the activity, so setData refills
 * that list in place. The right title button opens MineInvoiceActivity.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.MyRecyclerViewDirection;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.bean.InvoiceInfo;
import com.syremex.and.travel.util.DoubleUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class InvoiceActivity extends BaseActivity {

    @BindView(R.id.list_invoice)
    RecyclerView list_invoice;
    @BindView(R.id.lay_none)
    LinearLayout lay_none;
    private List<InvoiceInfo> invoiceInfoList;
    private InvoiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_actiivty);
        setTitle("我的发票");
        setBlue();
        ButterKnife.bind(this);

        setNavBtn(R.mipmap.ic_back_white, "", 0, "开发票");
        setRightTextColor(ContextCompat.getColor(this, R.color.white));

        list_invoice.setLayoutManager(new LinearLayoutManager(this));
        list_invoice.addItemDecoration(new MyRecyclerViewDirection(this));
        // This list instance is shared with the adapter and must not be reassigned; setData clears
        // and refills it.
        invoiceInfoList = new ArrayList<>();

        adapter = new InvoiceAdapter(this, invoiceInfoList);
        adapter.setListener(new ClickItemListener() {
            @Override
            public void getData(InvoiceInfo invoiceInfo) {
                goDetail(invoiceInfo);
            }
        });
        list_invoice.setAdapter(adapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means the list is reloaded after returning from the detail or
        // new-invoice screens.
        getInvoices();
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                startActivity(new Intent(this, MineInvoiceActivity.class));
                break;
        }
    }

    private void getInvoices() {
        HashMap<String, String> params = new HashMap<>();
        VolleyRequestUtil.AddRequestPost(this, "http://api.example/appdev/rest/api/user/getInvoice", "", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {


                try {
                    // Only errorCode 0 counts as success; any other code shows the empty state.
                    if (result.getInt("errorCode") == 0) {
                        // The local list shadows the field. A missing key throws JSONException. A
                        // null parse result makes addAll throw. Both are caught below and fall
                        // back to an empty list.
                        List<InvoiceInfo> invoiceInfoList = new Gson().fromJson(
                                result.getJSONObject("data").getString("tabInvoiceList"),
                                new TypeToken<List<InvoiceInfo>>() {
                                }.getType()
                        );
                        setData(invoiceInfoList);
                    } else {
                        setData(new ArrayList<InvoiceInfo>());
                    }

                } catch (Exception e) {
                    setData(new ArrayList<InvoiceInfo>());
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                setData(new ArrayList<InvoiceInfo>());
            }
        });

    }

    private void setData(List<InvoiceInfo> invoiceInfoList) {
        this.invoiceInfoList.clear();
        this.invoiceInfoList.addAll(invoiceInfoList);
        adapter.notifyDataSetChanged();
        // The adapter reads the shared list, so its count equals the list size just refilled; zero
        // items shows lay_none and hides the list.
        if (list_invoice.getAdapter().getItemCount() <= 0) {
            lay_none.setVisibility(View.VISIBLE);
            list_invoice.setVisibility(View.GONE);
        } else {
            lay_none.setVisibility(View.GONE);
            list_invoice.setVisibility(View.VISIBLE);
        }

    }

    public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceHolder> {

        private List<InvoiceInfo> list;
        private Context context;
        /**
         * Times are shown as "yyyy-MM-dd HH:mm". The Locale fixes symbols, but the timezone is
         * still the device default.
         */
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        private ClickItemListener listener;

        private InvoiceAdapter(Context context, List<InvoiceInfo> list) {
            this.list = list;
            this.context = context;
        }

        private void setListener(ClickItemListener listener) {
            this.listener = listener;
        }

        private void resetData(List<InvoiceInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }


        @Override
        public InvoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InvoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_list_invoice, parent, false));
        }

        @Override
        public void onBindViewHolder(InvoiceHolder holder, int position) {
            InvoiceInfo info = list.get(position);
            holder.invoice_company.setText(info.getCompany_title());
            String amount = DoubleUtils.toDouble(Double.valueOf(info.getInvoice_amount())) + "元";
            holder.invoice_money.setText(amount);
            // The time value is turned into a Long and formatted as epoch milliseconds; a
            // non-numeric value would throw NumberFormatException during binding.
            holder.invoice_time.setText(simpleDateFormat.format(Long.valueOf(info.getTime())));
            holder.invoice_status.setText(getStatus(info.getInvoice_flg()));
            // The position is stored in the row's tag on every bind, so a recycled row always
            // carries its current index for clickItem.
            holder.ll_item.setTag(position);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Maps the invoice flag to a label: 2 gives "已开票", 3 gives "开票失败", and 1 or any other
         * value gives "已申请".
         */
        private String getStatus(int type) {
            String status;
            switch (type) {
                case 1:
                    status = "已申请";
                    break;
                case 2:
                    status = "已开票";
                    break;
                case 3:
                    status = "开票失败";
                    break;
                default:
                    status = "已申请";
                    break;
            }
            return status;
        }

        protected class InvoiceHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.invoice_company)
            TextView invoice_company;
            @BindView(R.id.invoice_money)
            TextView invoice_money;
            @BindView(R.id.invoice_time)
            TextView invoice_time;
            @BindView(R.id.invoice_status)
            TextView invoice_status;
            @BindView(R.id.ll_item)
            LinearLayout ll_item;


            private InvoiceHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.ll_item)
            void clickItem(View view) {
                if (listener != null) {
                    // Reads the index stored by onBindViewHolder. When no listener is set, taps
                    // are ignored.
                    int position = (int) view.getTag();
                    listener.getData(list.get(position));
                }

            }
        }
    }

    private interface ClickItemListener {
        void getData(InvoiceInfo invoiceInfo);
    }

    private void goDetail(InvoiceInfo invoiceInfo) {
        // The tapped InvoiceInfo travels to the detail screen under the extra key "info".
        Intent intent = new Intent(this, InvoiceDetailActivity.class);
        intent.putExtra("info", invoiceInfo);
        startActivity(intent);
    }
}
