/*
 * FragmentPagerAdapter over a list of fragments given by the caller, one page per entry in list
 * order.
 */
package com.garletec.birdparking.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个 Fragment
 */
public class MyVPAdapter extends FragmentPagerAdapter {

    /**
     * Protected so subclasses can swap the list; it may be null, which getCount treats as no
     * pages.
     */
    protected List<Fragment> fragments;

    public MyVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so a null list is not read here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
