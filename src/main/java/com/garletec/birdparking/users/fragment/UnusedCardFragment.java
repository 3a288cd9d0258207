/*
 * Shows the fragment_unused_card layout with a RecyclerView of Coupon items and the iv_able_bg
 * image. init wires a vertical LinearLayoutManager and a PreferCardRecyclerAdapter over the local
 * list, which this class does not fill, and initData makes both views visible.
 */
package com.garletec.birdparking.users.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.users.adapter.PreferCardRecyclerAdapter;
import com.garletec.birdparking.users.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

public class UnusedCardFragment extends BaseFragment {
    private PreferCardRecyclerAdapter adapter;
    private ImageView iv_able_bg;
    private RecyclerView rv_usable;
    private List<Coupon> list = new ArrayList<>();

    @Override
    protected int setView() {
        return R.layout.fragment_unused_card;
    }

    @Override
    protected void init(View v) {
        iv_able_bg = (ImageView) v.findViewById(R.id.iv_able_bg);
        rv_usable = (RecyclerView) v.findViewById(R.id.rv_usable);

        rv_usable.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PreferCardRecyclerAdapter(getActivity(),list);
        rv_usable.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both views are made visible together; in UsableCardFragment the same image is shown only
        // when a successful reply has no coupons.
        iv_able_bg.setVisibility(View.VISIBLE);
        rv_usable.setVisibility(View.VISIBLE);
    }

}
