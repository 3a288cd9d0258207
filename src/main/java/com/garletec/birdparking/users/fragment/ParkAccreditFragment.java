/*
 * Displays the fragment_park_accredit layout and nothing else: every BaseFragment hook is empty,
 * setView returns 0, and the overriding onCreateView skips super and inflates the layout itself
 * without attaching it to container.
 */
package com.garletec.birdparking.users.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseFragment;

public class ParkAccreditFragment extends  BaseFragment{
    @Override
    protected int setView() {
        return 0;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_park_accredit,container,false);
    }
}
