/*
 * Shows the merchant cards the user has bought. Tapping one asks the server for a QR-code link and
 * shows it as a QR image in a dialog. initView creates the adapter over an empty list. initData
 * then fetches the list and registers the item click, whose position indexes into myPurchases.
 * Each successful load swaps in the server list, switches the empty-state frame and reattaches the
 * adapter.
 */
package com.garletec.birdparking.users.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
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
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.MerchantListAdapter;
import com.garletec.birdparking.users.adapter.MyPurchaseAdapter;
import com.garletec.birdparking.users.entity.EwmUrl;
import com.garletec.birdparking.users.entity.MyPurchase;
import com.garletec.birdparking.users.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的购买页面
 */

public class MyPurchaseBisCard extends BaseActivity implements View.OnClickListener {
   private ImageView iv_back,iv_right;
   private ListView listView;
   /**
    * Replaced wholesale by each successful load. The click handler indexes into it by position, so
    * it must be the same list the adapter displays.
    */
   private List<MyPurchase> myPurchases;
   private MyPurchaseAdapter adapter;
   private TextView tv_title;
   private LinearLayout os_title;
   private FrameLayout noFrame;

   @Override
   public void initView() {
      iv_back = (ImageView) findViewById(R.id.iv_back);
      iv_right = (ImageView) findViewById(R.id.iv_right);
      tv_title = (TextView) findViewById(R.id.tv_title);
      os_title = (LinearLayout) findViewById(R.id.os_title);
      listView = (ListView) findViewById(R.id.listView_myPurchase);
      noFrame = (FrameLayout)findViewById(R.id.noFrame);
      myPurchases = new ArrayList<>();
      adapter = new MyPurchaseAdapter(myPurchases, this, this);
   }

   @Override
   public void initData() {
      iv_right.setVisibility(View.GONE);
      tv_title.setText("我的商家卡");
      FlashActivity.setHight(os_title);
      getMyPurchase();
      adapter.setItemClickListener(new MerchantListAdapter.onItemClickListener() {
         @Override
         public void onItemClick(int position) {
            // Sends the tapped card's id and its parking id to request that card's QR link.
            showEwm(myPurchases.get(position).getId(),myPurchases.get(position).getParking_id());
         }
      });
   }

   @Override
   public void initListener() {
      iv_back.setOnClickListener(this);
   }

   @Override
   public int intiLayout() {
      return R.layout.activity_my_purchase_bis_card;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.iv_back:
            finish();
            break;
      }
   }

   //获取购买的商家卡列表
   private void getMyPurchase() {
      OkGo.<LzyResponse<List<MyPurchase>>>post("https://api.parking-server.example/app/shop_combo/index")
              .params("token", MainActivity.token)
              .execute(new DialogCallback<LzyResponse<List<MyPurchase>>>(MyPurchaseBisCard.this) {
                 @Override
                 public void onSuccess(Response<LzyResponse<List<MyPurchase>>> response) {
                    LzyResponse<List<MyPurchase>> body = response.body();
                    if (body.code == 1) {
                       // Reassigns the reference rather than filling the old list. setData below
                       // hands the adapter this same list, so click positions and rows stay
                       // aligned.
                       myPurchases = body.data;
                       if (myPurchases.size()==0){
                          noFrame.setVisibility(View.VISIBLE);
                          listView.setVisibility(View.GONE);
                       }else {
                          noFrame.setVisibility(View.GONE);
                          listView.setVisibility(View.VISIBLE);
                       }
                       adapter.setData(myPurchases);
                       adapter.notifyDataSetChanged();
                       // Attached only after a successful load, and again on every later one.
                       listView.setAdapter(adapter);
                    } else {
                       // Any code other than 1 shows a generic busy message and leaves the list as
                       // it was.
                       Toast.makeText(MyPurchaseBisCard.this, "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                 }
              });
   }

   //传送二维码链接
   private void showEwm(int id,int parkId){
      OkGo.<LzyResponse<EwmUrl>>post("https://api.parking-server.example/app/shop_combo/send")
              .params("id",id)
              .params("token",MainActivity.token)
              .params("parkId",parkId)
              .execute(new DialogCallback<LzyResponse<EwmUrl>>(MyPurchaseBisCard.this) {
                 @Override
                 public void onSuccess(Response<LzyResponse<EwmUrl>> response) {
                    LzyResponse<EwmUrl> body = response.body();
                    // A code other than 1 shows the server's message and opens no dialog.
                    if (body.code != 1) {
                       Toast.makeText(MyPurchaseBisCard.this, body.msg, Toast.LENGTH_SHORT).show();
                       return;
                    }
                    AlertDialog.Builder builder =new AlertDialog.Builder(MyPurchaseBisCard.this);
                    View  view = LayoutInflater.from(MyPurchaseBisCard.this).inflate(R.layout.dialog_ewm,null);
                    ImageView img = (ImageView) view.findViewById(R.id.dialog_img);
                    // Encodes the returned URL into a QR bitmap, passing 400 and 400 as the size
                    // arguments.
                    img.setImageBitmap(QRCodeUtil.createQRCodeBitmap(body.data.getUrl(), 400, 400));
                    builder.setView(view);
                    // Each tap builds and shows a fresh dialog.
                    builder.show();
                 }
              });
   }
}
