/*
 * Lets a user buy a parking package for a plate at a chosen park, then opens the bill for the new
 * order. The plate is split across two fields: a prefix entered through an in-app keyboard and the
 * remaining characters, both of which can also be filled from the car list; the plate last used
 * for a purchase is restored from shared storage. Tapping the park selector loads the park list
 * into a dialog, and picking a park loads that park's packages into three slots, in the order the
 * server returns them. Each buy button checks that a plate and a park are set, then posts the
 * package at its slot index and, on success, passes the order number, name and price to
 * ParkingBill.
 */
package com.garletec.birdparking.users.fragment;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.garletec.birdparking.park.activity.ParkingBill;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.park.entity.SetMeal;
import com.garletec.birdparking.parking_pay.entity.BillCommit;
import com.garletec.birdparking.parking_pay.keyboard.KeyboardUtile;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class NewPackageFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_plate_letter;
    private EditText et_plate_title;
    private TextView tv_choose_card;
    private TextView tv_choose_park;
    private TextView tv_buy_one;
    private TextView tv_buy_two;
    private TextView tv_buy_three;
    private TextView tv_annual_fee;
    private TextView tv_quarter_fee;
    private TextView tv_monthly_fee;
    private TextView tv_show_park;
    private KeyboardView keyboard_view;
    /**
     * Two-element split of the saved plate: index 0 goes to the prefix field and index 1 to the
     * rest. initData replaces this array with whatever MainActivity.getPlate returns.
     */
    private String[] plates;
    private ParkNameDialog parkNameDialog;
    /**
     * Id of the park picked in the dialog, sent with the package request. It stays 0 until a park
     * is chosen.
     */
    private int parking_id;
    /**
     * Shared with parkNameDialog from construction, so getParkList must refill this same object
     * for the dialog and the click handler to see the same rows.
     */
    private List<ParkNameList> list = new ArrayList<>();
    private LinearLayout ll_mealList;
    /**
     * Packages of the chosen park in server order; positions 0, 1 and 2 feed the three price slots
     * and the three buy buttons. It is null until the first package reply with code 1.
     */
    private List<SetMeal> setMealList;
    /**
     * Set as soon as a park is tapped, before its packages arrive; the buy buttons refuse to
     * submit while it is false.
     */
    private boolean isChoosePark = false;
    private TextView tv_annual_card;
    private TextView tv_season_card;
    private TextView tv_month_card;
    private LinearLayout ll_Tips;
    private TextView text_Tisp;

    @Override
    protected void init(View view) {
        ll_mealList = view.findViewById(R.id.ll_mealList);
        ll_Tips = view.findViewById(R.id.ll_Tips);
        text_Tisp = view.findViewById(R.id.text_Tips);
        // Packages stay hidden and the tip area stays shown until a park's packages load.
        ll_mealList.setVisibility(View.GONE);
        ll_Tips.setVisibility(View.VISIBLE);
        et_plate_letter = view.findViewById(R.id.et_plate_letter);
        et_plate_title = view.findViewById(R.id.et_plate_title);
        tv_choose_card = view.findViewById(R.id.tv_choose_card);
        tv_choose_park = view.findViewById(R.id.tv_choose_park);
        tv_buy_one = view.findViewById(R.id.tv_buy_one);
        tv_buy_two = view.findViewById(R.id.tv_buy_two);
        tv_buy_three = view.findViewById(R.id.tv_buy_three);
        tv_annual_fee = view.findViewById(R.id.tv_annual_fee);
        tv_quarter_fee = view.findViewById(R.id.tv_quarter_fee);
        tv_monthly_fee = view.findViewById(R.id.tv_monthly_fee);
        tv_show_park = view.findViewById(R.id.tv_show_park);
        tv_annual_card = view.findViewById(R.id.tv_annual_card);
        tv_season_card = view.findViewById(R.id.tv_season_card);
        tv_month_card = view.findViewById(R.id.tv_month_card);
        // TYPE_NULL keeps the system keyboard from opening for this field; its text comes from the
        // custom keyboard opened in onClick.
        et_plate_letter.setInputType(InputType.TYPE_NULL);

        keyboard_view = (KeyboardView) view.findViewById(R.id.keyboard_view);
        plates = new String[2];
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        parkNameDialog = new ParkNameDialog(getContext(), list);
        tv_choose_card.setOnClickListener(this);
        tv_choose_park.setOnClickListener(this);
        tv_buy_one.setOnClickListener(this);
        tv_buy_two.setOnClickListener(this);
        tv_buy_three.setOnClickListener(this);
        et_plate_letter.setOnClickListener(this);
        et_plate_title.setOnClickListener(this);
        // The custom keyboard and the system soft input must not show together. Losing focus hides
        // the custom keyboard view, and gaining focus closes the system keyboard if it is active.
        et_plate_letter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    keyboard_view.setVisibility(View.GONE);
                } else {
                    InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService.isActive()) {
                        systemService.hideSoftInputFromWindow(v.getWindowToken(),
                                0);
                    }
                }
            }
        });

        // Restores the plate that submitBill saves under the "plate" key, so the fields come back
        // prefilled on the next visit.
        plates = MainActivity.getPlate(SharedUtils.getInstance().getString("plate", ""));
        if (plates.length > 0) {
            et_plate_letter.setText(plates[0]);
            et_plate_title.setText(plates[1]);
        }

    }

    /**
     * Listeners for this screen are attached in initData, so this hook does nothing.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_new_package;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_plate_letter:
                // A new keyboard helper is bound to the prefix field on each tap and shows the
                // Chinese character layout.
                KeyboardUtile keyboardUtile = new KeyboardUtile(getActivity(), getContext(), et_plate_letter);
                keyboardUtile.showChinese();
                break;
            case R.id.tv_choose_card:
                // Opens the car list in pay mode; the chosen car comes back through
                // onActivityResult with request code 10.
                Intent intent = new Intent(getContext(), ManagerCarActivity.class);
                intent.putExtra("type", "pay");
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_choose_park:
                getParkList();
                break;
            case R.id.tv_buy_one:
                // All three buy buttons run the same check on the plate fields, the park selector
                // and the park flag, then submit the package at their own index: one → 0, two → 1,
                // three → 2.
                if (TextUtils.isEmpty(et_plate_letter.getText().toString())
                        || TextUtils.isEmpty(et_plate_title.getText().toString())
                        || TextUtils.isEmpty(tv_choose_park.getText().toString())
                        || !isChoosePark) {
                    Toast.makeText(getContext(), "请先选择车牌号和停车场", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitBill(0);
                break;
            case R.id.tv_buy_two:
                if (TextUtils.isEmpty(et_plate_letter.getText().toString())
                        || TextUtils.isEmpty(et_plate_title.getText().toString())
                        || TextUtils.isEmpty(tv_choose_park.getText().toString())
                        || !isChoosePark) {
                    Toast.makeText(getContext(), "请先选择车牌号和停车场", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitBill(1);
                break;
            case R.id.tv_buy_three:
                if (TextUtils.isEmpty(et_plate_letter.getText().toString())
                        || TextUtils.isEmpty(et_plate_title.getText().toString())
                        || TextUtils.isEmpty(tv_choose_park.getText().toString())
                        || !isChoosePark) {
                    Toast.makeText(getContext(), "请先选择车牌号和停车场", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitBill(2);
                break;
            default:
                break;
        }
    }

    /**
     * 获取停车场
     */
    private void getParkList() {
        // Loads every park with no parameters. On success the dialog opens with the fresh list,
        // and tapping a row selects that park.
        OkGo.<LzyResponse<List<ParkNameList>>>post("https://api.example/app/parking/parkings")
                .execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                        LzyResponse<List<ParkNameList>> body = response.body();
                        // The list is refilled in place rather than replaced, because
                        // parkNameDialog was built with this same list object.
                        list.clear();
                        list.addAll(body.data);
                        parkNameDialog.setData(list);
                        parkNameDialog.showDialog();
                        // The click listener is attached again on every load. It reads from list,
                        // so positions match the rows just shown.
                        parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                tv_show_park.setText(list.get(position).getName());
                                parking_id = list.get(position).getId();
                                // The package request runs asynchronously, so isChoosePark becomes
                                // true before setMealList holds this park's packages.
                                getSetMealData();
                                isChoosePark = true;
                            }
                        });
                    }
                });
    }

    /**
     * 获取套餐数据
     */
    private void getSetMealData() {
        // Requests the packages for parking_id. Only a reply with code 1 changes the screen; any
        // other code leaves the earlier slots as they were.
        OkGo.<LzyResponse<List<SetMeal>>>post("https://api.example/app/card/index")
                .params("token", MainActivity.token)
                .params("parking_id", parking_id)
                .execute(new DialogCallback<LzyResponse<List<SetMeal>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<SetMeal>>> response) {
                        LzyResponse<List<SetMeal>> body = response.body();
                        if (body.code == 1) {
                            setMealList = body.data;
                            // A non-empty list shows the slots and hides the tip. An empty list
                            // does the reverse and shows the no-package text.
                            if (setMealList.size() > 0) {
                                // 不足三种套餐时，没有的那一格留空
                                tv_annual_fee.setText(setMealList.get(0).getPrice());
                                // Example: with a two-item list, size > 1 is true and size > 2 is
                                // false, so this slot gets item 1's price and the next slot gets
                                // an empty string.
                                tv_quarter_fee.setText(setMealList.size() > 1 ? setMealList.get(1).getPrice() : "");
                                tv_monthly_fee.setText(setMealList.size() > 2 ? setMealList.get(2).getPrice() : "");
                                tv_annual_card.setText(setMealList.get(0).getName());
                                tv_season_card.setText(setMealList.size() > 1 ? setMealList.get(1).getName() : "");
                                tv_month_card.setText(setMealList.size() > 2 ? setMealList.get(2).getName() : "");
                                ll_mealList.setVisibility(View.VISIBLE);
                                ll_Tips.setVisibility(View.GONE);
                            } else {
                                ll_mealList.setVisibility(View.GONE);
                                ll_Tips.setVisibility(View.VISIBLE);
                                text_Tisp.setText(R.string.this_park_not_package);
                            }
                        }
                    }
                });
    }

    /**
     * 提交订单
     */
    private void submitBill(int type) {
        // 空着的一格（这个停车场没有这种套餐）买不了
        if (setMealList == null || type >= setMealList.size()) {
            // Example: a park with two packages and a tap on the third button gives type 2, which
            // is not below size 2, so nothing is sent.
            Toast.makeText(getContext(), R.string.this_park_not_package, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both halves are trimmed and joined; for example, a two-character prefix and five more
        // characters give a seven-character plate_no.
        String plate = et_plate_letter.getText().toString().trim() + et_plate_title.getText().toString().trim();
        if (!TextUtils.isEmpty(plate)) {
            // The plate is saved before the request, whether or not the purchase then succeeds;
            // initData reads it back next time.
            SharedUtils.getInstance().putString("plate", plate);
        }
        // card_id comes from the package at the tapped index. Code 1 opens the bill with the
        // returned order number, any other code toasts the server's msg, and a failed request
        // toasts a busy message.
        OkGo.<LzyResponse<BillCommit>>post("https://api.example/app/card/buy")
                .params("token", MainActivity.token)
                .params("card_id", setMealList.get(type).getId())
                .params("plate_no", plate)
                .execute(new DialogCallback<LzyResponse<BillCommit>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<BillCommit>> response) {
                        LzyResponse<BillCommit> body = response.body();
                        if (body.code == 1) {
                            // The name here and the price read in goToBill come from the same
                            // package index that was bought.
                            goToBill(setMealList.get(type).getName(), body.data.getOrder_sn(), type);
                        } else {
                            Toast.makeText(getActivity(), body.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<BillCommit>> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 跳转订单页面
     */
    private void goToBill(String name, String orderNum, int type) {
        // ParkingBill receives the order number together with the package's name and price.
        Intent intent = new Intent(getActivity(), ParkingBill.class);
        intent.putExtra("order_sn", orderNum);
        intent.putExtra("name", name);
        intent.putExtra("price", setMealList.get(type).getPrice());
        startActivity(intent);
    }

    /**
     * Plate returned by the car list; it is only read inside onActivityResult.
     */
    private String carNum;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the car-list request (10) with result 20 is handled; every other result is ignored.
        if (requestCode == 10 && resultCode == 20) {
            carNum = data.getStringExtra("carNum");
            // The first two characters go to the prefix field and the rest to the second field: a
            // 7-character plate splits 2 + 5 and an 8-character plate splits 2 + 6. Any other
            // length leaves both fields unchanged.
            if (carNum.length() == 7) {
                et_plate_letter.setText(carNum.substring(0, 2));
                et_plate_title.setText(carNum.substring(2, 7));
            }
            if (carNum.length() == 8) {
                et_plate_letter.setText(carNum.substring(0, 2));
                et_plate_title.setText(carNum.substring(2, 8));
            }
        }
    }
}
