/*
 * Shows the fragment_stale_card layout and leaves every BaseFragment hook empty, so nothing is
 * bound or loaded.
 */
package com.garletec.birdparking.users.fragment;

import android.os.Bundle;
import android.view.View;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseFragment;

/**
 * 过期卡券Fragment
 */


public class StaleCardFragment extends BaseFragment {

    @Override
    protected int setView() {
        return R.layout.fragment_stale_card;
    }

    @Override
    protected void init(View v) {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
