/*
 * Lets the user buy a merchant card for a chosen parking lot. Tapping the choose-park text loads
 * the lot list into a ParkNameDialog. Picking a lot shows its name, saves its id in parking_id and
 * loads that lot's packages with the user's token. The packages appear in a PurchaseAdapter list,
 * and tapping pay on one submits a purchase. When the reply code is 1, ParkingBill opens with the
 * order number, a fixed title and the package price.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.utils.ParkNameDialog;
import com.garletec.birdparking.park.activity.ParkingBill;
import com.garletec.birdparking.park.adapter.PurchaseAdapter;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.park.entity.Purchase;
import com.garletec.birdparking.parking_pay.entity.BillCommit;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买商家卡
 */

public class PurchaseBisCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private LinearLayout os_title;
    private TextView tv_choose_park;
    private TextView tv_park_name;
    private ListView listView_purchase;
    private ParkNameDialog parkNameDialog;
    /**
     * The dialog is built with this same list instance. Each load refills it in place with clear
     * and addAll, so the positions the dialog reports match the indexes used here.
     */
    private List<ParkNameList> list = new ArrayList<>();
    /**
     * Each package load points this field at the new response list. The pay listener reads from it
     * by position.
     */
    List<Purchase> listPurchase = new ArrayList<>();
    /**
     * Hint that is shown when the selected lot has no packages.
     */
    private FrameLayout purchase_tiShi;
    /**
     * Stays 0 until a lot is picked. getPurchase is only called after a pick, so by then it holds
     * the chosen lot's id.
     */
    private int parking_id;


    @Override
    public void initView() {

        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);
        os_title = findViewById(R.id.os_title);
        tv_choose_park = findViewById(R.id.tv_choose_park);
        tv_park_name = findViewById(R.id.tv_park_name);
        listView_purchase = findViewById(R.id.listView_purchase);
        purchase_tiShi = findViewById(R.id.purchase_tiShi);
    }

    @Override
    public void initData() {

        // The dialog starts with the empty list. getParkList fills it before the dialog is shown.
        parkNameDialog = new ParkNameDialog(PurchaseBisCardActivity.this,list);

        iv_right.setVisibility(View.GONE);
        tv_title.setText("购买商家卡");
        FlashActivity.setHight(os_title);

    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        tv_choose_park.setOnClickListener(this);

    }

    /**
     * 获取停车场列表
    * */
    public void getParkList(){

        // Takes no parameters. Each tap on the choose-park text fetches the list again and shows
        // the dialog again.
        OkGo.<LzyResponse<List<ParkNameList>>>post("https://api.parking.example/app/parking/parkings")
                .execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(PurchaseBisCardActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                        LzyResponse<List<ParkNameList>> lzyResponse = response.body();
                        list.clear();
                        list.addAll(lzyResponse.data);
                        parkNameDialog.setData(list);
                        parkNameDialog.showDialog();

                        // The item listener is set again on every load. The position it gets
                        // indexes into list, the list the dialog is showing.
                        parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                                tv_park_name.setText(list.get(position).getName());
                                parking_id = list.get(position).getId();
                                // Picking a lot leads straight to loading that lot's packages.
                                getPurchase();
                            }
                        });
                    }
                });
    }
    /**
     * 获取套餐
     * */
    private void getPurchase(){

        OkGo.<LzyResponse<List<Purchase>>>post("https://api.parking.example/app/combo/index")
                .params("token",MainActivity.token)
                .params("parking_id",parking_id)
                .execute(new DialogCallback<LzyResponse<List<Purchase>>>(
                        PurchaseBisCardActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<Purchase>>> response) {

                        LzyResponse<List<Purchase>> lzyResponse = response.body();

                        if (lzyResponse.code==1){
                            // An empty package list shows the hint, and any other size hides it.
                            // The list view below is still given the (possibly empty) adapter
                            // either way.
                            if ( lzyResponse.data.size()<1){
                                purchase_tiShi.setVisibility(View.VISIBLE);
                            }else {
                                purchase_tiShi.setVisibility(View.GONE);
                            }
                            // The previous list is emptied before the field is pointed at the new
                            // response list.
                            listPurchase.clear();
                            listPurchase = lzyResponse.data;
                           // A new adapter is made on every load, and its pay listener works with
                           // the listPurchase held at that moment.
                           final PurchaseAdapter adapter = new PurchaseAdapter(
                                   PurchaseBisCardActivity.this,listPurchase);
                            listView_purchase.setAdapter(adapter);
                            adapter.setOnPayClickListener(new PurchaseAdapter.onPayClickListener() {
                                @Override
                                public void onPayClick(int position) {
                                    // The id becomes a String by string concatenation. The price
                                    // is not used in the request and is only forwarded to the bill
                                    // screen.
                                    submitBill(listPurchase.get(position).getId()+""
                                            ,listPurchase.get(position).getPrice());
                                }
                            });
                        }


                    }
                });
    }

    /**
     * 提交订单
    * */
    private void submitBill(String combo_id,String price){

        OkGo.<LzyResponse<BillCommit>>post("https://api.parking.example/app/combo/buy")
                .params("combo_id",combo_id)
                .params("token",MainActivity.token)
                .execute(new DialogCallback<LzyResponse<BillCommit>>(
                        PurchaseBisCardActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<BillCommit>> response) {
                        LzyResponse<BillCommit> lzyResponse = response.body();

                        // Only code 1 moves on to the bill screen. Other codes leave the user here
                        // with no message.
                        if (lzyResponse.code==1){
                            Intent intent = new Intent(PurchaseBisCardActivity.this,ParkingBill.class);
                            intent.putExtra("order_sn",lzyResponse.data.getOrder_sn());
                            intent.putExtra("name","购买商家卡");
                            intent.putExtra("price",price);
                            Log.d("order",lzyResponse.data.getOrder_sn());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<BillCommit>> response) {
                        // Shows a generic server-busy toast after the base callback has handled
                        // the error.
                        super.onError(response);
                        Toast.makeText(PurchaseBisCardActivity.this,"服务器繁忙，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });
    }



    @Override
    public int intiLayout() {
        return R.layout.activity_purchase_bis_card;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choose_park:
                getParkList();
                break;
        }
    }

}
