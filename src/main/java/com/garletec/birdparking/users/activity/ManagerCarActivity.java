/*
 * Lists the user's registered cars from the server. When opened with type "pay", it returns the
 * tapped plate number to the caller. initData builds the RecyclerView adapter over the shared
 * list. initListener then loads the data through showPlate and registers the item click, so
 * initData must run first or managerCarAdapter is still null. showPlate clears and refills the
 * list, switches the empty-state frame and notifies the adapter, and onActivityResult calls it
 * again to reload.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.parking_pay.fragment.PayFragment;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.ManagerCarModer;
import com.garletec.birdparking.users.adapter.ManagerCarAdapter;
import com.garletec.birdparking.users.entity.PlateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理页面
 */

public class ManagerCarActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_add_plate;
    private ImageView iv_back,iv_right;
    private PopupWindow popupWindow;
    /**
     * "pay" puts the page in pick mode. It is cleared after the first pick.
     */
    private String type;
    private TextView tv_title;
    /**
     * The same list instance is handed to the adapter. showPlate changes it in place, so
     * notifyDataSetChanged is enough for the adapter to see new rows.
     */
    private List<PlateInfo> list;
    private LinearLayout os_title;
    private RecyclerView recyclerView;
    private ManagerCarAdapter managerCarAdapter;
    private  FrameLayout noFrame;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        os_title= (LinearLayout)findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_add_plate = (TextView) findViewById(R.id.tv_add_plate);
        recyclerView = (RecyclerView) findViewById(R.id.rv_plate_num);
        list = new ArrayList<>();
        noFrame = (FrameLayout)findViewById(R.id.noFrame);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        tv_title.setText("车辆管理");
        iv_right.setVisibility(View.GONE);
        type = getIntent().getStringExtra("type");
        iv_back.setOnClickListener(this);
        tv_add_plate.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        managerCarAdapter = new ManagerCarAdapter(list, ManagerCarActivity.this, MainActivity.token, this);
        recyclerView.setAdapter(managerCarAdapter);
    }

    @Override
    public void initListener() {
        showPlate();
        managerCarAdapter.setOnItemClickListener(new ManagerCarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String plate_no) {
                // Outside pick mode, tapping a car does nothing here.
                if ("pay".equals(type)) {
                    // Cleared before finishing, so any later tap is ignored.
                    type = "";
                    Intent intent = new Intent(ManagerCarActivity.this, PayFragment.class);
                    intent.putExtra("carNum", plate_no);
                    Log.d("Intent", "ManagerCarActivity中Intent值是：" + plate_no);
                    // The caller reads the plate from the "carNum" extra, under result code 20.
                    // The intent's target class plays no part in delivering the result.
                    setResult(20, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_manager_car;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_plate:
                Intent intent = new Intent(this, AddCar.class);
                startActivity(intent);
                // This page closes after opening AddCar, so going back from AddCar does not land
                // on this list.
                finish();
                break;
        }
    }

    private void showPlate() {
        OkGo.<LzyResponse<List<ManagerCarModer>>>post("https://api.parking-server.example/app/car/index")
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<List<ManagerCarModer>>>(ManagerCarActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ManagerCarModer>>> response) {
                        LzyResponse<List<ManagerCarModer>> body = response.body();
                        // Emptied before the code check, so each successful load replaces the rows
                        // rather than appending. On a code other than 1 the adapter is not
                        // notified.
                        list.clear();//把集合清空
                        if (body.code == 1) {
                            // No cars: show the noFrame placeholder instead of the list.
                            if (body.data.size()<1){
                                noFrame.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }else {
                                noFrame.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Copies each server model field by field into a PlateInfo row for the
                            // adapter.
                            for (int i = 0; i < body.data.size(); i++) {
                                PlateInfo plateInfo = new PlateInfo();
                                plateInfo.setCreate_time(body.data.get(i).create_time);
                                plateInfo.setId(body.data.get(i).id);
                                plateInfo.setPlate_no(body.data.get(i).plate_no);
                                plateInfo.setUpdate_time(body.data.get(i).update_time);
                                plateInfo.setUser_id(body.data.get(i).user_id);
                                list.add(plateInfo);
                            }
                            // Runs after the empty check. With zero cars this makes the
                            // RecyclerView visible again, alongside noFrame.
                            if(recyclerView.getVisibility() == View.GONE){
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            managerCarAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any returned result, whatever the request or result code.
        showPlate();
    }

}
