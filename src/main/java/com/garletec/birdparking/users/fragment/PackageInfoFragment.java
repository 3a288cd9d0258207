/*
 * Lists the user's purchased parking packages and lets the user renew one. On creation it posts
 * the stored token to the user card endpoint, copies the returned entries into the list field that
 * backs MyPackageAdapter, and shows the noFrame placeholder when nothing comes back. Tapping an
 * item sends that entry's card id and plate number to the buy endpoint. A successful reply opens
 * ParkingBill with the new order number plus the card's name and price, which are read again from
 * the same list by position.
 */
package com.garletec.birdparking.users.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.garletec.birdparking.park.activity.ParkingBill;
import com.garletec.birdparking.parking_pay.entity.BillCommit;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.MyPackageAdapter;
import com.garletec.birdparking.users.entity.MyPackage;

import java.util.ArrayList;
import java.util.List;

/*
*套餐续租的fragment
* */

public class PackageInfoFragment extends BaseFragment {
    private ListView listView;
    private FrameLayout noFrame;
    /**
     * One list instance is shared with the adapter and read by position in both the click handler
     * and goToBill, so the success callback refills it in place instead of reassigning it.
     */
    private List<MyPackage> list = new ArrayList<>();
    MyPackageAdapter adapter;

    @Override
    protected int setView() {
        return R.layout.fragment_package_info;
    }

    @Override
    protected void init(View v) {
        listView = (ListView) v.findViewById(R.id.package_listView);
        noFrame = (FrameLayout) v.findViewById(R.id.noFrame);
        // The adapter is built here before any data arrives, and initData attaches it to listView.
        adapter=new MyPackageAdapter(getContext(), list);

        getDate();


    }

    //    请求服务器获取数据
    private void getDate() {
        OkGo.<LzyResponse<List<MyPackage>>>post("https://parking-api.example/app/user/card")
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<List<MyPackage>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MyPackage>>> response) {
                        LzyResponse<List<MyPackage>> listLzyResponse = response.body();
                        // Only code 1 is handled; any other code leaves the list and the
                        // placeholder as they were.
                        if (listLzyResponse.code == 1) {
                            // A size below 1 means zero entries, which shows noFrame.
                            if (listLzyResponse.data.size() < 1) {
                                noFrame.setVisibility(View.VISIBLE);
                            } else {
                                noFrame.setVisibility(View.GONE);
                                // 页面重建时会再取一次，先清掉上次的
                                list.clear();
                                list.addAll(listLzyResponse.data);

                                adapter.setData(list);

                            }
                        }

                    }
                });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // listView and adapter are created in init, so this relies on init having run first.
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyPackageAdapter.onItemClickListener() {
            @Override
            public void itemClick(int position) {

                // position indexes the same list the adapter shows, so the card id and plate come
                // from the tapped row.
                int id = list.get(position).getCard().getId();
                String plate_no = list.get(position).getPlate_no();

                submitBill(id, plate_no, position);


            }
        });

    }

    /**
     * Reads name and price from list at position when the buy reply arrives, so it needs list to
     * still hold the tapped entry at that index; ParkingBill receives order_sn, name and price as
     * extras.
     */
    private void goToBill(int position, String orderSn) {
        Intent intent = new Intent(getActivity(), ParkingBill.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("name", list.get(position).getCard().getName());
        intent.putExtra("price",list.get(position).getCard().getPrice());
        startActivity(intent);
    }


    /*
    * 套餐提交订单
    * */
    private void submitBill(int id, String plate, final int position) {
        OkGo.<LzyResponse<BillCommit>>post("https://parking-api.example/app/card/buy")
                .params("token", MainActivity.token)
                .params("card_id", id)
                .params("plate_no", plate)
                .execute(new DialogCallback<LzyResponse<BillCommit>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<BillCommit>> response) {
                        LzyResponse<BillCommit> billCommitLzyResponse = response.body();
                        // Code 1 means the order was created and data carries its order number;
                        // any other code shows the server's msg text.
                        if (billCommitLzyResponse.code == 1) {
                            goToBill(position, billCommitLzyResponse.data.getOrder_sn());
                        } else {
                            Toast.makeText(getActivity(), billCommitLzyResponse.msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<BillCommit>> response) {
                        // DialogCallback's onError runs before the fixed busy-server toast.
                        super.onError(response);

                        Toast.makeText(getActivity(), "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();


                    }
                });
    }


}
