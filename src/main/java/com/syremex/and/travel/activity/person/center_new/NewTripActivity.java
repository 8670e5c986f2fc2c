/*
 * Shows a TabLayout over a ViewPager whose six pages are trip-status fragments made by
 * BaseTripFragment.getBean. onCreate inflates the layout and calls initView, which builds the
 * adapter, links tabs to pages, gives each tab its custom view through resetStatus and installs
 * the selection listener. The fragments list is shared state: the adapter reads it for the page
 * count and items, instantiateItem writes the manager's instances back into it, and the tab
 * listener calls onResume on the chosen entry. Its order must match carStr, which supplies both
 * page titles and tab labels.
 */
package com.syremex.and.travel.activity.person.center_new;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.fragment.trip.BaseTripFragment;
import com.syremex.and.travel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the trip list split into six status tabs, each backed by a BaseTripFragment. The fragment
 * list belongs to each activity instance. It is nulled on back and on destroy, then
 * rebuilt when needed.
 */
public class NewTripActivity extends BaseActivity {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected PagerAdapter mPagerAdapter;
    /**
     * Indexed by page position in getPageTitle and resetStatus, so it needs at least as many
     * entries as there are fragments or those calls throw ArrayIndexOutOfBoundsException.
     */
    private static String[] carStr = new String[]{"预约中", "行程中", "待付款", "待评价", "已完成", "已取消"};

    /**
     * Built for each activity instance, so no two instances share fragments.
     */
    private List<Fragment> fragments = setFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip);
        setTitle("我的订单");
        setBlue();
        setNavBtn(R.mipmap.ic_back_white, 0);
        initView();
        // Runs after initView on a recreate; a null name with POP_BACK_STACK_INCLUSIVE pops every
        // back-stack entry the previous instance left.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // Only the left title-bar button is handled: it finishes the activity and drops the list,
        // after which getCount reports zero pages.
        if (component.equals(BaseActivity.TitleBar.LEFT)) {
            finish();
            fragments = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static so the field initializer can call it before onCreate; each call makes six new
     * fragments, one per TripStatus value from status_1 to status_6, in tab order.
     */
    private static List<Fragment> setFragments() {

        // Builds a new list and returns it.
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(BaseTripFragment.getBean(BaseTripFragment.TripStatus.status_1));
        fragments.add(BaseTripFragment.getBean(BaseTripFragment.TripStatus.status_2));
        fragments.add(BaseTripFragment.getBean(BaseTripFragment.TripStatus.status_3));
        fragments.add(BaseTripFragment.getBean(BaseTripFragment.TripStatus.status_4));
        fragments.add(BaseTripFragment.getBean(BaseTripFragment.TripStatus.status_5));
        fragments.add(BaseTripFragment.getBean(BaseTripFragment.TripStatus.status_6));

        return fragments;
    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(3);
        // Rebuilds the list if back or destroy nulled it, since the adapter's getCount and getItem
        // read it directly.
        if (fragments == null)
            fragments = setFragments();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // A limit of 6 with six pages keeps every page alive once created, so switching tabs does
        // not destroy fragments.
        viewPager.setOffscreenPageLimit(6);
        mPagerAdapter.notifyDataSetChanged();
        // setupWithViewPager replaces the tabs with one per page, titled from getPageTitle, so
        // custom views can only be added after it, as resetStatus does next.
        tabLayout.setupWithViewPager(viewPager);
        AppUtils.setTabLineNew(tabLayout);
        // Marks tab 0 as current, with its underline hidden.
        resetStatus(0, false);
        listener();
    }

    /**
     * For each page it makes sure a tab exists and, only when that tab has no custom view yet,
     * inflates tab_trip_text, labels it from carStr and colors it. Example: resetStatus(2, true)
     * on fresh tabs gives tab 2 a blue label and a VISIBLE tab_view, and tabs 0, 1, 3, 4 and 5
     * gray labels. Tabs that already have a custom view are left alone; after that their colors
     * change through the listener and their line through resetStatusNew.
     */
    public void resetStatus(int x, boolean showLine) {

        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                tab = tabLayout.newTab();
                tabLayout.addTab(tab);
            }
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.tab_trip_text);
                if (tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
                    if (textView != null) {
                        textView.setText(carStr[i]);
                        if (i == x) {
                            if (showLine) {
                                tab.getCustomView().findViewById(R.id.tab_view).setVisibility(View.VISIBLE);
                            } else {
                                tab.getCustomView().findViewById(R.id.tab_view).setVisibility(View.GONE);
                            }
                            textView.setTextColor(ContextCompat.getColor(this, R.color.blue_button));
                        } else {
                            textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                        }
                    }
                }
            }
        }
    }

    /**
     * Current page index, which matches the selected tab because setupWithViewPager and the
     * listener keep the two in step.
     */
    public int getSelectedItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Changes only the underline of tab x, hiding it with INVISIBLE so the tab keeps the line's
     * space, and does nothing if the tab or its custom view is missing.
     */
    public void resetStatusNew(int x, boolean showLine) {
        TabLayout.Tab tab = tabLayout.getTabAt(x);
        if (tab != null && tab.getCustomView() != null) {
            if (showLine) {
                tab.getCustomView().findViewById(R.id.tab_view).setVisibility(View.VISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.tab_view).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void listener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {

                if (tab.getCustomView() != null) {
                    // The cast requires the root of tab_trip_text to be a RelativeLayout; any
                    // other root throws ClassCastException.
                    TextView textView = ((RelativeLayout) tab.getCustomView()).findViewById(R.id.tab_text);
                    textView.setTextColor(ContextCompat.getColor(NewTripActivity.this, R.color.blue_button));
                    // Positions 0 to 5 are in range for the six fragments. onResume is called
                    // directly, outside the framework lifecycle, so whatever the fragment does
                    // there runs again on every tab change.
                    if (fragments != null && fragments.get(tab.getPosition()) != null) {
                        fragments.get(tab.getPosition()).onResume();
                    }
                }

                // Moves the pager to the tapped tab; when a swipe caused the selection, the pager
                // is already on that page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the label turns gray; the underline stays as it is.
                if (tab.getCustomView() != null) {
                    TextView textView = ((RelativeLayout) tab.getCustomView()).findViewById(R.id.tab_text);
                    textView.setTextColor(ContextCompat.getColor(NewTripActivity.this, R.color.text_gray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses commitAllowingStateLoss because onDestroy can run after state has been saved, when
        // a plain commit would throw IllegalStateException.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                getSupportFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
            }
        }
        fragments = null;
    }

    /**
     * Reads the activity's fragments list live instead of keeping its own copy, so a null list
     * makes it report zero pages and getItem return null.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private PagerAdapter(FragmentManager fm) {
            super(fm);
            if (fragments == null) {
                fragments = setFragments();
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreate the manager returns the restored fragment; keep the list in step.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Puts the instance the manager actually attached into the slot, so the tab listener's
            // onResume call reaches the fragment that is on screen.
            if (fragments != null) {
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions 6 and above throw ArrayIndexOutOfBoundsException.
            return carStr[position];
        }
    }
}
