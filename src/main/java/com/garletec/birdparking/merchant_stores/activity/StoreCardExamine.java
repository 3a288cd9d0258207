/*
 * Loads a list of pending store card entries for the signed-in user and shows them in a
 * pull-to-refresh list, with a confirm button on each row. getData posts the static
 * MainActivity.token and replaces the shared list in place, and the adapter holds that same list.
 * A confirm button tap looks up the row's id by position, posts it, and reloads the list on
 * success. Pull-to-refresh sends message 2184 to the handler, which reloads the list and stops the
 * spinner.
 */
package com.garletec.birdparking.merchant_stores.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.merchant_stores.adapter.StoreCardAdapter;
import com.garletec.birdparking.merchant_stores.bean.StoreCardList;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家卡授权页面
 */
public class StoreCardExamine extends BaseActivity implements View.OnClickListener {
    private LinearLayout os_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private ListView storeCardListView;
    private SwipeRefreshLayout store_card_swipe;
    /**
     * The adapter holds this same instance, so clearing and refilling it keeps the adapter and the
     * click positions in step.
     */
    private List<StoreCardList> list = new ArrayList<>();
    private StoreCardAdapter adapter;

    @Override
    public void initView() {
        os_title = findViewById(R.id.os_title);
        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);
        storeCardListView = findViewById(R.id.storeCardListView);
        store_card_swipe = findViewById(R.id.store_card_swipe);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_store_card_examine;
    }

    @Override
    public void initData() {
        tv_title.setText("商家卡授权");
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        adapter = new StoreCardAdapter(list, this);
        storeCardListView.setAdapter(adapter);
        adapter.setOnButtonClickListener(new StoreCardAdapter.onButtonClickListener() {
            @Override
            public void itemClick(int i) {
                // The row index maps to the entry at that position, and its id is sent as a
                // string.
                commit(String.valueOf(list.get(i).getId()));
            }
        });
        getData();
        //设置 swipeRefreshLayout的下拉刷新监听
        store_card_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 2184 is the only message code the handler acts on.
                handler.sendEmptyMessage(2184);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2184) {
                //下拉刷新从网络获取最新数据
                getData();
                // The spinner stops right after the request is sent, because execute runs
                // asynchronously and does not wait for the response.
                store_card_swipe.setRefreshing(false);
            }
        }
    };


    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void getData() {
        PostRequest<LzyResponse<List<StoreCardList>>> listPostRequest = OkGo.<LzyResponse<List<StoreCardList>>>post("https://api.example/app/shop_combo/confirmReceive")
                .params("token", MainActivity.token);
        listPostRequest.execute(new DialogCallback<LzyResponse<List<StoreCardList>>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<List<StoreCardList>>> response) {
                LzyResponse<List<StoreCardList>> listLzyResponse = response.body();
                // Only code 1 replaces the entries. On any other code the previous list stays on
                // screen.
                if (listLzyResponse.code == 1) {
                    list.clear();
                    list.addAll(listLzyResponse.data);
                    adapter.setData(list);
                }
            }
        });
    }

    private void commit(String id) {
        PostRequest<LzyResponse> lzyResponsePostRequest = OkGo.<LzyResponse>post("https://api.example/app/shop_combo/implementConfirmReceive")
                .params("token", MainActivity.token)
                .params("id", id);
        lzyResponsePostRequest.execute(new DialogCallback<LzyResponse>(this) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                LzyResponse lzyResponse = response.body();
                if (lzyResponse.code == 1) {
                    Toast.makeText(StoreCardExamine.this, "已提交", Toast.LENGTH_SHORT).show();
                    // Reloads the list so the screen shows the server's state after the
                    // confirmation.
                    getData();
                }
            }
        });
    }
}
