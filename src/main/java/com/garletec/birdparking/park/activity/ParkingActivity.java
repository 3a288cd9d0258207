/*
 * Shows one parking lot, received as a serializable Park in the launching Intent, with its price,
 * distance, free spaces, address and an image pager. initView reads the Park, and initData, which
 * uses it, fills the labels and starts the image request whose reply fills the pager. Clicks go
 * through onClick to go back, add the lot to favourites, open the pay or package screens, or hand
 * the address to an installed map app.
 */
package com.garletec.birdparking.park.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.utils.DeviceConfig;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.merchant_stores.adapter.ViewPagerAdapter;
import com.garletec.birdparking.park.entity.Imgs;
import com.garletec.birdparking.park.entity.ParkImages;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.activity.StopPackageActivity;

import java.util.ArrayList;
import java.util.List;

public class ParkingActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ot_title;
    private ImageView iv_bark;
    private ImageView iv_right;
    private TextView tv_title;
    private ImageView iv_item_park_img;
    private TextView tv_item_park_name;
    private TextView tv_item_park_jian;
    private TextView tv_item_park_distance;
    private TextView tv_item_park_favorable;
    private TextView tv_item_park_price;
    private TextView tv_item_park_num;
    private TextView collection;
    private TextView parking_location;
    private Button pay;
    private Button pay_package;
    private ViewPager park_pager;
    /**
     * Shared with the ViewPagerAdapter from initData. The image reply appends to it and passes it
     * back through setData.
     */
    private List<String> imgList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private Park park;
    private RelativeLayout navigation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        park_pager = findViewById(R.id.park_pager);
        ot_title = findViewById(R.id.os_title);
        // Read before initData uses it; if the extra is absent, park is null and the getters in
        // initData throw.
        park = (Park) getIntent().getSerializableExtra("park");
        iv_item_park_img = findViewById(R.id.iv_item_park_img);
        tv_item_park_name = findViewById(R.id.tv_item_park_name);
        tv_item_park_jian = findViewById(R.id.tv_item_park_jian);
        tv_item_park_distance = findViewById(R.id.tv_item_park_distance);
        tv_item_park_favorable = findViewById(R.id.tv_item_park_favorable);
        tv_item_park_price = findViewById(R.id.tv_item_park_price);
        tv_item_park_num = findViewById(R.id.tv_item_park_num);
        parking_location = findViewById(R.id.parking_location);
        tv_title = findViewById(R.id.tv_title);
        iv_bark = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        navigation = findViewById(R.id.navigation);
        pay = findViewById(R.id.bt_pay);
        pay_package = findViewById(R.id.bt_pay_package);
        collection = findViewById(R.id.collection);


    }


    @Override
    public void initData() {
        FlashActivity.setHight(ot_title);
        iv_right.setVisibility(View.GONE);
        collection.setVisibility(View.VISIBLE);
        // Glide loads the lot's image URL into the header view.
        Glide.with(this).load(park.getImg()).into(iv_item_park_img);
        tv_item_park_name.setText(park.getName());
        // A price of 5 shows as "5元/小时".
        tv_item_park_price.setText(park.getPrice() + "元/小时");
        tv_item_park_distance.setText(park.getDistance() + "米");
        tv_item_park_favorable.setText("商家优惠");
        // + "" turns the value into text. An int passed straight to setText would be taken as a
        // string resource id.
        tv_item_park_num.setText(park.getUsable_number() + "");
        parking_location.setText(park.getAddress());
        tv_title.setText(park.getName());
        viewPagerAdapter = new ViewPagerAdapter(imgList, this);
        // The adapter starts with the empty list and is updated when the image reply arrives.
        park_pager.setAdapter(viewPagerAdapter);
        getImageData(park.getId());


    }

    @Override
    public void initListener() {
        iv_bark.setOnClickListener(this);
        collection.setOnClickListener(this);
        pay.setOnClickListener(this);
        pay_package.setOnClickListener(this);
        navigation.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection:
                Collection();
                break;
            case R.id.bt_pay:
                // Opens the pay screen with no extras, so nothing about this lot is passed on.
                startActivity(new Intent(ParkingActivity.this, ParkingPayActivity.class));
                break;
            case R.id.bt_pay_package:
                startActivity(new Intent(ParkingActivity.this, StopPackageActivity.class));
                break;
            case R.id.navigation:
                String url = null;
                // The first map app found by package name wins, and the second is checked only if
                // it is missing. Uri.encode escapes the address, so a space becomes %20.
                if (DeviceConfig.isAppInstalled("com.autonavi.minimap", this)) {
                    url = "amapuri://poi?sourceApplication=app.example&keywords=" + Uri.encode(park.getAddress());
                } else {
                    if (DeviceConfig.isAppInstalled("com.baidu.BaiduMap", this)) {
                        url = "baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(park.getAddress());

                    } else {
                        // With neither app installed, a toast is shown and it returns before an
                        // Intent with a null URI is built.
                        Toast.makeText(this, "检测到您未安装地图APP，无法开始导航，建议您安装最新版的高德地图或百度地图", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // ACTION_VIEW on the app-specific URI scheme lets the matching installed map app
                // open the address.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the token and park id to the favourites endpoint. A reply code of 1 counts as success,
     * and any other code shows the failure toast.
     */
    public void Collection() {
        OkGo.<LzyResponse>post("https://api.example/app/favorites/add").params("token", MainActivity.token).params("parking_id", park.getId()).execute(new DialogCallback<LzyResponse>(this) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                LzyResponse result = response.body();
                if (result.code == 1) {
                    Toast.makeText(ParkingActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ParkingActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
                // After the callback's own error handling, shows the generic error string.
                Toast.makeText(ParkingActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getImageData(int id) {
        // Asks for the lot's details by id; only the three image URLs in the reply are used.
        OkGo.<LzyResponse<ParkImages>>post("https://api.example/app/parking/info").params("id", id).execute(new DialogCallback<LzyResponse<ParkImages>>(ParkingActivity.this) {
            @Override
            public void onSuccess(Response<LzyResponse<ParkImages>> response) {
                ParkImages parkImages = response.body().data;
                Imgs imgs = parkImages.getImgs();
                // Appends rather than replaces, so each call adds three more entries, and null
                // URLs are added as they are.
                imgList.add(imgs.getImg1());
                imgList.add(imgs.getImg2());
                imgList.add(imgs.getImg3());
                viewPagerAdapter.setData(imgList);
            }
        });
    }

    @Override
    public int intiLayout() {
        // Layout resource for this screen.
        return R.layout.activity_parking;
    }
}
