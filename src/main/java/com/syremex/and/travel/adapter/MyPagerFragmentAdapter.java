/*
 * Supplies a ViewPager with fragments from a list fixed at construction; page i is the i-th
 * fragment, and a null list gives zero pages.
 */
package com.syremex.and.travel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments in order.
 */
public class MyPagerFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public MyPagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index straight into the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
