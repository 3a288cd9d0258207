/*
 * Loads the user's usable coupons into a RecyclerView. init sets up a vertical list and a
 * PreferCardRecyclerAdapter, and initData hides the iv_able_bg image and starts the request. The
 * reply decides whether the image shows: with zero coupons it is made visible, otherwise it stays
 * hidden while the adapter gets the new data.
 */
package com.garletec.birdparking.users.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.PreferCardRecyclerAdapter;
import com.garletec.birdparking.users.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用优惠券Fragment
 */


public class UsableCardFragment extends BaseFragment {

    private RecyclerView rv_usable;
    private PreferCardRecyclerAdapter adapter;
    private ImageView iv_able_bg;

    /**
     * Starts empty so the adapter can be constructed; getData later points this field at the
     * response's list instead of copying into it.
     */
    private List<Coupon> list = new ArrayList<>();

    @Override
    protected int setView() {

        return R.layout.fragment_usable_card;
    }

    @Override
    protected void init(View v) {
        iv_able_bg = (ImageView) v.findViewById(R.id.iv_able_bg);
        rv_usable = (RecyclerView) v.findViewById(R.id.rv_usable);
        rv_usable.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PreferCardRecyclerAdapter(getActivity(), list);
        rv_usable.setAdapter(adapter);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The image starts hidden so that it appears only after a successful reply shows the list
        // is empty.
        iv_able_bg.setVisibility(View.GONE);
        rv_usable.setVisibility(View.VISIBLE);

        getData();
    }

    private void getData() {

        //可用优惠券网络请求
        OkGo.<LzyResponse<List<Coupon>>>post("https://parking-api.example/app/user/combo")
                .params("token", MainActivity.token)
                .params("id", 2)
                .execute(new DialogCallback<LzyResponse<List<Coupon>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<Coupon>>> response) {
                        LzyResponse<List<Coupon>> listLzyResponse = response.body();
                        // Only code 1 updates the view; the request sends the token and a fixed id
                        // of 2.
                        if (listLzyResponse.code == 1) {
                            list = listLzyResponse.data;
                            if (list.size() == 0) {
                                iv_able_bg.setVisibility(View.VISIBLE);
                            } else {
                                iv_able_bg.setVisibility(View.GONE);
                            }
                            // setDate hands the adapter the new list, and notifyDataSetChanged
                            // then redraws the rows.
                            adapter.setDate(list);
                            adapter.notifyDataSetChanged();

                        }

                    }
                });
    }
}
