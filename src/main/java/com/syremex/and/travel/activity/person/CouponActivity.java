/*
 * Lists the user's coupons in a ViewPager of fragments. setFragment builds the page list, and a
 * switch on the fixed value 1 picks the single label "约车券" and hides the tab bar, so only
 * OrderCouponsFragment is added. onResume uses the same fixed switch to call getOrderCouponList,
 * which posts the uid, parses "tabCouponList" and passes the result to the fragment on the current
 * page. The tab labels and the selection listener are only set up when more than one fragment
 * exists. Each fetch casts the current page's fragment, so page order and fragment type must
 * match.
 */
package com.syremex.and.travel.activity.person;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.adapter.MyPagerFragmentAdapter;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.fragment.coupon.OrderCouponsFragment;
import com.syremex.and.travel.fragment.coupon.RentalCouponsFragment;
import com.syremex.and.travel.travel.module.CouponsInfo;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卡券列表界面
 */
public class CouponActivity extends BaseActivity {
    protected ArrayList<Fragment> fragmentArrayList;
    protected ViewPager pager;
    protected TabLayout tabLayout;
    /**
     * Tab labels indexed by tab position; setView reads strings[i] for every tab, so it needs at
     * least as many entries as there are tabs.
     */
    private String[] strings;
    protected TextView header_left_btn;
    protected TextView header_right_btn;
    protected TextView header_title;
    /**
     * Last rental list parsed from the server; a response with a nonzero errorCode leaves it
     * unchanged, and it is still passed to the fragment.
     */
    protected List<CouponsInfo> list_rental_coupons;
    /**
     * Last order-coupon list; on a nonzero errorCode the previous value, possibly null, is still
     * handed to the fragment.
     */
    protected List<CouponsInfo> list_order_coupons;
    protected String coupontype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        setNavBtn(R.mipmap.ic_back_white, 0);
        setBlue();
        initView();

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

    private void initView() {
        // These views are looked up directly with findViewById rather than through ViewBindUtil.
        pager = (ViewPager) findViewById(R.id.pager_coupon_fragments);
        tabLayout = (TabLayout) findViewById(R.id.lay_tab);
        header_left_btn = (TextView) findViewById(R.id.header_left_btn);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(getString(R.string.title_coupon));

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_back_white);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The back icon goes in the right-hand compound slot of the left header button.
        header_left_btn.setCompoundDrawables(null, null, drawable, null);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setView();
    }

    private ArrayList<Fragment> setFragment() {
        fragmentArrayList = new ArrayList<>();
        // This is the only fragment added, so the list has one element whichever case runs below.
        fragmentArrayList.add(OrderCouponsFragment.getInstance());
        // 当前城市配置固定为 1
        switch (1) {
            case 0:
                strings = new String[]{"租车券", "约车券", "拼车券"};
                break;
            case 1:
                strings = new String[]{"约车券"};
                tabLayout.setVisibility(View.GONE);
                break;
            case 2:
                strings = new String[]{"租车券"};
                tabLayout.setVisibility(View.GONE);
                break;
            case 3:
                strings = new String[]{"约车券"};
                tabLayout.setVisibility(View.GONE);
                break;
            default:
                strings = new String[]{"约车券"};
                tabLayout.setVisibility(View.GONE);
                break;
        }
        return fragmentArrayList;
    }

    /**
     * 设置页面和标签
     */
    private void setView() {
        // setFragment assigns fragmentArrayList, so it has to run before the size check below.
        pager.setAdapter(new MyPagerFragmentAdapter(getSupportFragmentManager(), setFragment()));
        tabLayout.setupWithViewPager(pager);
        // With one fragment, the label loop and the tab listener are skipped.
        if (fragmentArrayList.size() > 1) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (tabLayout != null && tabLayout.getTabAt(i) != null)
                    tabLayout.getTabAt(i).setText(strings[i]);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Position 0 loads rental coupons and position 1 loads order coupons; each
                    // fetch casts the current page to the matching fragment type.
                    switch (tab.getPosition()) {
                        case 0:
                            getRentalCouponList();
                            break;
                        case 1:
                            getOrderCouponList();
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            AppUtils.setTabLine(tabLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当前城市配置固定为 1
        switch (1) {
            case 0:
                getRentalCouponList();
                break;
            case 1:
                getOrderCouponList();
                break;
            case 2:
                getRentalCouponList();
                break;
            case 3:
                getOrderCouponList();
                break;
            default:
                getOrderCouponList();
                break;
        }
    }

    private void getOrderCouponList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LocationApplication.uid);
        VolleyRequestUtil.AddRequestPost(this, "http://app.rideshare.example/appdev/rest/api/travel/mobile/getTodayCoupon", "",
                params, new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Log.d("onResponse", result.toString());

                        try {
                            if (result.getInt("errorCode") == 0) {
                                // Date fields in the coupons are parsed with this pattern.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:SS").create();
                                String tabCouponList = "tabCouponList";
                                list_order_coupons = gson.fromJson(result.
                                        getJSONObject("data").getString(tabCouponList),
                                        new TypeToken<List<CouponsInfo>>() {
                                        }.getType());
                            }
                            ((OrderCouponsFragment) getSelectedFragment()).setData(list_order_coupons);

                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowToast("卡券数据加载失败");
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });

    }

    /**
     * Indexes fragmentArrayList with the pager's current position, which works because the same
     * list was passed to the pager adapter.
     */
    private Fragment getSelectedFragment() {
        return fragmentArrayList.get(pager.getCurrentItem());
    }

    private void getRentalCouponList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LocationApplication.uid);
        VolleyRequestUtil.AddRequestPost(this, "http://app.rideshare.example/appdev/rest/api" + Urls.GET_MYCOUPON, "",
                params, new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Log.d("onResponse", result.toString());
                        try {
                            if (result.getInt("errorCode") == 0) {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:SS").create();
                                String couponList = "tshareCoupons";
                                list_rental_coupons = gson.fromJson(result.getJSONObject("data").
                                                get(couponList).toString(),
                                        new TypeToken<List<CouponsInfo>>() {
                                        }.getType());
                            }
                            ((RentalCouponsFragment) getSelectedFragment()).refView(list_rental_coupons);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Errors are only logged, and the fragment is not updated.
                        Log.e("onErrorResponse", error.toString());
                    }
                });
    }

}
