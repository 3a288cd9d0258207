/*
 * Screen where the user enters a licence plate and submits it to the server. initView looks up the
 * views, so it has to run before initData and initListener, which use them. The province prefix
 * field takes input only from a custom KeyboardView. Focus changes hide whichever keyboard is not
 * wanted, and clicking the field opens the province keyboard. The add button joins the prefix and
 * the rest of the plate and posts it with the shared token. On a success code the app returns to
 * the car management screen, and the back button returns there without posting.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.parking_pay.keyboard.KeyboardUtile;
import com.garletec.birdparking.users.LzyResponse;

public class AddCar extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ot_title;
    private ImageView iv_bark;
    private ImageView iv_right;
    /**
     * Province prefix of the plate, filled only through the custom keyboard.
     */
    private EditText et_plate_letter;
    /**
     * Rest of the plate; its input type is not restricted here, unlike the prefix field.
     */
    private EditText et_plate_title;
    private KeyboardView keyboard_view;
    private Button button;
    /**
     * Full plate text, built only when the add button passes the empty check.
     */
    private String carNum;

    /**
     * 初始化界面ID
     **/
    @Override
    public int intiLayout() {
        return R.layout.activity_add_car;
    }

    /**
     * 初始化界面控件
     **/
    @Override
    public void initView() {
        //头部
        ot_title = (LinearLayout) findViewById(R.id.os_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_bark = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        //键盘
        et_plate_letter = (EditText) findViewById(R.id.et_plate_letter);
        et_plate_title = (EditText) findViewById(R.id.et_plate_title);

        et_plate_letter.setInputType(InputType.TYPE_NULL);//屏蔽系统软键盘
        keyboard_view = (KeyboardView) findViewById(R.id.keyboard_view);
        //按钮
        button = (Button)findViewById(R.id.bt_add_car);

    }

    /**
     * 初始化界面数据
     **/
    @Override
    public void initData() {
        //头部
        FlashActivity.setHight(ot_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("添加车牌号");

        et_plate_letter.setFocusable(true);
        // Keeps only one keyboard on screen: losing focus hides the custom keyboard, and gaining
        // focus dismisses any system keyboard still showing.
        et_plate_letter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus == false) {
                    //失去焦点时隐藏自定义键盘
                    keyboard_view.setVisibility(View.GONE);
                } else {
                    //获得焦点时隐藏系统软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Asks the input method to hide only when it reports itself active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
                    }
                }
            }
        });
    }

    /**
     * 初始化监听
     **/
    @Override
    public void initListener() {
        //头部
        iv_bark.setOnClickListener(this);
        //键盘
        et_plate_letter.setOnClickListener(this);
        //确定添加
        button.setOnClickListener(this);
    }

    /**
     * 点击事件
     **/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Opens the car management list explicitly instead of relying on the back stack,
                // then closes this screen.
                startActivity(new Intent(AddCar.this,ManagerCarActivity.class));
                finish();
                finish();
                break;
            case R.id.et_plate_letter:
                //点击后 切到省份简称键盘
                KeyboardUtile keyboardUtile = new KeyboardUtile(AddCar.this, this, et_plate_letter);
                keyboardUtile.showChinese();
                break;
            case R.id.bt_add_car:

                // Both parts are required; if either is empty, a toast is shown and the method
                // returns before any request is sent.
                if (TextUtils.isEmpty(et_plate_letter.getText().toString())
                        ||TextUtils.isEmpty(et_plate_title.getText().toString())) {

                    Toast.makeText(AddCar.this, "请输入车牌号后添加", Toast.LENGTH_SHORT).show();
                    return;

                }
                // Simple concatenation: prefix 京 and remainder A12345 give 京A12345.
                carNum = et_plate_letter.getText().toString() + et_plate_title.getText().toString();
                addPlate(carNum);

                break;
            default:
                break;
        }
    }

    /**
     * Tagging the request with this activity lets OkGo cancel it by that tag; the token comes from
     * the static field on MainActivity.
     */
    private void addPlate(String plateNo) {

        OkGo.<LzyResponse>post("https://api.birdparking.example/app/car/add")
                .tag(this)
                .params("token", MainActivity.token)//这里写上token
                .params("plate_no", plateNo)//这里写上新的车牌号

                .execute(new DialogCallback<LzyResponse>(AddCar.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {

                        // Only code 1 counts as success and leads back to the car list; any other
                        // code leaves the user here, and this method shows no message.
                        if (response.body().code==1) {

                            startActivity(new Intent(AddCar.this,ManagerCarActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        // Error handling is left entirely to DialogCallback.
                        super.onError(response);
                    }
                });
    }
}
