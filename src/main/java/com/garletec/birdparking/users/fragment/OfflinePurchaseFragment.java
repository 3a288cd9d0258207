/*
 * Issues a merchant card to an account at a chosen park. The user first picks a park from a dialog
 * filled by a server request, then one of that park's card options from a second dialog, then
 * types the account and commits. park_id and combo_id are held as strings, where empty means not
 * chosen, and picking a park clears any card option chosen before. The commit button refuses until
 * the account, park and option are all set, then posts them with the session token and toasts the
 * outcome.
 */
package com.garletec.birdparking.users.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.common.utils.ParkNameDialog;
import com.garletec.birdparking.common.utils.PurchaseDialog;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.park.entity.Purchase;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

public class OfflinePurchaseFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_choose_park;
    private LinearLayout ll_choose_business_card;
    private EditText et_business_acc;
    private TextView tv_choose_park;
    private TextView tv_choose_business_car;
    private Button bt_commit;
    private ParkNameDialog parkNameDialog;
    private PurchaseDialog purchaseDialog;
    /**
     * Empty means no park has been chosen; otherwise it holds the chosen park's id as text and is
     * sent as parking_id.
     */
    private String park_id = "";
    /**
     * Empty until a card option is picked, and cleared again whenever a park is picked.
     */
    private String combo_id = "";
    private List<ParkNameList> list = new ArrayList<>();
    /**
     * Given to purchaseDialog at construction; getPurchase later points this field to each new
     * list from the server.
     */
    List<Purchase> listPurchase = new ArrayList<>();

    @Override
    protected void init(View view) {
        ll_choose_park = view.findViewById(R.id.ll_choose_park);
        ll_choose_business_card = view.findViewById(R.id.ll_choose_business_card);
        et_business_acc = view.findViewById(R.id.et_business_acc);
        tv_choose_park = view.findViewById(R.id.tv_choose_park);
        tv_choose_business_car = view.findViewById(R.id.tv_choose_business_car);
        bt_commit = view.findViewById(R.id.bt_commit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        parkNameDialog = new ParkNameDialog(getContext(), list);
        purchaseDialog = new PurchaseDialog(getContext(), listPurchase);
    }

    @Override
    protected void initListener() {
        bt_commit.setOnClickListener(this);
        ll_choose_business_card.setOnClickListener(this);
        ll_choose_park.setOnClickListener(this);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_offline;
    }

    /**
     * Sends the account, park and card option with the token. Code 1 toasts success, other codes
     * toast the server's msg, and a failed request toasts a busy message after the base callback
     * has handled it.
     */
    private void commit(String user) {
        OkGo.<LzyResponse>post("https://api.example/app/user/pay_shop_combo")
                .params("token", MainActivity.token)
                .params("user", user)
                .params("parking_id", park_id)
                .params("combo_id", combo_id)
                .execute(new DialogCallback<LzyResponse>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse body = response.body();
                        if (body.code == 1) {
                            Toast.makeText(getContext(), "商家卡已发放", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), body.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                        Toast.makeText(getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_park:
                getParkList();
                break;
            case R.id.ll_choose_business_card:
                // Card options belong to a park, so choosing one before any park is refused.
                if (park_id.equals("")) {
                    Toast.makeText(getContext(), "请先选择停车场", Toast.LENGTH_SHORT).show();
                    return;
                }
                getPurchase();
                break;
            case R.id.bt_commit:
                String user = et_business_acc.getText().toString();
                // All three values must be non-empty; the account is sent exactly as typed,
                // without trimming.
                if (user.equals("") || park_id.equals("") || combo_id.equals("")) {
                    Toast.makeText(getContext(), "请将信息填写完毕", Toast.LENGTH_SHORT).show();
                    return;
                }
                commit(user);
                break;
            default:
                break;
        }
    }

    /**
     * 获取停车场
     */
    public void getParkList() {
        // Loads every park; the dialog shows the refilled list, and tapping a row records that
        // park's name and id.
        OkGo.<LzyResponse<List<ParkNameList>>>post("https://api.example/app/parking/parkings")
                .execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                        LzyResponse<List<ParkNameList>> body = response.body();
                        // Cleared and refilled in place, because parkNameDialog holds this same
                        // list object.
                        list.clear();
                        list.addAll(body.data);
                        parkNameDialog.setData(list);
                        parkNameDialog.showDialog();
                        parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                tv_choose_park.setText(list.get(position).getName());
                                park_id = list.get(position).getId() + "";
                                // 换了停车场，之前选的商家卡不属于它，要重新选
                                combo_id = "";
                                tv_choose_business_car.setText("");
                            }
                        });
                    }
                });
    }

    /**
     * 获取停车场商家卡张数
     */
    private void getPurchase() {
        // Loads the card options of park_id. Only a reply with code 1 opens the dialog; other
        // codes show nothing.
        OkGo.<LzyResponse<List<Purchase>>>post("https://api.example/app/combo/index")
                .params("token", MainActivity.token)
                .params("parking_id", park_id)
                .execute(new DialogCallback<LzyResponse<List<Purchase>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<Purchase>>> response) {
                        LzyResponse<List<Purchase>> body = response.body();
                        if (body.code == 1) {
                            // The old list is emptied, then the field is pointed at the reply's
                            // list and handed to the dialog, so taps index the list being shown.
                            listPurchase.clear();
                            listPurchase = body.data;
                            purchaseDialog.setData(listPurchase);
                            purchaseDialog.showDialog();
                            purchaseDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onItemClick(int position) {
                                    // Shows the option's count with 张 appended (a count of 5 shows
                                    // as 5张) and records its id as text for commit.
                                    tv_choose_business_car.setText(listPurchase.get(position).getNumber() + "张");
                                    combo_id = listPurchase.get(position).getId() + "";
                                }
                            });
                        }
                    }
                });
    }

}
