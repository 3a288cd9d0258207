/*
 * Fragment version of the plate-entry payment screen: the user enters or picks a plate and the
 * fragment asks the server to place an order, opening BillActivity with the returned order_sn.
 * init finds the widgets and creates a KeyboardUtile, and initData wires the listeners, so init
 * must run first. The last plate is shared through SharedUtils under "plate": commit saves it,
 * while initData and setUserVisibleHint reload it when the fragment is set up or becomes visible
 * again. Plates picked in ManagerCarActivity come back through onActivityResult.
 */
package com.garletec.birdparking.parking_pay.fragment;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.parking_pay.activity.BillActivity;
import com.garletec.birdparking.parking_pay.entity.BillCommit;
import com.garletec.birdparking.parking_pay.keyboard.KeyboardUtile;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.utils.SharedUtils;

/**
 * 缴费
 */

public class PayFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_choose_card;
    private TextView tv_commit;
    private EditText et_plate_letter;
    private EditText et_plate_title;
    private KeyboardView keyboard_view;
    private String carNum;
    /**
     * Bound to the prefix field in init and replaced by a fresh instance on every tap of that
     * field.
     */
    private KeyboardUtile keyboardUtile;

    /**
     * Starts as an empty two-slot array but is replaced by MainActivity.getPlate's result in
     * initData and setUserVisibleHint.
     */
    private String[] plates = new String[2];
    private LinearLayout os_title;

    @Override
    protected void init(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_choose_card = (TextView) view.findViewById(R.id.tv_choose_card);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        et_plate_letter = (EditText) view.findViewById(R.id.et_plate_letter);
        et_plate_title = (EditText) view.findViewById(R.id.et_plate_title);

        // TYPE_NULL keeps the system keyboard off the prefix field; its input comes from
        // KeyboardUtile.showChinese.
        et_plate_letter.setInputType(InputType.TYPE_NULL);
        keyboard_view = (KeyboardView) view.findViewById(R.id.keyboard_view);
        os_title = (LinearLayout) view.findViewById(R.id.os_title);
        keyboardUtile=new KeyboardUtile(getActivity(),getContext(),et_plate_letter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unlike the activity, the back arrow is hidden here and the right icon is active, calling
        // setMessage on tap.
        iv_right.setOnClickListener(this);
        iv_back.setVisibility(View.GONE);
        tv_title.setText("停车缴费");

        // Adds a top margin of MainActivity.statusHight pixels to the title bar; the cast requires
        // os_title to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) os_title.getLayoutParams();
        layoutParams.setMargins(0, MainActivity.statusHight, 0, 0);
        os_title.setLayoutParams(layoutParams);

        tv_choose_card.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        et_plate_letter.setOnClickListener(this);
        et_plate_title.setOnClickListener(this);
        et_plate_letter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the custom keyboard view; gaining it closes the system
                // keyboard for this window so the two don't overlap.
                if (!hasFocus) {
                    keyboard_view.setVisibility(View.GONE);
                } else {
                    //隐藏系统键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        plates = MainActivity.getPlate(SharedUtils.getInstance().getString("plate", ""));
        // Fields are filled only when getPlate returns entries; the first goes to the prefix field
        // and the second to the rest.
        if (plates.length>0) {
            et_plate_letter.setText(plates[0]);
            et_plate_title.setText(plates[1]);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloading on visibility picks up a plate saved elsewhere, e.g. by ParkingPayActivity's
        // commit, since both use the "plate" key.
        if (isVisibleToUser) {
            plates = MainActivity.getPlate(SharedUtils.getInstance().getString("plate", ""));
            if (plates.length>0) {
                et_plate_letter.setText(plates[0]);
                et_plate_title.setText(plates[1]);
            }
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_pay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 10 launches the car list in "pay" mode; onActivityResult accepts only
            // that code with result 20.
            case R.id.tv_choose_card:
                Intent intent = new Intent(getContext(), ManagerCarActivity.class);
                intent.putExtra("type", "pay");
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_commit:
                // Users without a token go to login; commit checks the token again before posting.
                if (!TextUtils.isEmpty(MainActivity.token)) {
                    commit();
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                break;
            case R.id.et_plate_letter:
                keyboardUtile = new KeyboardUtile(getActivity(), getContext(), et_plate_letter);
                keyboardUtile.showChinese();
                break;
            case R.id.iv_right:
                setMessage(getContext());
                break;
        }
    }

    /**
     * 生成账单
     */
    private void commit() {
        // Joins the trimmed prefix and remainder, e.g. "AB" + "123456" gives an 8-character plate.
        String plate = et_plate_letter.getText().toString().trim() + et_plate_title.getText().toString().trim();
        if (TextUtils.isEmpty(plate)) {
            Toast.makeText(getContext(), "请输入车牌号后在进行购买", Toast.LENGTH_SHORT).show();
        } else {
            // Saved before validation, so a wrongly sized plate is still restored on the next
            // visit.
            SharedUtils.getInstance().putString("plate", plate);
            if (!TextUtils.isEmpty(MainActivity.token)) {
                // Only lengths 7 and 8 are posted; others get the format error toast.
                if (plate.length() == 7 || plate.length() == 8) {
                    // Unlike ParkingPayActivity this request sends only plate_no and the token,
                    // with no operateType.
                    OkGo.<LzyResponse<BillCommit>>post("https://api.example/app/order/placeOrder")
                            .params("plate_no", plate)
                            .params("token", MainActivity.token)
                            .execute(new DialogCallback<LzyResponse<BillCommit>>(getActivity()) {
                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<BillCommit>> response) {
                                    LzyResponse<BillCommit> body = response.body();
                                    // Code 1 opens BillActivity with the new order_sn; any other
                                    // code, like a failed request, shows the vehicle-not-entered
                                    // message.
                                    if (body.code==1){
                                        Intent intent = new Intent(getActivity(), BillActivity.class);
                                        intent.putExtra("order_sn", body.data.getOrder_sn());
                                        Log.d("order", body.data.getOrder_sn());
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(getContext(), "车辆尚未入库", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(com.lzy.okgo.model.Response<LzyResponse<BillCommit>> response) {
                                    super.onError(response);
                                    Toast.makeText(getContext(), "车辆尚未入库", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(getContext(), "请输入正确格式的车牌号", Toast.LENGTH_SHORT).show();
                }


            } else {
                startActivity(new Intent(getContext(), UserLoginActivity.class));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked plate is split after its second character, e.g. 7 characters into 2 + 5 and 8
        // into 2 + 6; other lengths leave both fields as they were.
        if (requestCode == 10 && resultCode == 20) {
            carNum = data.getStringExtra("carNum");
            if (carNum.length() == 7) {
                et_plate_letter.setText(carNum.substring(0, 2));
                et_plate_title.setText(carNum.substring(2, 7));
            }if (carNum.length()==8){
                et_plate_letter.setText(carNum.substring(0, 2));
                et_plate_title.setText(carNum.substring(2, 8));
            }
        }
    }

}
