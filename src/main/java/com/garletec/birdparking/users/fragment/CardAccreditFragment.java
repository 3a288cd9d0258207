/*
 * Fragment that only shows the card accredit layout. Its view comes from its own onCreateView,
 * while the BaseFragment hooks init, initData and initListener are left empty, so no views are
 * looked up and no data is loaded.
 */
package com.garletec.birdparking.users.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseFragment;

/**
 * 卡片授权
 *
 */
public class CardAccreditFragment extends BaseFragment {
    @Override
    protected int setView() {     return 0;
    }

    @Override
    protected void init(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Overriding onCreateView replaces whatever BaseFragment's version would build. Passing
     * attachToRoot false leaves adding the view to the container to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_accredit, container, false);

    }
}
