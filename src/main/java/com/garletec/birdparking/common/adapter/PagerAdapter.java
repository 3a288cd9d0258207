/*
 * Pager adapter that starts with no pages and is filled later through setFragments.
 */
package com.garletec.birdparking.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 主界面五个选项卡的页面
 */
public class PagerAdapter extends MyVPAdapter {

    public PagerAdapter(FragmentManager fm) {
        super(fm, null);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Without this notification the pager keeps the old page count.
        notifyDataSetChanged();
    }
}
