/*
 * Shows past coupons in a two-page ViewPager with a linked TabLayout. onCreate binds the views,
 * reads the int extra "type" (0 when absent) and then calls resetData. resetData builds the
 * fragment list, hands it to the pager adapter, labels the two tabs and adds a tab listener. Both
 * fragments get the same "type" value in their argument bundles. The fragment fields are created
 * only once, so setFragment reuses the existing instances if it runs again.
 */
package com.syremex.and.travel.activity.person.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.adapter.MyPagerFragmentAdapter;
import com.syremex.and.travel.fragment.coupon.HistoryCouponFragment;
import com.syremex.and.travel.fragment.coupon.UsedHistoryCouponFragment;
import com.syremex.and.travel.util.AppUtils;

import java.util.ArrayList;

public class HistoryCouponActivity extends BaseActivity {

    @BindView(R.id.pager_coupon_fragments)
    ViewPager pager;
    @BindView(R.id.lay_tab)
    TabLayout tabLayout;

    private HistoryCouponFragment type_1_fragment;
    private UsedHistoryCouponFragment type_2_fragment;
    ArrayList<Fragment> fragments;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_coupon);
        setTitle("历史优惠券");
        setNavBtn(R.mipmap.ic_back_white, 0);
        ButterKnife.bind(this);
        setBlue();
        // type has to be read before resetData, because setFragment copies it into each new
        // fragment's arguments.
        type = getIntent().getIntExtra("type", 0);
        resetData();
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

    //填充viewpagerFragment
    private void resetData() {
        setFragment();
        // setFragment must run first because it assigns the fragments field that the adapter
        // reads; its return value is not used here.
        pager.setAdapter(new MyPagerFragmentAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(pager);
        // The tabs exist only after setupWithViewPager, so the labels are set afterwards; the
        // switch names index 0 and 1, which matches the two fragments.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    tabLayout.getTabAt(i).setText("已使用");
                    break;
                case 1:
                    tabLayout.getTabAt(i).setText("已过期");
                    break;
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Selecting a tab calls the matching fragment's onResume directly, so that
                        // fragment's resume logic runs each time its tab is picked.
                        type_1_fragment.onResume();
                        break;
                    case 1:
                        type_2_fragment.onResume();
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

    /**
     * Each call creates a new list but keeps the existing fragment instances. Arguments are set
     * only when a fragment is first created, so a later change to type would not reach an existing
     * fragment.
     */
    private ArrayList<Fragment> setFragment() {
        fragments = new ArrayList<>();
        if (type_1_fragment == null) {
            type_1_fragment = HistoryCouponFragment.getInstance();
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            type_1_fragment.setArguments(bundle);
        }
        fragments.add(type_1_fragment);
        if (type_2_fragment == null) {
            type_2_fragment = UsedHistoryCouponFragment.getInstance();
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            type_2_fragment.setArguments(bundle);
        }
        fragments.add(type_2_fragment);

        return fragments;
    }


}
