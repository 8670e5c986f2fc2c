/*
 * Shows the signed-in user's coupons fetched with type "0" in a vertical list, with a placeholder
 * panel when the server returns none. onCreateView builds the views, the backing list and an
 * adapter created on that list. Every onResume then calls getData, which posts uid and type to the
 * coupon endpoint under the request tag "historyCoupon". On success it parses the "data" array
 * with Gson and passes it to setData. setData refills the one list object the adapter was built
 * with, so onCreateView must have run before a response arrives. A static field keeps one shared
 * instance from getInstance until that instance is destroyed.
 */
package com.syremex.and.travel.fragment.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.adapter.CouponAdapter;
import com.syremex.and.travel.travel.module.CouponsInfo;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//已使用的优惠卷
public class HistoryCouponFragment extends Fragment {
    protected RecyclerView lv_coupons;
    private CouponAdapter adapter;
    private List<CouponsInfo> couponsInfos;
    private TextView tv_zcj;
    private ImageView tv_ycj;
    private LinearLayout ll_juan;
    private static HistoryCouponFragment fragment;
    /**
     * Stays -1 only when the fragment has no arguments; if arguments exist but lack the "type"
     * key, Bundle.getInt gives 0 instead.
     */
    private int type = -1;

    /**
     * Returns one instance shared across the process. It is created on the first call, and the
     * same object is handed back on later calls until it is destroyed.
     */
    public static HistoryCouponFragment getInstance() {
        if (fragment == null) {
            fragment = new HistoryCouponFragment();
        }
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_coupon_history, container, false);
        lv_coupons = (RecyclerView) inflate.findViewById(R.id.lv_coupons);
        tv_zcj = (TextView) inflate.findViewById(R.id.tv_zcj);
        tv_ycj = (ImageView) inflate.findViewById(R.id.tv_yhj);
        ll_juan = (LinearLayout) inflate.findViewById(R.id.ll_juan);
        lv_coupons.setLayoutManager(new LinearLayoutManager(getActivity()));
        lv_coupons.setNestedScrollingEnabled(false);
        // The adapter is built on this exact list and setData later changes it in place, so
        // replacing the field with a new list would leave the adapter showing the old one.
        couponsInfos = new ArrayList<>();
        adapter = new CouponAdapter(getActivity(), couponsInfos, 3);
        lv_coupons.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        return inflate;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only if it still points here, so destroying an older
        // instance does not drop a newer one that getInstance has since created.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            // Refetches on every resume, so returning to this screen reloads the list from the
            // server.
            getData();
    }

    //获取数据
    public void getData() {
        HashMap<String, String> value = new HashMap<>();
        value.put("uid", LocationApplication.uid);
        value.put("type", "0");
        // Without an attached activity there is no context for the request or its listener, so the
        // parameter map just built is dropped and nothing is sent.
        if (getActivity() == null) return;
        VolleyRequestUtil.AddRequestPost(getActivity(), "https://api.example/appdev/rest/api/user/getAllCouponByType",
                "historyCoupon", value, new VolleyListenerInterface(getActivity()) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            Gson gson = new Gson();
                            // The TypeToken keeps the element type CouponsInfo at runtime. A
                            // missing "data" key or malformed JSON throws, the exception is
                            // printed, and the list keeps its current contents. This local list
                            // shadows the field, so it is separate from the backing list that
                            // setData refills.
                            List<CouponsInfo> couponsInfos = gson.fromJson(result.getString("data"), new TypeToken<List<CouponsInfo>>() {
                            }.getType());
                            setData(couponsInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    private void setData(List<CouponsInfo> list) {
        // A null or empty result empties the list and shows ll_juan with the no-coupon message. Any other result clears
        // the list and refills it in place.
        if (list != null && list.size() > 0) {
            couponsInfos.clear();
            couponsInfos.addAll(list);
            adapter.resetData(couponsInfos);
            ll_juan.setVisibility(View.GONE);
        } else {
            couponsInfos.clear();
            adapter.resetData(couponsInfos);
            ll_juan.setVisibility(View.VISIBLE);
            tv_zcj.setText("当前无已使用优惠券");
        }
    }
}
