/*
 * Shows one tab of trip orders for a single status, loaded page by page from a server into a
 * RecyclerView with pull-to-refresh and load-more. getBean builds the fragment with a TripStatus,
 * and onCreate reads it back from the arguments when needed. onResume and pull refresh reset the
 * page to 1 and call getOrders, while load-more moves to the next page first. getOrders posts
 * status, user id and page, parses the reply with Gson into the shared orderList, and then either
 * notifies the adapter directly or sends message 1 to ThisHandler, whose setData switches between
 * rows and the empty message and reports the result to NewTripActivity.
 */
package com.syremex.and.travel.fragment.trip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.MyRecyclerViewDirection;
import com.syremex.and.travel.activity.person.center_new.NewTripActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 基类 子fragment
 */
public class BaseTripFragment extends Fragment {

    private static final String TAG = "BaseTripFragment";

    /**
     * getStatus maps these in order to the numbers 1 to 6, which are sent as the request type and
     * compared with the host activity's selected tab plus one.
     */
    public enum TripStatus {
        status_1,status_2,status_3,status_4,status_5,status_6
    }

    /**
     * Page number sent with each request: it starts at 1, goes back to 1 on resume and refresh,
     * goes up on load-more and goes down again when that load fails.
     */
    private int offset = 1;
    /**
     * Set by the pull listeners and cleared when any reply or error arrives; while set, a
     * non-empty reply only notifies the existing adapter instead of going through setData.
     */
    private boolean isLoadmore = false,isRefresh = false;
    protected RecyclerView list_trip;
    protected LinearLayout lay_msg;
    protected TextView text_msg;
    protected ThisHandler thisHandler;
    private RefreshLayout refreshLayout;
    protected ThisAdapter adapter;
    /**
     * Set by getBean, or read from the "status" argument in onCreate when the field is still null.
     */
    private TripStatus status;
    protected static BaseTripFragment baseTripFragment;
    /**
     * The adapter keeps this same list object, so clearing or adding here changes what the list
     * shows as soon as the adapter is notified.
     */
    protected List<OrderInfo> orderList = new ArrayList<>();


    /**
     * The static field always points at the most recently created instance. The status is set on
     * the field and also kept in the arguments.
     */
    public static BaseTripFragment getBean(TripStatus tripStatus) {
        baseTripFragment = new BaseTripFragment();
        baseTripFragment.status = tripStatus;
        Bundle args = new Bundle();
        args.putSerializable("status", tripStatus);
        baseTripFragment.setArguments(args);
        return baseTripFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is only null when this instance was not set up by getBean, so the argument
        // bundle is the fallback source.
        if (status == null && getArguments() != null) {
            status = (TripStatus) getArguments().getSerializable("status");
        }
        // Created before any request is sent, because the response callback posts to it.
        thisHandler = new ThisHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_base,container,false);
        initView(view);
        return view;
    }

    /**
     * Message 1 is the only message handled; it hands the reply's result to setData.
     */
    protected static class ThisHandler extends Handler {
        protected BaseTripFragment fragment;
        private ThisHandler(BaseTripFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the update once the fragment is detached, since setData works with views and
            // the activity.
            if(fragment.getActivity() != null)
            switch (msg.what) {
                case 1:
                    fragment.setData();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded when nothing has been shown yet, when this tab is visible, or for
        // statuses 1 to 4 on every resume. For example, a hidden status_5 tab that already has an
        // adapter sends no request.
        if(adapter == null || getUserVisibleHint() || getStatus() <= 4 ) {
            offset = 1;
            getOrders(getStatus());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while already resumed runs onResume again, so a tab reloads when it is
        // switched to; becoming hidden only calls onPause, which adds nothing of its own.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    private void initView(View view) {
        list_trip = (RecyclerView) view.findViewById(R.id.list_trip);
        lay_msg = (LinearLayout) view.findViewById(R.id.lay_msg);
        text_msg = (TextView) view.findViewById(R.id.text_msg);
        // The empty message includes the status label, so status_3 gives "暂无待付款订单".
        String s = "暂无" + getStatusString() + "订单";
        text_msg.setText(s);
        list_trip.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置recyclerView的分界线
        list_trip.addItemDecoration(new MyRecyclerViewDirection(getActivity(),R.drawable.list_divider_big));
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Has to run after refreshLayout is found, because setPullRefresher uses it.
        setPullRefresher();
    }

    private void setData() {
        if(orderList != null && orderList.size() > 0) {
            list_trip.setVisibility(View.VISIBLE);
            lay_msg.setVisibility(View.GONE);
            // The first rows create the adapter; later results pass the same orderList to reset,
            // which redraws it.
            if(adapter == null) {
                adapter = new ThisAdapter(orderList);
                list_trip.setAdapter(adapter);
            } else {
                adapter.reset(orderList);
            }
            // Only statuses 1 to 4 report when they have rows, using status minus one as the
            // index: status_2 calls resetStatusNew(1, true). When the list is empty, every status
            // reports false.
            if(getActivity()!=null && getActivity() instanceof NewTripActivity && getStatus() <= 4) {
                ((NewTripActivity) getActivity()).resetStatusNew(getStatus() - 1, true);
            }
        } else {
            list_trip.setVisibility(View.GONE);
            if(getActivity()!=null && getActivity() instanceof NewTripActivity) {
                ((NewTripActivity) getActivity()).resetStatusNew(getStatus() - 1, false);
            }
            none();
        }
    }

    /**
     * Returns 0 when no status is set, otherwise the enum position plus one: status_4 gives 4.
     */
    private int getStatus() {
        int n = 0;
        if(status == null) {
            n = 0;
        } else {
            switch (status) {
                case status_1:
                    n = 1;
                    break;
                case status_2:
                    n = 2;
                    break;
                case status_3:
                    n = 3;
                    break;
                case status_4:
                    n = 4;
                    break;
                case status_5:
                    n = 5;
                    break;
                case status_6:
                    n = 6;
                    break;
            }
        }
        return n;
    }

    /**
     * Gives an empty label when no status is set. The label also fills every row's status text.
     */
    private String getStatusString() {
        String n = "";
        if(status == null) {
            n = "";
        } else {
            switch (status) {
                case status_1:
                    n = "预约中";
                    break;
                case status_2:
                    n = "行程中";
                    break;
                case status_3:
                    n = "待付款";
                    break;
                case status_4:
                    n = "待评价";
                    break;
                case status_5:
                    n = "已完成";
                    break;
                case status_6:
                    n = "已取消";
                    break;
            }
        }
        return n;
    }

    /**
     * A type of 1 gives "即时" whatever type2 is. Otherwise type2 1 to 4 picks one of four labels,
     * and any other type2 keeps "预约": for example, (2, 3) gives "接站".
     */
    private String getTypeString(int type,int type2) {
        String n = "预约";
        if(type == 1) {
            n = "即时";
        } else {
            switch (type2) {
                case 1:
                    n = "接机";
                    break;
                case 2:
                    n = "送机";
                    break;
                case 3:
                    n = "接站";
                    break;
                case 4:
                    n = "送站";
                    break;
            }
        }
        return n;
    }


    /**
     * The request tag joins a fixed prefix with the state, for example "GET_ALL_ORDER3". The
     * callback keeps this map, so the offset it checks is the one sent, not the field's value
     * later.
     */
    protected void getOrders(int state) {
        HashMap<String,String> map = new HashMap<>();
        map.put("type",""+state);
        map.put("uid", LocationApplication.uid);
        map.put("offset",""+offset);
        // Sends nothing while the fragment is detached.
        if(getContext()!=null) {
            VolleyRequestUtil.AddRequestPost(getActivity(), "https://app.travel-service.example/appdev/rest/api/travel/mobile/getAllOrder", "GET_ALL_ORDER" + state, map, new VolleyListenerInterface(getActivity()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        // Page 1 replaces the list and later pages append to it. Both refresh and
                        // a first load ask for offset 1, so stale rows are dropped before the new
                        // ones are added, whatever page was asked for since.
                        if (result.getInt("errorCode") == 0) {
                            if("1".equals(map.get("offset"))) {
                                orderList.clear();
                            }
                            // The order list is turned back into text, so an empty page is found
                            // by comparing it with "[]".
                            String strOrders = result.getJSONObject("data").get("orderList").toString();
                            if(!"[]".equals(strOrders)) {
                                Gson gson = new Gson();
                                List<OrderInfo> newList = gson.fromJson(strOrders, new TypeToken<ArrayList<OrderInfo>>() {
                                }.getType());
                                orderList.addAll(newList);
                                // During a refresh or load-more with an existing adapter,
                                // notifying is enough because the adapter already holds orderList.
                                // The return skips message 1 and so also skips setData and the
                                // activity update.
                                if (adapter != null && (isRefresh || isLoadmore)) {
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            } else {
                                // An empty later page during load-more leaves the list and
                                // the views as they are. This covers the last page being reached.
                                if (!"1".equals(map.get("offset"))) {
                                    return;
                                }
                                // An empty first page clears the rows, and message 1 is still sent
                                // so that setData hides the list and reports false.
                                orderList.clear();
                                none();
                            }
                            thisHandler.sendEmptyMessage(1);
                        } else {
                            // A nonzero errorCode shows the same network toast as a failed
                            // request, but only inside NewTripActivity.
                            if(getActivity() !=null && getActivity() !=null && getActivity() instanceof NewTripActivity) {
                                ToastHelper.showToast("当前网络不可用，请检查网络连接");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including the early returns and parse exceptions, so
                        // the next pull starts with both flags cleared.
                        isLoadmore = false;
                        isRefresh = false;
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Undoes the page step of a failed load-more, so the next pull asks for the
                    // same page again: a failure at offset 3 sets it back to 2.
                    if (isLoadmore && offset > 1) {
                        offset--;
                    }
                    isLoadmore = false;
                    isRefresh = false;
                    if(getActivity() !=null && getActivity() !=null && getActivity() instanceof NewTripActivity) {
                        ToastHelper.showToast("当前网络不可用，请检查网络连接");
                    }
                }
            });
        }
    }

    //暂无订单时显示提示
    private void none() {
        if(getActivity()!=null && getActivity() instanceof NewTripActivity) {
            list_trip.setVisibility(View.GONE);
            NewTripActivity activity = (NewTripActivity) getActivity();
            // The empty message appears only when this tab's status equals the selected index plus
            // one, so a selected index of 2 shows it only for status_3.
            if(activity.getSelectedItem() + 1 == getStatus()) {
                lay_msg.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置上拉下拉
    private void setPullRefresher() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The flag is set before the request so that the reply takes the notify-only path.
                // Clearing the list and notifying right away removes old rows before the reply
                // arrives.
                isRefresh = true;
                offset = 1;
                orderList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getOrders(getStatus());
                // Ends the header animation after a fixed delay, whether or not the reply has
                // arrived.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadmore = true;
                // The page goes up before getOrders so that the map records the new page.
                offset++;
                getOrders(getStatus());
                refreshlayout.finishLoadmore(2000);
                // Also ends any refresh animation that is still running.
                refreshlayout.finishRefresh();
            }
        });
    }


    private class ThisAdapter extends RecyclerView.Adapter{


        private List<OrderInfo> list;
        /**
         * A Long passed to SimpleDateFormat is formatted as milliseconds since the epoch, in the
         * year-month-day hour:minute pattern.
         */
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

        private ThisAdapter(List<OrderInfo> list) {
            this.list = list;
        }

        /**
         * setData passes the same orderList here, so this mainly redraws the rows.
         */
        private void reset(List<OrderInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_list_trip_finish,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ThisHolder) holder).text_time.setText(simpleDateFormat.format(Long.valueOf(list.get(position).getShow_time())));
            ((ThisHolder) holder).text_start.setText(list.get(position).getStart_poinit());
            ((ThisHolder) holder).text_end.setText(list.get(position).getEnd_point());
            ((ThisHolder) holder).text_type.setText(getTypeString(list.get(position).getOrder_type(),list.get(position).getOrder_type2()));
            ((ThisHolder) holder).text_status.setText(getStatusString());

            ((ThisHolder) holder).lay_trip_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TravelActivity.class);
                    // The position is read when the row is clicked, so it matches the row's
                    // current place; the order id is sent to TravelActivity as "order_Id".
                    intent.putExtra("order_Id",list.get(holder.getAdapterPosition()).getOrder_id());
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is the orderList passed in at construction, so it is never null here.
            return list.size();
        }

        /**
         * Each row's views are looked up once, when the holder is made, and reused on every bind.
         */
        private class ThisHolder extends RecyclerView.ViewHolder{

            private TextView text_time,text_start,text_end,text_type,text_status;
            private LinearLayout lay_trip_bg;
            private ThisHolder(View itemView) {
                super(itemView);
                text_time = (TextView) itemView.findViewById(R.id.text_time);
                text_start = (TextView) itemView.findViewById(R.id.text_start);
                text_end = (TextView) itemView.findViewById(R.id.text_end);
                text_type = (TextView) itemView.findViewById(R.id.text_type);
                text_status = (TextView) itemView.findViewById(R.id.text_status);
                lay_trip_bg = (LinearLayout) itemView.findViewById(R.id.lay_trip_bg);
            }
        }
    }


}
