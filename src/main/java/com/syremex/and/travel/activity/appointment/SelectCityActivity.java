/*
 * Presents a city picker that loads a grouped city list from a server and shows it as sections,
 * with a side index and a search box that swaps in a result list while it holds text. Network
 * callbacks parse the JSON with Gson into fields, then post message 100 (full list) or 200 (search
 * results) to ThisHandler, which calls setData or setSearchData. Choosing a city in either list
 * stores it through LocationApplication.putCity, returns it as the RESULT_OK extra "city", and
 * finishes. The boolean intent extra "showTitle" switches between a titled header and the default
 * header with the locate row.
 */
package com.syremex.and.travel.activity.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.adapter.VerticalDecoration;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.CityBean;
import com.syremex.and.travel.bean.CityList;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.CitySetPreference;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.ViewBindUtil;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.ListNameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Both click targets handled by onClick are back buttons, and they finish without setting a
 * result.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * None of the view fields is assigned in this class except through ViewBindUtil.bindViews in
     * initView, so they must not be used before it runs.
     */
    protected ImageView img_back;
    protected TextView frame_text;
    protected RecyclerView list_city;
    protected ListNameView list_name;
    protected TextView text_locate;
    protected RecyclerView list_search_name;
    protected EditText edit_search;
    protected FrameLayout lay_all;
    protected LinearLayout lay_search_name;

    private ImageView img_title_back;
    private RelativeLayout rl_title;
    private TextView text_title;
    private LinearLayout ln_position;
    /**
     * Read from the "showTitle" intent extra in onCreate; it picks the header layout and also caps
     * the history section at three cities in setIndex.
     */
    boolean showTitle = false;
    String title = "";
    private Gson gson = new Gson();
    /**
     * Kept in step with list_title: list_title.get(i) names the group list_list_city.get(i), and
     * setData builds sections only when the two sizes match.
     */
    private ArrayList<ArrayList<CityBean>> list_list_city = new ArrayList<>();
    private ArrayList<String> list_title = new ArrayList<>();
    private ArrayList<CityBean> list_hot_city = new ArrayList<>();
    private ArrayList<CityBean> list_history_city = new ArrayList<>();
    protected ThisListAdapter adapter;
    protected ThisListDetailAdapter adapter_search;
    /**
     * setData appends sections here in display order: history (if any), hot, then one per title;
     * the index in setIndex relies on this order.
     */
    private ArrayList<CityList> list_cities = new ArrayList<>();
    /**
     * Replaced by each accepted search response and read by setSearchData.
     */
    private ArrayList<CityBean> list_city_search = new ArrayList<>();
    protected CitySetPreference citySetPreference;
    private ThisHandler handler;

    @Override
    protected void HandleTitleBarEvent(TitleBar titleBar, View v) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_select_city);
        hideTitleBar();
        initView();
        // Cancels pending requests in the shared queue under this tag, and only when the queue
        // exists, before this screen starts its own request.
        if (LocationApplication.getRequestQueue() != null)
            LocationApplication.getRequestQueue().cancelAll("");
        showTitle = getIntent().getBooleanExtra("showTitle", false);
        title = getIntent().getStringExtra("title");
        // Titled mode shows the title bar with its own back button and hides the plain back button
        // and the locate row.
        if (showTitle) {
            text_title.setText(title);
            rl_title.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
            ln_position.setVisibility(View.GONE);
            edit_search.setHint("请输入地点名称");
        } else {
            text_title.setText(title);
            rl_title.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
            ln_position.setVisibility(View.VISIBLE);
            edit_search.setHint("输入城市名");
        }
        // getData runs before handler is assigned; its callback reads handler only when the
        // response arrives, so this relies on the response coming after onCreate returns.
        getData();
        handler = new ThisHandler(this);
    }

    /**
     * list_city gets its LinearLayoutManager here, which the scroll listener and the index click
     * later cast to, so this must run before setData.
     */
    private void initView() {
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
        img_back.setOnClickListener(this);
        img_title_back.setOnClickListener(this);
        citySetPreference = new CitySetPreference(this);
        // The full list starts visible and the search panel hidden.
        setListVisiable(true);
        list_city.setLayoutManager(new LinearLayoutManager(this));
        list_search_name.setLayoutManager(new LinearLayoutManager(this));
        list_search_name.addItemDecoration(new VerticalDecoration(SelectCityActivity.this));
    }

    //在后面延迟生成的东西上面加监听
    private void setListener() {
        list_city.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (list_city.getLayoutManager() == null || (list_city.getAdapter() == null))
                    return;
                // Shows the name of the first visible section in frame_text, which acts as a
                // sticky section header over the list.
                int x = ((LinearLayoutManager) list_city.getLayoutManager()).findFirstVisibleItemPosition();
                if ((x >= 0) && (x < list_city.getAdapter().getItemCount())) {
                    CityList cityList = ((ThisListAdapter) list_city.getAdapter()).getVisitableCity(x);
                    if (cityList == null || cityList.getCity_name() == null)
                        return;
                    frame_text.setText(cityList.getCity_name());
                }
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty: "  " restores the full list
                // and sends no request.
                String str = s.toString().trim();
                boolean x = str.equals("");
                setListVisiable(x);
                if (!x) {
                    // Every non-empty change sends a request; responses that no longer match the
                    // box are dropped in getCityByName.
                    getCityByName(str);
                }
            }
        });
    }

    /**
     * Routes work from the network callbacks onto this handler: what 100 rebuilds the full list,
     * what 200 shows search results, and other codes are ignored. It holds a strong reference to
     * the activity.
     */
    private static class ThisHandler extends Handler {
        private SelectCityActivity activity;

        private ThisHandler(SelectCityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null)
                return;
            switch (msg.what) {
                case 100:
                    activity.setData();
                    break;
                case 200:
                    activity.setSearchData();
                    break;
            }
        }
    }

    //获取城市列表
    private void getData() {
        // Accepts the response only when errorCode is 0, then parses data.city as a list of city
        // groups, data.titles as their names and data.hotCityList as the hot cities. On any other
        // code or a request error nothing changes and no message is sent.
        VolleyRequestUtil.RequestGet(SelectCityActivity.this, "http://api.example:9310/share/getCity", "", new JSONObject(),
                new VolleyListenerInterface(SelectCityActivity.this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            if (result.getInt("errorCode") == 0) {
                                list_list_city = gson.fromJson(result.getJSONObject("data").getString("city"), new TypeToken<ArrayList<ArrayList<CityBean>>>() {
                                }.getType());
                                list_title = gson.fromJson(result.getJSONObject("data").getString("titles"), new TypeToken<ArrayList<String>>() {
                                }.getType());
                                list_hot_city = gson.fromJson(result.getJSONObject("data").getString("hotCityList"), new TypeToken<ArrayList<CityBean>>() {
                                }.getType());
                                // Sent only after all three fields parse; if a later key throws,
                                // the earlier fields are already replaced but setData never runs.
                                handler.sendEmptyMessage(100);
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
     * Exactly one of the full list container and the search container is visible at a time.
     */
    private void setListVisiable(boolean visiable) {
        if (visiable) {
            lay_all.setVisibility(View.VISIBLE);
            lay_search_name.setVisibility(View.GONE);
        } else {
            lay_all.setVisibility(View.GONE);
            lay_search_name.setVisibility(View.VISIBLE);
        }
    }

    //search
    private void getCityByName(final String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        VolleyRequestUtil.RequestPost(SelectCityActivity.this, "http://api.example:9310/share/getCityByName", "", map,
                new VolleyListenerInterface(SelectCityActivity.this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            if (result.getInt("errorCode") == 0) {
                                // Discards stale answers: if "sh" was sent but the box now reads
                                // "she", the "sh" response is dropped, so only the latest query's
                                // results are shown.
                                if (!name.equals(edit_search.getText().toString().trim()))
                                    return;
                                list_city_search = gson.fromJson(result.getJSONObject("data").getString("city"), new TypeToken<ArrayList<CityBean>>() {
                                }.getType());
                                handler.sendEmptyMessage(200);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_title_back:
                finish();
                break;
        }
    }

    //设置右边的小名称列表，
    private void setIndex() {
        ArrayList<String> s = new ArrayList<>();
        if (citySetPreference.getCity() != null && citySetPreference.getCity().size() != 0) {
            s.add("历史");
            // Rebuilt from LocationApplication's stored city list, which setData reads right after
            // this method returns.
            list_history_city = new ArrayList<>();
            if (showTitle) {
                // In titled mode history shows at most three cities: five stored gives the first
                // three, and two stored gives both.
                if (LocationApplication.getInstance().getCityBeanList().size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        list_history_city.add(LocationApplication.getInstance().getCityBeanList().get(i));
                    }
                } else {
                    list_history_city.addAll(LocationApplication.getInstance().getCityBeanList());
                }
            } else {
                list_history_city.addAll(LocationApplication.getInstance().getCityBeanList());
            }
        }
        s.add("热门");
        s.addAll(list_title);
        list_name.setStringList(s);
        list_name.setListener(new ListNameView.onClickItem() {
            @Override
            public void click(int position, String s) {
                ToastHelper.showToast(s);
                ((LinearLayoutManager) (list_city.getLayoutManager())).scrollToPositionWithOffset(position, 0);
            }
        });
        // Measures frame_text with unspecified specs to get its natural height, then offsets the
        // index down by that height and aligns it to the end, so the index starts below the sticky
        // header.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        frame_text.measure(w, h);
        list_name.measure(w, h);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (list_name.getLayoutParams());
        params.setMargins(0, frame_text.getMeasuredHeight(), 0, 0);
        params.gravity = Gravity.END;
        list_name.setLayoutParams(params);
    }

    /**
     * Order matters: setIndex fills list_history_city, which is read just below. Sections of type
     * 1 (history, hot) render as grids and type 2 (title groups) as vertical lists.
     */
    private void setData() {
        setListener();
        setIndex();
        if (list_history_city != null && list_history_city.size() > 0) {
            CityList cityList = new CityList("历史城市", 1, list_history_city);
            list_cities.add(cityList);
        }
        CityList cityList = new CityList("热门城市", 1, list_hot_city);
        list_cities.add(cityList);
        // Title groups are added only when both lists exist, are non-empty and have equal sizes;
        // for example, 3 titles and 2 groups add no groups, leaving only history and hot.
        if (list_title == null || list_list_city == null || (list_title.size() != list_list_city.size()) || list_title.size() <= 0) {

        } else {
            for (int i = 0; i < list_title.size(); i++) {
                list_cities.add(new CityList(list_title.get(i), 2, list_list_city.get(i)));
            }
        }
        // A later call reuses the adapter and gives it the new section list.
        if (adapter == null) {
            adapter = new ThisListAdapter(this, list_cities);
        } else {
            adapter.resetData(list_cities);
        }
        list_city.setAdapter(adapter);
    }

    /**
     * An empty or null result hides only the inner result list; lay_search_name stays visible, so
     * the full list does not come back until the box is cleared.
     */
    private void setSearchData() {
        if (list_city_search == null || list_city_search.size() <= 0) {
            list_search_name.setVisibility(View.GONE);
        } else {
            list_search_name.setVisibility(View.VISIBLE);
            // Wraps the results in one unnamed section of type 2, so the detail adapter inflates
            // vertical rows.
            CityList cityList = new CityList("", 2, list_city_search);
            if (adapter_search == null) {
                adapter_search = new ThisListDetailAdapter(this, cityList);
                list_search_name.setAdapter(adapter_search);
                // The click listener is attached only when the adapter is created; later searches
                // reuse it through resetData.
                adapter_search.setListener(new getCity() {
                    @Override
                    public void city(CityBean cityBean) {//点击城市，返回到MainActivity
                        LocationApplication.getInstance().putCity(cityBean);
                        // The intent serves only as result data for setResult; MainActivity is not
                        // started from here.
                        Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
                        intent.putExtra("city", cityBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else {
                adapter_search.resetData(cityList);
                // Needed because resetData in ThisListDetailAdapter does not refresh the view by
                // itself.
                adapter_search.notifyDataSetChanged();
            }
        }
    }

    /**
     * Renders one row per section, each holding a nested RecyclerView with its own
     * ThisListDetailAdapter. Its view type is the section's city type, so a recycled holder is
     * only rebound to a section of the same type. That matters because each holder's layout
     * manager is configured once.
     */
    private class ThisListAdapter extends RecyclerView.Adapter {
        private List<CityList> cityLists;
        private Context context;

        private ThisListAdapter(Context context, List<CityList> cityLists) {
            this.context = context;
            this.cityLists = cityLists;
        }

        private void resetData(List<CityList> cityLists) {
            this.cityLists = cityLists;
            notifyDataSetChanged();
        }

        /**
         * Returns null for an empty list; the position must already be in range, which the scroll
         * listener checks before calling.
         */
        private CityList getVisitableCity(int position) {
            return cityLists != null && cityLists.size() > 0 ? cityLists.get(position) : null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThisListHolder(LayoutInflater.from(context).inflate(R.layout.item_list_city, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((ThisListHolder) holder).text_city_type.setText(cityLists.get(position).getCity_name());
            ((ThisListHolder) holder).list_city_detail.setNestedScrollingEnabled(false);
            // Grid sections use three columns. Padding is 10dp on the left and top, and the right
            // padding equals the index width so cells do not sit under the index.
            if (cityLists.get(position).getCity_type() == 1) {
                // The null check configures each holder only once, so rebinding a recycled holder
                // does not stack another item decoration.
                if (((ThisListHolder) holder).list_city_detail.getLayoutManager() == null) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Uses the holder's current adapter position at layout time rather
                            // than the bound position; a section with no cities gets span 0 for
                            // its cells.
                            return cityLists.get(holder.getAdapterPosition()).getCityBeans() != null && cityLists.get(holder.getAdapterPosition()).getCityBeans().size() > 0 ? 1 : 0;
                        }
                    });
                    ((ThisListHolder) holder).list_city_detail.setLayoutManager(gridLayoutManager);
                    int x = AppUtils.dip2px(context, 10);
                    ((ThisListHolder) holder).list_city_detail.setPadding(x, x, list_name.getThis_width(), 0);
                    ((ThisListHolder) holder).list_city_detail.addItemDecoration(new MyRecyclerViewGridDirection(context));
                }
            } else {
                if (((ThisListHolder) holder).list_city_detail.getLayoutManager() == null) {
                    ((ThisListHolder) holder).list_city_detail.setLayoutManager(new LinearLayoutManager(context));
                    ((ThisListHolder) holder).list_city_detail.addItemDecoration(new MyRecyclerViewDirection(context));
                }
            }
            // Builds a fresh detail adapter on every bind; sections with null city lists keep
            // whatever adapter the recycled holder had.
            if (cityLists.get(position).getCityBeans() != null) {
                ThisListDetailAdapter adapter = new ThisListDetailAdapter(context, cityLists.get(position));
                ((ThisListHolder) holder).list_city_detail.setAdapter(adapter);
                adapter.setListener(new getCity() {
                    @Override
                    public void city(CityBean cityBean) {//点击城市，返回到MainActivity
                        LocationApplication.getInstance().putCity(cityBean);
                        Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
                        intent.putExtra("city", cityBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return cityLists.get(position).getCity_type();
        }

        @Override
        public int getItemCount() {
            return cityLists.size();
        }

        private class ThisListHolder extends RecyclerView.ViewHolder {
            TextView text_city_type;
            RecyclerView list_city_detail;

            private ThisListHolder(View itemView) {
                super(itemView);
                text_city_type = (TextView) itemView.findViewById(R.id.text_city_type);
                list_city_detail = (RecyclerView) itemView.findViewById(R.id.list_city_detail);
            }
        }
    }

    /**
     * Lists the cities of a single CityList. The section's type picks the cell layout: 1 inflates
     * the grid cell and 2 the vertical row.
     */
    private class ThisListDetailAdapter extends RecyclerView.Adapter {
        private Context context;
        private CityList cityList;
        private getCity listener;

        private ThisListDetailAdapter(Context context, CityList cityList) {
            this.context = context;
            this.cityList = cityList;
        }

        /**
         * Swaps the data without notifying; callers must call notifyDataSetChanged themselves.
         */
        private void resetData(CityList cityList) {
            this.cityList = cityList;
        }

        public void setListener(getCity listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ThisListDetailHolder holder = null;
            switch (viewType) {
                case 1:
                    holder = new ThisListDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_list_city_type_grid_detail, parent, false));
                    break;
                case 2:
                    holder = new ThisListDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_list_city_type_vertical_detail, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((ThisListDetailHolder) holder).text_city.setText(cityList.getCityBeans().get(position).getCity());
            ((ThisListDetailHolder) holder).text_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the position at click time, so the city matches the row even after
                        // the list has shifted since binding.
                        listener.city(cityList.getCityBeans().get(holder.getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Every item in one adapter shares its section's type; a null section gives 0.
            return cityList != null ? cityList.getCity_type() : 0;
        }

        @Override
        public int getItemCount() {
            // A section with null cities shows no rows; cityList itself must be non-null here.
            return cityList.getCityBeans() != null ? cityList.getCityBeans().size() : 0;
        }

        private class ThisListDetailHolder extends RecyclerView.ViewHolder {
            TextView text_city;

            private ThisListDetailHolder(View itemView) {
                super(itemView);
                text_city = (TextView) itemView.findViewById(R.id.text_city);
            }
        }
    }

    /**
     * Callback that both adapters use to report the tapped city back to the activity, which
     * returns it as the result.
     */
    public interface getCity {
        //点击后获得点击的是哪个城市，然后返回
        void city(CityBean cityBean);
    }
}
