/*
 * Shows wallet history in two tabs. Recharge records go in cz_recycler and spending records in
 * xf_recycler, and only one tab is visible at a time. Recharge data loads when the screen opens.
 * Each tab button swaps the visible list and refetches its data, posting the static
 * MainActivity.token. Replies are copied into the field lists the adapters were built with, so the
 * activity and adapters share the same list objects. A tap on a spending row looks up those lists
 * by position and opens ConsumeRecord. noFrame replaces the active list whenever a fetch returns
 * no rows.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.WalletDetailRecyclerAdapter;
import com.garletec.birdparking.users.adapter.WalletXfDetailRecyclerAdapter;
import com.garletec.birdparking.users.entity.DetailReturn;
import com.garletec.birdparking.users.entity.HistoricalBill;
import com.garletec.birdparking.users.entity.RechargeRecord;

import java.util.ArrayList;
import java.util.List;

public class WalletDetail extends BaseActivity implements View.OnClickListener {

    private RecyclerView cz_recycler;//充值recycler
    private RecyclerView xf_recycler;//消费recycler
    private WalletDetailRecyclerAdapter adapter;
    private WalletXfDetailRecyclerAdapter xfAdapter;
    private Button bt_cz;
    private Button bt_xf;
    private View select_cz;
    private View select_xf;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private LinearLayout os_title;
    /**
     * Shared with adapter from initData onward. getCzData clears and refills it rather than
     * replacing it, so the adapter keeps pointing at live data.
     */
    private List<RechargeRecord> list = new ArrayList<>();
    /**
     * wallet, order and order_cards are the three spending categories. All three are handed to
     * xfAdapter and refilled in place by getXfData.
     */
    private List<HistoricalBill.wallet> wallet = new ArrayList<>();//钱包
    private List<HistoricalBill.order> order = new ArrayList<>();//消费
    private List<HistoricalBill.order_cards> order_cards = new ArrayList<>();
    private FrameLayout noFrame;


    @Override
    public void initView() {

        cz_recycler = (RecyclerView) findViewById(R.id.recycler_cz);
        xf_recycler = (RecyclerView) findViewById(R.id.recycler_xf);
        bt_cz = (Button) findViewById(R.id.bt_cz);
        bt_xf = (Button) findViewById(R.id.bt_xf);
        select_cz = findViewById(R.id.select_cz);
        select_xf = findViewById(R.id.select_xf);
        os_title = (LinearLayout) findViewById(R.id.os_title);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        noFrame = (FrameLayout) findViewById(R.id.noFrame);
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.GONE);
        tv_title.setText("钱包明细");

        FlashActivity.setHight(os_title);

        adapter = new WalletDetailRecyclerAdapter(list, WalletDetail.this, "充值成功");
        cz_recycler.setLayoutManager(new LinearLayoutManager(WalletDetail.this));
        cz_recycler.setAdapter(adapter);

        xfAdapter = new WalletXfDetailRecyclerAdapter(wallet, order, order_cards, this);
        xf_recycler.setLayoutManager(new LinearLayoutManager(WalletDetail.this));
        xf_recycler.setAdapter(xfAdapter);

        // Only the recharge tab is fetched at start. Spending data is first requested when bt_xf
        // is tapped.
        getCzData();

    }

    @Override
    public void initListener() {
        bt_xf.setOnClickListener(this);
        bt_cz.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // xfAdapter is created in initData, so this line needs initData to have run first or it
        // hits a null adapter.
        xfAdapter.setItemClickListener(new WalletXfDetailRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The type string chooses which list position indexes into: "0" is wallet, "1" is
                // order, and any other value is order_cards. For example, position 2 with type "1"
                // sends order.get(2), so positions must count within one category.
                if ("0".equals(type)) {
                    bundle.putSerializable("wallet", wallet.get(position));
                } else if ("1".equals(type)) {
                    bundle.putSerializable("order", order.get(position));
                } else {
                    bundle.putSerializable("order_cards", order_cards.get(position));
                    Log.d("TTTTTTTTT", order_cards.get(position).getPay_money());
                }
                intent.setClass(WalletDetail.this, ConsumeRecord.class);
                intent.putExtras(bundle);
                // The extra key always matches the branch taken above, and type travels alongside
                // it. A "0" tap therefore arrives with key wallet and type "0".
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_cz:
                // INVISIBLE, unlike GONE, keeps the tab marker's space in the layout while hiding
                // it.
                xf_recycler.setVisibility(View.GONE);
                select_xf.setVisibility(View.INVISIBLE);
                cz_recycler.setVisibility(View.VISIBLE);
                select_cz.setVisibility(View.VISIBLE);
                // Each tap on the tab refetches, so switching back and forth reloads from the
                // server every time.
                getCzData();
                break;
            case R.id.bt_xf:
                cz_recycler.setVisibility(View.GONE);
                select_cz.setVisibility(View.INVISIBLE);

                xf_recycler.setVisibility(View.VISIBLE);
                select_xf.setVisibility(View.VISIBLE);
                getXfData();
                break;
        }
    }

    private void getCzData() {
        OkGo.<LzyResponse<DetailReturn>>post("https://app-server.example/app/recharge/log")
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<DetailReturn>>(WalletDetail.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<DetailReturn>> response) {
                        LzyResponse<DetailReturn> body = response.body();
                        // Clear then addAll keeps the same list object the adapter holds. This
                        // branch does not check body.code before reading body.data.
                        list.clear();
                        list.addAll(body.data.getData());
                        // An empty reply hides the list and shows noFrame. Any row at all shows
                        // the list again.
                        if (list.size()>0){
                            cz_recycler.setVisibility(View.VISIBLE);
                            noFrame.setVisibility(View.GONE);
                        }else {
                            cz_recycler.setVisibility(View.GONE);
                            noFrame.setVisibility(View.VISIBLE);
                        }

                        adapter.setData(list);
                    }
                });

    }

    private void getXfData() {
        OkGo.<LzyResponse<HistoricalBill>>post("https://app-server.example/app/recharge/walletLog")
                .params("token",MainActivity.token)
                .execute(new DialogCallback<LzyResponse<HistoricalBill>>(WalletDetail.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<HistoricalBill>> response) {
                        LzyResponse<HistoricalBill> body = response.body();
                        // Only code 1 updates the screen. Any other code leaves the previous lists
                        // and visibility untouched.
                        if (body.code == 1) {
                            // The placeholder appears only when all three categories are empty.
                            // For example, 0 wallet rows, 2 orders and 0 cards still shows the
                            // list.
                            if (body.data.getWallet().size()>0 || body.data.getOrder().size()>0 || body.data.getOrder_cards().size()>0){
                                xf_recycler.setVisibility(View.VISIBLE);
                                noFrame.setVisibility(View.GONE);
                            }else {
                                xf_recycler.setVisibility(View.GONE);
                                noFrame.setVisibility(View.VISIBLE);
                            }
                            // All three lists are emptied before refilling, so repeated tab taps
                            // do not stack duplicate rows.
                            wallet.clear();
                            order.clear();
                            order_cards.clear();
                            wallet.addAll(body.data.getWallet());
                            order.addAll(body.data.getOrder());
                            order_cards.addAll(body.data.getOrder_cards());
                            xfAdapter.setData(wallet, order, order_cards);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_wallet_detail;
    }

}
