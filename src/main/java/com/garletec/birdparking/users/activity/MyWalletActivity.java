/*
 * Shows the user's wallet balance fetched from the server, with buttons to the wallet detail and
 * recharge pages. getMoney runs once from initData and again from onRestart. This way the balance
 * is fetched again when the user comes back from either page.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.entity.Money;

/**
 * 我的钱包页面
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
   private Button bt_wallet, bt_wallet_cz;
   private TextView wallet_money,tv_title;
   private ImageView iv_back,iv_right;
   private LinearLayout os_title;

   @Override
   public void initView() {
      os_title = (LinearLayout)findViewById(R.id.os_title);
      iv_back = (ImageView) findViewById(R.id.iv_back);
      iv_right = (ImageView) findViewById(R.id.iv_right);
      bt_wallet = (Button) findViewById(R.id.bt_wallet);
      tv_title = (TextView) findViewById(R.id.tv_title);
      bt_wallet_cz =(Button) findViewById(R.id.bt_wallet_cz);
      wallet_money =(TextView) findViewById(R.id.wallet_money);
   }

   @Override
   public void initData() {
      FlashActivity.setHight(os_title);
      tv_title.setText("我的钱包");
      iv_right.setVisibility(View.GONE);
      getMoney();
   }

   @Override
   public void initListener() {
      iv_back.setOnClickListener(this);
      // iv_right gets a listener, but it is hidden in initData and onClick has no case for it.
      iv_right.setOnClickListener(this);
      bt_wallet.setOnClickListener(this);
      bt_wallet_cz.setOnClickListener(this);
   }

   @Override
   public int intiLayout() {
      return R.layout.activity_mywallet;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()){
         case R.id.iv_back:
            finish();
            break;
         case R.id.bt_wallet:
            Intent intent = new Intent(this, WalletDetail.class);
            startActivity(intent);
            break;
         case R.id.bt_wallet_cz:
            Intent intent1 = new Intent(this, WalletRecharge.class);
            startActivity(intent1);
            break;
      }
   }

   /**
    * onRestart fires when the user comes back to this page after it was stopped, for example
    * returning from WalletRecharge. The balance is fetched again then.
    */
   @Override
   protected void onRestart() {
      super.onRestart();
      getMoney();
   }

   private void getMoney(){
      OkGo.<LzyResponse<Money>>post("https://api.parking-server.example/app/recharge/getWallet")
              .params("token", MainActivity.token)
              .execute(new DialogCallback<LzyResponse<Money>>(MyWalletActivity.this){
                 @Override
                 public void onSuccess(Response<LzyResponse<Money>> response) {
                    // Reads data without checking the response code.
                    Money money = response.body().data;
                    // Shows the balance exactly as the server returns it, with no formatting.
                    wallet_money.setText(money.getMoney());
                 }
              });
   }
}
