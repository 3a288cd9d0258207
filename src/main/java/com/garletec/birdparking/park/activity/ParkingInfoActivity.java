/*
 * Lists parking-lot statistics fetched from the server and opens a detail screen for a tapped row.
 * initView binds the adapter to the activity's list, and getData fills that same list in place
 * when the asynchronous response arrives. Pull-to-refresh posts message 0 to the handler, which
 * calls getData again. Tapping a row passes that row's id to ParkInfoDetail.
 */
package com.garletec.birdparking.park.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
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
import com.garletec.birdparking.park.adapter.ParkingInfoAdapter;
import com.garletec.birdparking.park.entity.ParkingInfo;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

public class ParkingInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_right;
    private TextView tv_title;
    private ListView lv_park_info;
    private LinearLayout os_title;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ParkingInfoAdapter adapter;
    /**
     * The single list shared by the adapter and the item click handler; getData clears and refills
     * this same instance, so list.get(i) matches the rows shown.
     */
    private List<ParkingInfo> list = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Acts only while the refresh spinner is showing. The spinner is turned off as
                // soon as getData has sent the request, not when the response arrives.
                case 0:
                    if (swipeRefreshLayout.isRefreshing()){
                        getData();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        iv_back  = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_park_info = (ListView) findViewById(R.id.rv_park_info);
        os_title=(LinearLayout)findViewById(R.id.os_title);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.parkInfo_swipe);

        // getData returns the field immediately, still empty at this point. The response callback
        // arrives later on the main thread, after adapter has been assigned here, which onSuccess
        // relies on when it calls setList.
        list = getData();
        adapter = new ParkingInfoAdapter(this,list);
        lv_park_info.setAdapter(adapter);
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.GONE);
        tv_title.setText("停车场信息");
        FlashActivity.setHight(os_title);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        lv_park_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ParkingInfoActivity.this,ParkInfoDetail.class);
                // Position i indexes the same list the adapter displays, so the extra is the
                // tapped row's id.
                intent.putExtra("parkId",list.get(i).getId());
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                this.finish();
                break;
        }

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_praking_info;
    }

    /**
     * Posts only the token. On code 1 the list contents are replaced with body.data and passed to
     * the adapter. Any other code keeps the previous rows and shows a "server busy" toast, and a
     * request error shows a "check your network" toast. The returned reference is always the list
     * field.
     */
    private List<ParkingInfo> getData() {
        PostRequest<LzyResponse<List<ParkingInfo>>> params = OkGo.<LzyResponse<List<ParkingInfo>>>post("https://api.parking.example/app/statistics/statisticsList")
                .params("token",MainActivity.token);
        params.execute(new DialogCallback<LzyResponse<List<ParkingInfo>>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<List<ParkingInfo>>> response) {
                LzyResponse<List<ParkingInfo>> body = response.body();
                if (body.code==1){
                    list.clear();
                    list.addAll(body.data);
                    adapter.setList(list);
                }else{
                    Toast.makeText(ParkingInfoActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<ParkingInfo>>> response) {
                super.onError(response);
                Toast.makeText(ParkingInfoActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            }
        });
        return list;
    }
}
