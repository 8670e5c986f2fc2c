/*
 * Shows a coupon list handed in from outside, with a panel for the empty case and a link that
 * opens HistoryCouponActivity. Nothing is fetched here: the owner gets the instance through
 * getInstance and pushes data through setData. That call must come after onCreateView, because it
 * uses listView and ll_have_not. Each setData call builds a fresh list and a fresh adapter rather
 * than updating the previous ones.
 */
package com.syremex.and.travel.fragment.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.person.coupon.HistoryCouponActivity;
import com.syremex.and.travel.travel.adapter.CouponAdapter;
import com.syremex.and.travel.travel.module.CouponsInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponsFragment extends Fragment {
    protected RecyclerView listView;
    private static OrderCouponsFragment orderCouponsFragment;
    protected CouponAdapter adapter;
    protected LinearLayout coupon_look_ll;
    protected LinearLayout ll_have_not;

    /**
     * Returns one instance shared across the process. It is created on the first call and reused
     * until it is destroyed.
     */
    public static OrderCouponsFragment getInstance() {
        if (orderCouponsFragment == null) {
            orderCouponsFragment = new OrderCouponsFragment();
        }
        return orderCouponsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_coupon, container, false);
        listView = (RecyclerView) view.findViewById(R.id.lv_coupons);
        coupon_look_ll = (LinearLayout) view.findViewById(R.id.coupon_look_ll);
        ll_have_not =(LinearLayout) view.findViewById(R.id.ll_have_not);
        coupon_look_ll = (LinearLayout) view.findViewById(R.id.coupon_look_ll);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setNestedScrollingEnabled(false);
        // Tapping the link panel opens HistoryCouponActivity with the int extra "type" set to 0.
        coupon_look_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryCouponActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points here, so an older instance being
        // destroyed cannot drop a newer one created by getInstance.
        if (orderCouponsFragment == this) {
            orderCouponsFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Visibility is switched first: a null or empty list hides the RecyclerView and shows
     * ll_have_not, while a list with at least one item does the reverse.
     */
    public void setData(List<CouponsInfo> list) {
        if (list != null && list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            ll_have_not.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            ll_have_not.setVisibility(View.VISIBLE);
        }

        // The input is copied into a new list, so the adapter never holds the caller's list
        // object. For null or empty input the adapter gets an empty list.
        List<CouponsInfo> couponsInfoList = new ArrayList<>();


        if (list != null && list.size() > 0)
            couponsInfoList.addAll(list);
        // A new adapter replaces any earlier one on each call, so the adapter field stays null
        // until the first setData.
        adapter = new CouponAdapter(getContext(), couponsInfoList, 2);
        listView.setAdapter(adapter);
    }
}
