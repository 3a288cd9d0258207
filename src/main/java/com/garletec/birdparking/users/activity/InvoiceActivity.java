/*
 * Collects the invoice details for one parking order and posts them to the server. The order
 * number arrives as the "order_sn" intent extra. It is shown in bill_num and kept for the request.
 * A bottom popup switches the invoice title between personal and company. That choice shows or
 * hides the company and tax-number rows and sets isCompany, which decides which fields the submit
 * check demands. A city picker fills tv_address, and a successful submit through commit closes the
 * page.
 */
package com.garletec.birdparking.users.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;

/**
 * 申请发票页面
 */

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
   private LinearLayout ll_address, ll_duty_num, ll_company, ll_type,os_title, invoice_title;
   private Button commit;
   private TextView tv_company, tv_type, tv_address, tv_title, bill_num;
   private ImageView iv_back,iv_right;
   private EditText invoice_name, invoice_phone, et_address, et_duty_num;
   /**
    * Set only by the title popup and false until "公司" is picked, so the submit check starts in
    * personal mode.
    */
   private boolean isCompany = false;
   /**
    * Replaced in initData by the intent extra and sent with every submit request.
    */
   private String order_sn = "";

   @Override
   public void initView() {
      ll_address = (LinearLayout) findViewById(R.id.ll_address);
      ll_duty_num = (LinearLayout) findViewById(R.id.ll_duty_num);
      ll_company = (LinearLayout) findViewById(R.id.ll_company);
      ll_type = (LinearLayout) findViewById(R.id.ll_type);
      os_title= (LinearLayout) findViewById(R.id.os_title);
      invoice_title = (LinearLayout) findViewById(R.id.invoice_title);
      commit = (Button) findViewById(R.id.commit);
      tv_company = (TextView) findViewById(R.id.tv_company);
      tv_type = (TextView) findViewById(R.id.tv_type);
      tv_address = (TextView) findViewById(R.id.tv_address);
      tv_title = (TextView) findViewById(R.id.tv_title);
      bill_num = (TextView) findViewById(R.id.bill_num);
      invoice_name = (EditText) findViewById(R.id.invoice_name);
      invoice_phone = (EditText) findViewById(R.id.invoice_phone);
      et_address = (EditText) findViewById(R.id.et_address);
      et_duty_num = (EditText) findViewById(R.id.et_duty_num);
      iv_back = (ImageView) findViewById(R.id.iv_back);
      iv_right = (ImageView) findViewById(R.id.iv_right);
   }

   @Override
   public void initData() {
      FlashActivity.setHight(os_title);
      iv_right.setVisibility(View.GONE);
      tv_title.setText("申请开票");
      // getStringExtra returns null when the extra is absent, so order_sn can be null here and is
      // then sent as such.
      order_sn = getIntent().getStringExtra("order_sn");
      bill_num.setText(order_sn);
   }

   @Override
   public void initListener() {
      iv_back.setOnClickListener(this);
      invoice_title.setOnClickListener(this);
      commit.setOnClickListener(this);
      ll_address.setOnClickListener(this);
   }

   @Override
   public int intiLayout() {
      return R.layout.activity_invoice;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.iv_back:
            finish();
            break;
         case R.id.ll_address:
            selectAddress();
            break;
         case R.id.invoice_title:
            chooseType();
            break;
         case R.id.commit:
            // rise and company are both read from tv_company, so they carry the same title text,
            // for example "公司" after the company option is picked.
            String type = tv_type.getText().toString(),
                   rise = tv_company.getText().toString(),
                   dutyNum = et_duty_num.getText().toString(),
                   company = tv_company.getText().toString(),
                   name = invoice_name.getText().toString(),
                   phone = invoice_phone.getText().toString(),
                   region = tv_address.getText().toString(),
                   address = et_address.getText().toString();
            // Company mode demands all eight values, including the tax number. The checks compare
            // against the exact empty string, so whitespace-only input passes.
            if (isCompany) {
               if ("".equals(type) || "".equals(rise) || "".equals(dutyNum) || "".equals(company) ||"".equals(name)||"".equals(phone)||"".equals(region)||"".equals(address)){
                  Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                  return;
               }
               commit(type,rise,company,dutyNum,name,phone,region,address);

            } else {
               // Personal mode skips rise and dutyNum. The tax-number row is hidden, but whatever
               // text et_duty_num still holds is passed to commit anyway.
               if (!"".equals(type) && !"".equals(company) && !"".equals(name) && !"".equals(phone)&&!"".equals(region)&&!"".equals(address)) {
                  commit(type,rise,company,dutyNum,name,phone,region,address);
               } else{
                  Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
               }
            }
            break;
      }
   }

   //选择发票类型
   private void chooseType() {
      // Reuses the popu_sex layout; its two option views are relabelled below as personal and
      // company.
      View view = LayoutInflater.from(this).inflate(R.layout.popu_sex, null, false);
      final PopupWindow mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
      mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      mPopWindow.setTouchable(true);
      mPopWindow.setFocusable(true);
      mPopWindow.setOutsideTouchable(true);
      // A non-null background drawable, together with setOutsideTouchable, lets a tap outside the
      // popup dismiss it on older Android versions.
      mPopWindow.setBackgroundDrawable(new BitmapDrawable());
      // Anchored at the bottom of the page's root view, spanning the full width.
      mPopWindow.showAtLocation((View) findViewById(R.id.invoice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
      TextView nanView = (TextView) view.findViewById(R.id.pop_sex_nan);
      TextView nvView = (TextView) view.findViewById(R.id.pop_sex_nv);
      nanView.setText("个人");
      nvView.setText("公司");
      TextView cancelView = (TextView) view.findViewById(R.id.pop_sex_cancel);

      // Personal title: hides the company and tax-number rows and clears isCompany.
      nanView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            tv_company.setText("个人");
            ll_company.setVisibility(View.GONE);
            ll_duty_num.setVisibility(View.GONE);
            isCompany = false;
            mPopWindow.dismiss();
         }
      });

      // Company title: shows the company and tax-number rows so they can be filled, and sets
      // isCompany so the submit check demands them.
      nvView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            tv_company.setText("公司");
            ll_company.setVisibility(View.VISIBLE);
            ll_duty_num.setVisibility(View.VISIBLE);
            isCompany = true;
            mPopWindow.dismiss();
         }
      });

      cancelView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mPopWindow.dismiss();
         }
      });
   }

   //提交发票信息
   private void commit(String type, String rise, String company,String dutyNum, String name, String phone, String region, String address){
      // "info" is always sent as the fixed text "明细". order_sn comes from the field, and the login
      // token comes from MainActivity's static token.
      OkGo.<LzyResponse>post("https://api.parking-server.example/app/user/invoice")
              .params("order_sn",order_sn)
              .params("type",type)
              .params("info","明细")
              .params("rise",rise)
              .params("unit_name",company)
              .params("tex_num",dutyNum)
              .params("s_name",name)
              .params("s_mobile",phone)
              .params("s_region",region)
              .params("s_address",address)
              .params("token", MainActivity.token)
              .execute(new DialogCallback<LzyResponse>(InvoiceActivity.this) {
                 @Override
                 public void onSuccess(Response<LzyResponse> response) {
                    LzyResponse res = response.body();
                    // Code 1 means the request was accepted, and finish returns the user to the
                    // previous page. Any other code keeps the form open with a toast.
                    if (res.code==1){
                       Toast.makeText(InvoiceActivity.this, "申请已发出", Toast.LENGTH_SHORT).show();
                       finish();
                    }else {
                       Toast.makeText(InvoiceActivity.this,"请正确填写信息", Toast.LENGTH_SHORT).show();
                    }
                 }
                 @Override
                 public void onError(Response<LzyResponse> response) {
                    super.onError(response);
                    // Shows the failed response's message after the parent callback's own error
                    // handling has run.
                    Toast.makeText(InvoiceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                 }
              });
   }



   //自定义地址选择
   private void selectAddress(){
      // Presets the wheels to 上海市 / 上海市 / 徐汇区; only the province wheel wraps around. Because
      // onlyShowProvinceAndCity is false, the result carries three parts.
      CityPicker cityPicker = new CityPicker.Builder(this)
              .textSize(14)
              .title("地址选择")
              .titleBackgroundColor("#FFFFFF")
              .confirTextColor("#696969")
              .cancelTextColor("#696969")
              .province("上海市")
              .city("上海市")
              .district("徐汇区")
              .textColor(Color.parseColor("#000000"))
              .provinceCyclic(true)
              .cityCyclic(false)
              .districtCyclic(false)
              .visibleItemsCount(7)
              .itemPadding(10)
              .onlyShowProvinceAndCity(false)
              .build();
      cityPicker.show();
      //监听方法，获取选择结果
      cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
         @SuppressLint("SetTextI18n")
         @Override
         public void onSelected(String... citySelected) {
            //省份
            String province = citySelected[0];
            //城市
            String city = citySelected[1];
            //区县
            String district = citySelected[2];
            // Trims each part and joins them with dashes. For example, 上海市, 上海市 and 徐汇区 become
            // "上海市-上海市-徐汇区", the region value checked and sent on submit.
            tv_address.setText(province.trim()+"-"+city.trim()+"-"+district.trim());
         }
      });
   }

}
