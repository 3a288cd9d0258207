/*
 * Lists the coupons to grant and posts a grant request when a row is clicked. init finds the list,
 * empty frame and swipe layout. initData wraps the shared list in a CouponAdapter, shows the empty
 * frame, fetches data and wires pull-to-refresh through the handler. initListener uses the adapter
 * created in initData, so it relies on initData running first. getData fills the shared list and
 * toggles the list and the empty frame; commit posts one id and then reloads through getData.
 */
package com.garletec.birdparking.users.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.CouponAdapter;
import com.garletec.birdparking.users.entity.CouponList;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券授权
 *
 */
public class CouponGrantFragment extends BaseFragment {
    private ListView coupon_list;
    private FrameLayout noFrame;
    private SwipeRefreshLayout coupon_swipe;

    /**
     * The same list instance is given to the adapter and indexed by row clicks, so it is changed
     * in place rather than replaced.
     */
    private List<CouponList> list = new ArrayList<>();
    private CouponAdapter adapter;

    /**
     * The anonymous Handler subclass binds to the looper of the thread that builds the fragment
     * and keeps an implicit reference to it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 2457 is the only code handled; any other message is ignored.
                case 2457:
                    getData();
                    // getData is asynchronous, so the spinner stops as soon as the request is
                    // sent, not when its response arrives.
                    coupon_swipe.setRefreshing(false);

                    break;
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.fragment_coupon_grant;
    }

    @Override
    protected void init(View view) {
        coupon_list = view.findViewById(R.id.coupon_list);
        noFrame = view.findViewById(R.id.noFrame);
        coupon_swipe = view.findViewById(R.id.coupon_swipe);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new CouponAdapter(getContext(), list);
        coupon_list.setAdapter(adapter);
        // The start state is "empty" until a successful response with at least one row switches
        // the views.
        coupon_list.setVisibility(View.GONE);
        noFrame.setVisibility(View.VISIBLE);

        getData();
        coupon_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through the handler message rather than calling getData directly.
                handler.sendEmptyMessage(2457);
            }
        });
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new CouponAdapter.onItemClickListener() {
            @Override
            public void itemClick(int position) {
                // position indexes the shared list, which is valid because the adapter was built
                // over that same list.
                commit(list.get(position).getId());
            }
        });
    }

    private void getData() {
        // The request sends the static MainActivity.token as the only parameter. The response is
        // parsed as an LzyResponse wrapping a List<CouponList>.
        OkGo.<LzyResponse<List<CouponList>>>post("https://parking.example/app/user/empower").params("token", MainActivity.token).execute(new DialogCallback<LzyResponse<List<CouponList>>>(getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<CouponList>>> response) {
                LzyResponse<List<CouponList>> body = response.body();
                // Code 1 is treated as success. Any other code shows the server's msg and leaves
                // the current list untouched.
                if (body.code == 1) {
                    // Clearing before addAll replaces the rows rather than appending, so repeated
                    // refreshes do not duplicate entries.
                    list.clear();
                    list.addAll(body.data);
                    // An empty result, for example size 0, shows noFrame and hides the list. Size
                    // 1 or more does the reverse.
                    if (list.size() > 0) {
                        noFrame.setVisibility(View.GONE);
                        coupon_list.setVisibility(View.VISIBLE);
                    } else {
                        noFrame.setVisibility(View.VISIBLE);
                        coupon_list.setVisibility(View.GONE);
                    }
                    // Hands the refreshed list back to the adapter so it redraws.
                    adapter.setData(list);

                } else {
                    Toast.makeText(getContext(), body.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<LzyResponse<List<CouponList>>> response) {
                super.onError(response);
                Toast.makeText(getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();

            }
        });


    }

    private void commit(int id) {
        // Posts the token and the clicked row's id to the grant endpoint.
        OkGo.<LzyResponse>post("https://parking.example/app/user/empower_lower").params("token", MainActivity.token).params("id", id).execute(new DialogCallback<LzyResponse>(getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {

                LzyResponse body = response.body();
                if (body.code == 1) {
                    // On success, the list is fetched again so the screen matches the server's
                    // state after the grant.
                    getData();
                    Toast.makeText(getContext(), "已提交", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getContext(), body.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
                // Network or parse failure shows a busy message after DialogCallback's own onError
                // handling.
                Toast.makeText(getActivity(), "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
