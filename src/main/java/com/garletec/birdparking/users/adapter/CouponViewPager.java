/*
 * Pages the coupon-authorization fragments by passing the manager and fragment list straight to
 * MyVPAdapter, adding no behavior of its own.
 */
package com.garletec.birdparking.users.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garletec.birdparking.common.adapter.MyVPAdapter;

import java.util.List;

/**
 * 套餐授权的页面（优惠券授权、线下购买）
 */
public class CouponViewPager extends MyVPAdapter {

    public CouponViewPager(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
