/*
 * Shows one merchant store's details, fetched by the "id" intent extra, and lets the user add the
 * store to favorites or share it through the Umeng social SDK. After the info request returns code
 * 1, getMerchantstoresData fills the text views, gives four image URLs to the ViewPager, and shows
 * up to three promotional images. Tapping a promotional image opens a ShareDialog whose rows call
 * back into onClick. Each row stores a share kind in type and, on API 23 and above, requests
 * permissions first; onRequestPermissionsResult then runs the share that type selects.
 */
package com.garletec.birdparking.merchant_stores.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.merchant_stores.Dialog.ShareDialog;
import com.garletec.birdparking.merchant_stores.adapter.ViewPagerAdapter;
import com.garletec.birdparking.merchant_stores.bean.MerchanData;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * initData uses views looked up in initView, so initView must run before it; initListener wires
 * clicks for the activity's own views only.
 */
public class MerchantStoresDetails extends BaseActivity implements View.OnClickListener {
    private ImageView merchant_phone;
    private LinearLayout ot_title;
    private TextView merchant_name, merchant_distance, merchant_address, merchant_usable_park, merchant_introduce, merchant_condition, collection;
    private ViewPager merchant_vp;
    /**
     * Stays null until the info request succeeds with code 1; collectionMerchant checks it before
     * sending a favorite request.
     */
    private MerchanData merchanData;
    /**
     * Holds the four carousel image URLs that are passed to ViewPagerAdapter.
     */
    List<String> list;
    private ImageView iv_back, iv_right, img_yh, img_yh1, img_yh2;
    private TextView tv_title;
    /**
     * Set by the share rows in onClick: 0 is the QQ image share, 1 the QQ web card, 2 WEIXIN, 3
     * WEIXIN_CIRCLE. onRequestPermissionsResult reads it later to pick the share, because the
     * permission result arrives asynchronously.
     */
    private int type = 0;//用户判断分享的类型
    /**
     * Indices 0, 1 and 2 match img_yh, img_yh1 and img_yh2; an empty string marks a promotional
     * image that was not returned.
     */
    private List<String> sharedImgs = new ArrayList<>();//用来存放从服务端返回的图片

    /**
     * 友盟第3方分享的回调接口
     **/
    private UMShareListener shareListener = new UMShareListener() {
        // share, webShare, wxShare and wxpxqShare all pass this listener, so every share outcome
        // ends here as a long toast; the error toast appends the throwable's message.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MerchantStoresDetails.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MerchantStoresDetails.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MerchantStoresDetails.this, "取消了", Toast.LENGTH_LONG).show();
        }

        // No feedback is given when a share starts; only the outcome callbacks show toasts.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public int intiLayout() {
        return R.layout.activity_merchantstores_details;
    }

    @Override
    public void initView() {
        img_yh = findViewById(R.id.img_yh);
        img_yh1 = findViewById(R.id.img_yh1);
        img_yh2 = findViewById(R.id.img_yh2);
        ot_title = findViewById(R.id.os_title);
        merchant_name = findViewById(R.id.merchant_name);
        merchant_distance = findViewById(R.id.merchant_distance);
        merchant_address = findViewById(R.id.merchant_address);
        merchant_usable_park = findViewById(R.id.merchant_usable_park);
        merchant_introduce = findViewById(R.id.merchant_introduce);
        merchant_phone = findViewById(R.id.merchant_phone);
        merchant_condition = findViewById(R.id.merchant_condition);
        collection = findViewById(R.id.collection);
        merchant_vp = findViewById(R.id.merchant_vp);
        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);
        // Created empty here so the size check in the response handler never reads a null list.
        list = new ArrayList<>();
    }

    @Override
    public void initData() {
        FlashActivity.setHight(ot_title);
        // The header's right icon is hidden and the collection control is shown; initListener
        // routes clicks on collection to collectionMerchant.
        iv_right.setVisibility(View.GONE);
        collection.setVisibility(View.VISIBLE);
        tv_title.setText("商家详情");
        // When the launching intent has no "id" extra, the details of store 1 are requested.
        getMerchantstoresData(getIntent().getIntExtra("id",1));
    }

    @Override
    public void initListener() {
        // The share dialog's rows are not registered here; they get this listener each time a
        // dialog is built in onClick.
        iv_back.setOnClickListener(this);
        img_yh.setOnClickListener(this);
        img_yh1.setOnClickListener(this);
        img_yh2.setOnClickListener(this);
        collection.setOnClickListener(this);
    }

    /**
     * Posts the store id and parses the reply as LzyResponse<MerchanData>. Only code 1 updates the
     * screen; any other code leaves the views as they were, with no message.
     */
    private void getMerchantstoresData(int id) {
        OkGo.<LzyResponse<MerchanData>>post("https://api.parking.example/app/shop/info")
                .params("id", id)
                .execute(new DialogCallback<LzyResponse<MerchanData>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<MerchanData>> response) {
                        LzyResponse<MerchanData> body = response.body();
                        if(body.code==1){
                            merchanData = body.data;
                            merchant_name.setText(merchanData.getName());
                            merchant_address.setText(merchanData.getAddress());
                            merchant_distance.setText(merchanData.getDistance());
                            merchant_introduce.setText(merchanData.getIntroduce());
                            merchant_condition.setText(merchanData.getCondition());
                            // Keeps the carousel at the latest four URLs. After one load the list
                            // holds 4 entries, so a second load clears it before adding its 4
                            // again.
                            if(list.size()>=4){
                                list.clear();
                            }
                            list.add(merchanData.getImg());
                            list.add(merchanData.getImg1());
                            list.add(merchanData.getImg2());
                            list.add(merchanData.getImg3());

                            // Null image fields become empty strings, so sharedImgs holds at least
                            // three entries after these adds, and the get calls below and in
                            // onClick can index 0 to 2.
                            sharedImgs.add(merchanData.getImg4()==null?"":merchanData.getImg4());
                            sharedImgs.add(merchanData.getImg5()==null?"":merchanData.getImg5());
                            sharedImgs.add(merchanData.getImg6()==null?"":merchanData.getImg6());

                            // A new adapter is built on each load from the refilled list.
                            ViewPagerAdapter adapter = new ViewPagerAdapter(list, MerchantStoresDetails.this);
                            merchant_vp.setAdapter(adapter);

                            // A promotional view is made visible only when its URL is non-empty,
                            // and icon_stop shows until Glide finishes loading. For example, if
                            // getImg5 returns null, sharedImgs.get(1) is "" and img_yh1 keeps its
                            // layout visibility.
                            if(!"".equals(sharedImgs.get(0))){
                                Glide.with(MerchantStoresDetails.this)
                                        .load(sharedImgs.get(0))
                                        .placeholder(R.mipmap.icon_stop)
                                        .into(img_yh);
                                img_yh.setVisibility(View.VISIBLE);
                            }
                            if(!"".equals(sharedImgs.get(1))){
                                Glide.with(MerchantStoresDetails.this)
                                        .load(sharedImgs.get(1))
                                        .placeholder(R.mipmap.icon_stop)
                                        .into(img_yh1);
                                img_yh1.setVisibility(View.VISIBLE);
                            }
                            if(!"".equals(sharedImgs.get(2))){
                                Glide.with(MerchantStoresDetails.this)
                                        .load(sharedImgs.get(2))
                                        .placeholder(R.mipmap.icon_stop)
                                        .into(img_yh2);
                                img_yh2.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles both this activity's views and the share dialog rows, because each dialog row's
        // listener is this activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection:
                collectionMerchant();
                break;
            //商家的优惠活动点击事件
            case R.id.img_yh:
                // The dialog receives the URL behind the tapped image. Its four rows route back
                // into this method, where the row ids below choose the share.
                ShareDialog dialog = new ShareDialog(MerchantStoresDetails.this, sharedImgs.get(0));
                dialog.show();
                dialog.ll_share_wx.setOnClickListener(this);//微信好友
                dialog.ll_share_qq.setOnClickListener(this);//QQ
                dialog.ll_share_pyq.setOnClickListener(this);//微信朋友圈
                dialog.ll_share_qqz.setOnClickListener(this);//QQ 空间
                break;
            case R.id.img_yh1:
                ShareDialog dialog1 = new ShareDialog(MerchantStoresDetails.this, sharedImgs.get(1));
                dialog1.show();
                dialog1.ll_share_wx.setOnClickListener(this);
                dialog1.ll_share_qq.setOnClickListener(this);
                dialog1.ll_share_pyq.setOnClickListener(this);
                dialog1.ll_share_qqz.setOnClickListener(this);
                break;
            case R.id.img_yh2:
                ShareDialog dialog2 = new ShareDialog(MerchantStoresDetails.this, sharedImgs.get(2));
                dialog2.show();
                dialog2.ll_share_wx.setOnClickListener(this);
                dialog2.ll_share_qq.setOnClickListener(this);
                dialog2.ll_share_pyq.setOnClickListener(this);
                dialog2.ll_share_qqz.setOnClickListener(this);
                break;
            // On API 23 and above the share waits for the runtime permission request (code 123),
            // and onRequestPermissionsResult runs it. Older versions have no runtime permissions,
            // so the share runs at once.
            case R.id.ll_share_qq:
                type = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }else{
                    share();
                }
                break;
            // Same flow as the QQ row, with type 1 leading to webShare, the link-card share on
            // SHARE_MEDIA.QQ.
            case R.id.ll_share_qqz:
                type = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }else{
                    webShare();
                }
                break;
            // Same flow, with type 2 leading to wxShare on SHARE_MEDIA.WEIXIN.
            case R.id.ll_share_wx:
                type = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }else{
                    wxShare();
                }
                break;
            // Same flow, with type 3 leading to wxpxqShare on SHARE_MEDIA.WEIXIN_CIRCLE.
            case R.id.ll_share_pyq:
                type = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }else{
                    wxpxqShare();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 收藏商店
     */
    public void collectionMerchant() {
        // 商家详情没有取到时，不知道收藏哪一家
        if (merchanData == null) {
            Toast.makeText(MerchantStoresDetails.this, "添加失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends the loaded store's id and the static MainActivity.token. A successful response
        // with a code other than 1 shows nothing, while a failed request reaches onError and shows
        // the failure toast.
        OkGo.<LzyResponse>post("https://api.parking.example/app/favorites_shop/add")
                .params("shop_id", merchanData.getId())
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse>(MerchantStoresDetails.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse body = response.body();
                        if(body.code==1){
                            Toast.makeText(MerchantStoresDetails.this, "添加成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                        Toast.makeText(MerchantStoresDetails.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
  //分享
    private void  share(){
        // The image comes from the path stored under "imgPath" in the "userInfo" preferences. It
        // is sent to SHARE_MEDIA.QQ as a bare image with a subject line, not as a link card.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        UMImage image = new UMImage(MerchantStoresDetails.this,sp.getString("imgPath",""));
        new ShareAction(MerchantStoresDetails.this)
                .setPlatform(SHARE_MEDIA.QQ)
                .withSubject("这是我的软件测试分享内容，看看能不能分享成功。。。")
                .withMedia(image)
                .setCallback(shareListener)//回调监听器
                .share();

    }
    //网页分享到QQ
    private void webShare(){
        // Shares a UMWeb link card instead of a bare image. The stored image becomes the
        // thumbnail, the title and description are fixed, and the target is SHARE_MEDIA.QQ.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        UMImage image = new UMImage(MerchantStoresDetails.this,sp.getString("imgPath",""));
        UMWeb web = new UMWeb("http://www.parking.example/");
        web.setTitle("分享");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("这个分享你说气人不气人");//描述
        new ShareAction(MerchantStoresDetails.this).withMedia(web)
                .setCallback(shareListener)//回调监听器
                .setPlatform(SHARE_MEDIA.QQ).share();

    }
    //微信好友
    private void wxShare(){
        // Builds the same card as webShare but sends it to SHARE_MEDIA.WEIXIN.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        UMImage image = new UMImage(MerchantStoresDetails.this,sp.getString("imgPath",""));
        UMWeb web = new UMWeb("http://www.parking.example/");
        web.setTitle("分享");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("这个分享你说气人不气人");//描述
        new ShareAction(MerchantStoresDetails.this).withMedia(web)
                .setCallback(shareListener)//回调监听器
                .setPlatform(SHARE_MEDIA.WEIXIN).share();
    }
    //微信朋友圈
    private void wxpxqShare(){
        // Builds the same card as webShare but sends it to SHARE_MEDIA.WEIXIN_CIRCLE.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        UMImage image = new UMImage(MerchantStoresDetails.this,sp.getString("imgPath",""));
        UMWeb web = new UMWeb("http://www.parking.example/");
        web.setTitle("分享");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("这个分享你说气人不气人");//描述
        new ShareAction(MerchantStoresDetails.this).withMedia(web)
                .setCallback(shareListener)//回调监听器
        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
    }
    /**
     * 调用友盟分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity result is forwarded to UMShareAPI so a share that goes through another app
        // can report back to shareListener.
        super.onActivityResult(requestCode,resultCode,data );
        UMShareAPI.get(MerchantStoresDetails.this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 权限申请结果，授予后执行所选的分享
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 123, an empty result array or a denied first permission shows a toast and
        // shares nothing. Otherwise type picks the share; after tapping the ll_share_qqz row, type
        // is 1 and webShare runs.
        if(requestCode == 123 && (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)){
            Toast.makeText(MerchantStoresDetails.this,"分享需要这些权限",Toast.LENGTH_SHORT).show();
        } else {
            // A type outside 0 to 3 matches no case, so nothing is shared.
            switch (type){
                case 0:
                    share();
                    break;
                case 1:
                    webShare();
                    break;
                case 2:
                    wxShare();
                    break;
                case 3:
                    wxpxqShare();
                    break;
            }
        }
    }
}
