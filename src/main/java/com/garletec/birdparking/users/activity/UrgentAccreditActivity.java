/*
 * Lets a user request an emergency authorization for one lane of a parking lot. The user first
 * picks a lot from a list fetched from the server, then a lane of that lot fetched with the
 * session token and the lot id, then a reason from a fixed list or typed by hand. The submit
 * button sends token, lane id, lot id and reason in one POST. The lot choice is held in parking_id
 * and isCheckPark, the lane in leanDate, and the reason in reason and isOther; picking a new lot
 * clears the lane, so a lane from an earlier lot is not sent.
 */
package com.garletec.birdparking.users.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.utils.LeanDialog;
import com.garletec.birdparking.common.utils.ParkNameDialog;
import com.garletec.birdparking.common.utils.StringDialog;
import com.garletec.birdparking.park.entity.LeanDate;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * initData uses views found in initView, and initListener uses the stringDialog built in initData,
 * so the three must run in that order.
 */
public class UrgentAccreditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_choose_lane, rl_choose_park, rl_choose_reason;
    private TextView tv_choose_lane, tv_choose_park, tv_choose_reason;
    private Button btn_commit;
    private EditText et_reason;
    private ParkNameDialog parkNameDialog;
    private LeanDialog leanDialog;
    private List<ParkNameList> list;
    private List<LeanDate> leanDates;
    /**
     * Becomes true only after a lot is picked in the dialog. It gates the lane picker, because the
     * lane request needs parking_id.
     */
    private boolean isCheckPark = false;
    /**
     * Id of the picked lot, sent both with the lane request and with the final commit.
     */
    private int parking_id;
    /**
     * Null until a lane is picked, and reset to null when the lot changes; commit reads its lane
     * id, so it must be set before commit runs.
     */
    private LeanDate leanDate;
    private ImageView iv_back, iv_right;  //返回
    private LinearLayout os_title;
    private TextView tv_title;
    private StringDialog stringDialog;
    /**
     * When true, commit replaces reason with the text typed in et_reason.
     */
    private boolean isOther = false;  //判断点击的是否是其他
    private List<String> reasonList = new ArrayList<>();
    /**
     * Stays empty until a preset reason is picked or text is typed, and an empty value blocks
     * commit.
     */
    private String reason = "";
    private ParkNameList parkNameList = new ParkNameList();

    @Override
    public void initView() {
        rl_choose_lane = (RelativeLayout) findViewById(R.id.rl_choose_lane);
        rl_choose_park = (RelativeLayout) findViewById(R.id.rl_choose_park);
        rl_choose_reason = (RelativeLayout) findViewById(R.id.rl_choose_reason);
        tv_choose_lane = (TextView) findViewById(R.id.tv_choose_lane);
        tv_choose_park = (TextView) findViewById(R.id.tv_choose_park);
        tv_choose_reason = (TextView) findViewById(R.id.tv_choose_reason);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        et_reason = (EditText) findViewById(R.id.et_reason);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        os_title = (LinearLayout) findViewById(R.id.os_title);


        // list is created here before initData hands it to ParkNameDialog, so the dialog and
        // getPark work on the same list object.
        list = new ArrayList<>();
        leanDates = new ArrayList<>();

    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        tv_title.setText("紧急授权");

        iv_right.setVisibility(View.GONE);
        parkNameDialog = new ParkNameDialog(this, list);
        leanDialog = new LeanDialog(this, leanDates);

        // The order of these entries gives the positions that the reason dialog reports. The click
        // handler finds the free-text entry by its text, not by its position.
        reasonList.add("车道拥堵");
        reasonList.add("设备故障");
        reasonList.add("意为紧急事件");
        reasonList.add("特殊车辆");
        reasonList.add("其他");
        stringDialog = new StringDialog(this, reasonList);
    }

    @Override
    public void initListener() {
        btn_commit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_choose_lane.setOnClickListener(this);
        rl_choose_park.setOnClickListener(this);
        rl_choose_reason.setOnClickListener(this);
        stringDialog.setOnItemClickListener(new StringDialog.onItemClickListener() {
            @Override
            public void onItemClick(int positon) {
                // Choosing "其他" only shows the text box and leaves tv_choose_reason and reason as
                // they were. Any preset hides the box and stores its text; for example, position 1
                // stores "设备故障".
                if ("其他".equals(reasonList.get(positon))) {
                    isOther = true;
                    et_reason.setVisibility(View.VISIBLE);
                } else {
                    isOther = false;
                    et_reason.setVisibility(View.GONE);
                    tv_choose_reason.setText(reasonList.get(positon));
                    reason = reasonList.get(positon);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:

                // Typed text is read only at submit time, so an empty box gives an empty reason
                // and the check below rejects it.
                if (isOther) {
                    reason = et_reason.getText().toString().trim();
                }

                // The code sets the lot and lane labels only from dialog picks, and it clears the
                // lane label whenever the lot changes. So a non-empty lane label means a lane was
                // picked for the current lot.
                if (TextUtils.isEmpty(tv_choose_park.getText().toString()) || TextUtils.isEmpty(tv_choose_lane.getText().toString()) || TextUtils.isEmpty(reason)) {
                    Toast.makeText(this, "请先选择停车场和车道和填写理由", Toast.LENGTH_SHORT).show();
                    return;
                }

                commit();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_choose_lane:
                if (isCheckPark) {
                    getLane();
                } else {
                    Toast.makeText(this, "请先选择停车场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_choose_park:
                getPark();
                break;
            case R.id.rl_choose_reason:
                stringDialog.showDialog();
                break;
        }
    }

    private void getPark() {
        String url = "https://api.example/app/parking/parkings";
        OkGo.<LzyResponse<List<ParkNameList>>>post(url)
                .execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                        final LzyResponse<List<ParkNameList>> parkLzy = response.body();
                        // Refills the same list object the dialog was built with, in place, before
                        // passing it again through setData.
                        list.clear();
                        list.addAll(parkLzy.data);

                        parkNameDialog.setData(list);
                        parkNameDialog.showDialog();

                        // The listener is set again on each successful load, and the position it
                        // receives indexes into list, which holds exactly what the dialog was just
                        // given.
                        parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                ParkNameList parkNameList = list.get(position);
                                tv_choose_park.setText(parkNameList.getName());
                                parking_id = parkNameList.getId();
                                Log.d("Parking_id:", parking_id + "");
                                isCheckPark = true;
                                // 换了停车场，之前选的车道不属于它，要重新选
                                leanDate = null;
                                tv_choose_lane.setText("");
                            }
                        });



                    }
                });

    }

    private void getLane() {
        String url = "https://api.example/app/user/getLane";
        OkGo.<LzyResponse<List<LeanDate>>>post(url)
                .params("token", MainActivity.token)
                .params("parking_id", parking_id)
                .execute(new DialogCallback<LzyResponse<List<LeanDate>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<LeanDate>>> response) {
                        LzyResponse<List<LeanDate>> lzy = response.body();
                        // Only code 1 opens the lane dialog; any other code leaves the screen
                        // unchanged.
                        if (lzy.code == 1) {
                            // This local list hides the leanDates field, so the click index refers
                            // to this response's lanes and not to the list created in initView.
                            final List<LeanDate> leanDates = lzy.data;
                            leanDialog.setData(leanDates);
                            leanDialog.showDialog();
                            leanDialog.setOnItemClickListener(new LeanDialog.onItemClickListener() {
                                @Override
                                public void onItemClick(int i) {
                                    // Keeps the whole entry; its vehicle lane id is what commit
                                    // sends, and its name is what the lane label shows.
                                    leanDate = leanDates.get(i);
                                    tv_choose_lane.setText(leanDate.getVehicleLaneName());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Called only after onClick's checks pass, and it relies on leanDate being set by then. Result
     * code 1 shows a success message; any other code shows a busy-server message.
     */
    private void commit() {
        String url = "https://api.example/app/user/authorization";
        OkGo.<LzyResponse>post(url)
                .params("token", MainActivity.token)
                .params("vehicleLaneID", leanDate.getVehicleLaneID())
                .params("parking_id", parking_id)
                .params("reason",reason)
                .execute(new DialogCallback<LzyResponse>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse lzy = response.body();
                        if(lzy.code == 1){
                            Toast.makeText(UrgentAccreditActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(UrgentAccreditActivity.this, "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public int intiLayout() {
        // Layout resource that supplies every view id looked up in initView.
        return R.layout.activity_urgent_accredit;
    }
}
