/*
 * Builds a package renewal order from three choices: a plate number, a parking lot and a package.
 * The plate is split across two text fields, which are prefilled from the saved "plate" preference
 * or from the vehicle picker result, and the first field is typed with a custom keyboard. Choosing
 * a lot fetches the lot list into a ParkNameDialog and stores parking_id. Choosing a package posts
 * that parking_id to the package endpoint, shows the results in a full-screen popup and stores
 * card_id, name and price. Commit posts the card id and the joined plate to the buy endpoint and
 * opens ParkingBill on success.
 */
package com.garletec.birdparking.users.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.garletec.birdparking.users.adapter.PackageAdapter;
import com.garletec.birdparking.users.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

    /**
     * 车辆套餐续租
     */

    public class SetRenewalFragment extends BaseFragment implements View.OnClickListener {
        private TextView tv_show_package, tv_choose_package, tv_choose_card, tv_show_park, tv_choose_park;
        private EditText et_plate_letter, et_plate_title;
        private KeyboardView keyboard_view;
        private Button btn_commit;
        /**
         * Two-part plate as returned by MainActivity.getPlate: index 0 goes to et_plate_letter and
         * index 1 to et_plate_title.
         */
        private String[] plates;
        private ParkNameDialog parkNameDialog;
        /**
         * Backing list handed to parkNameDialog; getParkList refills it in place, and the dialog's
         * item click reads it by position.
         */
        private List<ParkNameList> list = new ArrayList<>();
        /**
         * Stays 0 until a lot is picked in the dialog and is sent unchanged to the package
         * endpoint, so 0 is sent when no lot has been chosen.
         */
        private int parking_id;//停车场id
        private List<String> nameList = new ArrayList<>();
        /**
         * card_id, name and price are all set together from one tapped package row. If card_id is
         * 0, or name or price is null, commit shows the choose-package toast instead of ordering.
         */
        private int card_id;//套餐id
        private String name;//套餐名
        private String price;//套餐价格
        private String carNum;//车牌号
        /**
         * Set to the data of the last successful package response; the popup's adapter and click
         * handler use that same response's data.
         */
        private List<SetMeal> setMealList;
        @Override
        protected int setView() {
            return R.layout.fragment_set_renewal;
        }

        @Override
        protected void init(View v) {
            et_plate_letter= (EditText) v.findViewById(R.id.et_plate_letter);
            et_plate_title= (EditText) v.findViewById(R.id.et_plate_title);
            tv_choose_card= (TextView) v.findViewById(R.id.tv_choose_card);
            tv_choose_park= (TextView) v.findViewById(R.id.tv_choose_park);
            tv_choose_package= (TextView) v.findViewById(R.id.tv_choose_package);
            tv_show_package= (TextView) v.findViewById(R.id.tv_show_package);
            tv_show_park= (TextView) v.findViewById(R.id.tv_show_park);

            // TYPE_NULL keeps the system keyboard from opening for this field; its input comes
            // from the custom KeyboardView started in onClick.
            et_plate_letter.setInputType(InputType.TYPE_NULL);
            keyboard_view= (KeyboardView) v.findViewById(R.id.keyboard_view);

            btn_commit= (Button) v.findViewById(R.id.btn_commit);
            // Default two-slot array; initData replaces it with the result of
            // MainActivity.getPlate.
            plates=new String[2];


        }

        @Override
        protected void initListener() {}

        @Override
        protected void initData(Bundle savedInstanceState) {
            // The dialog is built around list while list is still empty; getParkList fills list
            // and then calls setData.
            parkNameDialog=new ParkNameDialog(getContext(),list);
            tv_choose_card.setOnClickListener(this);
            tv_choose_park.setOnClickListener(this);
            tv_choose_package.setOnClickListener(this);
            btn_commit.setOnClickListener(this);
            et_plate_letter.setOnClickListener(this);
            et_plate_title.setOnClickListener(this);

            //软件盘和软键盘焦点切换
            et_plate_letter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus hides the custom keyboard view; gaining focus hides the system
                    // soft input if the input method is active, so only the custom keyboard is
                    // seen.
                    if (!hasFocus){
                        keyboard_view.setVisibility(View.GONE);
                    }else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm.isActive()){
                            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                        }
                    }
                }
            });


            //封装。调用车牌号
            plates = MainActivity.getPlate(SharedUtils.getInstance().getString("plate", ""));
            // A non-empty result fills the prefix and remainder fields from its first two entries;
            // an empty array leaves both fields as the layout set them.
            if (plates.length > 0) {
                et_plate_letter.setText(plates[0]);
                et_plate_title.setText(plates[1]);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_choose_card:
                    // Opens the vehicle picker with type "pay" under request code 10;
                    // onActivityResult takes the chosen plate back when the picker answers with
                    // result code 20.
                    Intent intent=new Intent(getContext(), ManagerCarActivity.class);
                    intent.putExtra("type","pay");
                    startActivityForResult(intent,10);
                    break;
                case R.id.tv_choose_park:
                    getParkList();
                    break;
                case R.id.tv_choose_package:
                    getSetMealData();
                    break;
                case R.id.btn_commit:
                    // Only the package choice is required before ordering; the plate fields are
                    // read inside submitBill.
                    if (card_id==0||name==null||price==null){

                        Toast.makeText(getContext(), "请选择套餐", Toast.LENGTH_SHORT).show();
                    }else {
                        submitBill(card_id,name,price);
                    }
                    break;
                case R.id.et_plate_letter:
                    //启用键盘
                    KeyboardUtile keyboardUtile=new KeyboardUtile(getActivity(),getContext(),et_plate_letter);
                    keyboardUtile.showChinese();
                    break;
            }
        }


        //获取停车场名称
        private void getParkList() {
            // This request sends no parameters. On success the dialog is refilled and shown, and
            // its click listener is set again each time.
            OkGo.<LzyResponse<List<ParkNameList>>>post("https://parking-api.example/app/parking/parkings")
                    .execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                            LzyResponse<List<ParkNameList>> listLzyResponse = response.body();
                            // Clearing before addAll keeps repeated opens from stacking old lots
                            // on top of new ones.
                            list.clear();
                            list.addAll(listLzyResponse.data);
                            parkNameDialog.setData(list);
                            parkNameDialog.showDialog();
                            parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                  // position indexes list, so the shown name and parking_id come
                                  // from the same tapped lot.
                                  tv_show_park.setText(list.get(position).getName());
                                    parking_id = list.get(position).getId();
                                }
                            });
                        }
                    });

        }

        //获取套餐数据
        private void getSetMealData() {
            // Sends the token and the current parking_id. Each successful reply builds a new
            // popup, and a code other than 1 shows nothing.
            OkGo.<LzyResponse<List<SetMeal>>>post("https://parking-api.example/app/card/index")
                    .params("token", MainActivity.token)
                    .params("parking_id", parking_id)
                    .execute(new DialogCallback<LzyResponse<List<SetMeal>>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<List<SetMeal>>> response) {
                            final LzyResponse<List<SetMeal>> setMealLzyResponse = response.body();
                            if (setMealLzyResponse.code==1){
                                setMealList = setMealLzyResponse.data;

                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.popu_package, null);
                                //创建popupwindow实例，宽高均为MATCH_PARENT
                                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                //设置popupwindow可获取焦点，这样当用户点击popupwindow以外的区域时，popupwindow可以消失
                                popupWindow.setTouchable(true);
                                popupWindow.setFocusable(true);
                                popupWindow.setOutsideTouchable(true);
                                //设置背景色为半透明黑色
                                ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
                                popupWindow.setBackgroundDrawable(colorDrawable);
                                //设置popup显示在哪个布局容器里面
                                popupWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_showPop), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                ListView popupListView = (ListView) view.findViewById(R.id.pop_package_listView);


                                //为pop里面的listview赋值
                                PackageAdapter packageAdapter = new PackageAdapter(getContext(), setMealLzyResponse.data);
                                popupListView.setAdapter(packageAdapter);

                                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Name, id and price are read from the same response row,
                                        // so card_id, name and price describe one package. The
                                        // popup is then dismissed after the choice.
                                        tv_show_package.setText(setMealLzyResponse.data.get(position).getName());
                                        card_id = setMealLzyResponse.data.get(position).getId();
                                        name = setMealLzyResponse.data.get(position).getName();
                                        price = setMealLzyResponse.data.get(position).getPrice();
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        }
                    });
        }
        //订单提交请求
        private void submitBill(final int id, final String name, final String price) {
            // The plate is the prefix plus the remainder, each trimmed; for example "AB" and
            // "12345" give "AB12345". A non-empty result is saved under "plate" so a later
            // initData can prefill it, while an empty one is still sent.
            String plate = et_plate_letter.getText().toString().trim() + et_plate_title.getText().toString().trim();
            if (!TextUtils.isEmpty(plate)) {
                SharedUtils.getInstance().putString("plate", plate);
            }
            OkGo.<LzyResponse<BillCommit>>post("https://parking-api.example/app/card/buy")
                    .params("token", MainActivity.token)
                    .params("card_id", id)
                    .params("plate_no", plate)
                    .execute(new DialogCallback<LzyResponse<BillCommit>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<BillCommit>> response) {

                            LzyResponse<BillCommit> lzyResponse = response.body();
                            // Code 1 carries the new order number in data; any other code shows
                            // the server's msg.
                            if (lzyResponse.code == 1) {
                                // The final name and price parameters, which shadow the fields,
                                // are what this callback passes on.
                                goToBill(name, lzyResponse.data.getOrder_sn(), price);
                            } else {
                                Toast.makeText(getActivity(), lzyResponse.msg, Toast.LENGTH_SHORT).show();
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
        /**
         * 跳转到生成订单界面
         */
        private void goToBill(String name, String orderSn, String price) {
            // The extra keys order_sn, name and price match those sent by PackageInfoFragment, so
            // ParkingBill gets the same inputs from both renewal paths.
            Intent intent = new Intent(getActivity(), ParkingBill.class);
            intent.putExtra("order_sn", orderSn);
            intent.putExtra("name", name);
            intent.putExtra("price", price);
            startActivity(intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a reply to request 10 with result code 20 is used; other results leave the
            // plate fields alone.
            if (requestCode == 10 && resultCode == 20) {
                carNum = data.getStringExtra("carNum");
                // Plates of 7 and 8 characters are split the same way: the first two characters go
                // to et_plate_letter and the rest to et_plate_title. For example, 7 characters
                // give 2 + 5 and 8 give 2 + 6; any other length changes neither field.
                if (carNum.length() == 7) {
                    et_plate_letter.setText(carNum.substring(0, 2));
                    et_plate_title.setText(carNum.substring(2, carNum.length()));
                }
                if (carNum.length() == 8) {
                    et_plate_letter.setText(carNum.substring(0, 2));
                    et_plate_title.setText(carNum.substring(2, carNum.length()));

                }
            }
        }

    }
