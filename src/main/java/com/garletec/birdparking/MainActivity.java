/*
 * Main screen holding five tab pages in a NoScrollViewPager, switched only by the bottom text
 * tabs, plus static state that other screens read: token, role, latitude, longitude and
 * statusHight. initView builds the pages and loads the stored session; initData reads a first
 * location fix and starts a 2-second timer whose message 5 makes handler post the token to the
 * server, ending the session when the reply code is 0. onRestart refreshes three of the pages, the
 * location and the user profile, and checks the network on a new thread. onDestroy stops the timer
 * and location updates.
 */
package com.garletec.birdparking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.callback.JsonCallback;
import com.garletec.birdparking.common.BaseTabActivity;
import com.garletec.birdparking.common.NoScrollViewPager;
import com.garletec.birdparking.common.adapter.PagerAdapter;
import com.garletec.birdparking.common.utils.InspectNetWork;
import com.garletec.birdparking.home.fragment.HomeNewFragment;
import com.garletec.birdparking.merchant_stores.fragment.MerchantFragment;
import com.garletec.birdparking.park.fragment.ParkFragment;
import com.garletec.birdparking.parking_pay.fragment.PayFragment;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.entity.UserInfo;
import com.garletec.birdparking.users.fragment.UserCenterFragment;
import com.garletec.birdparking.users.utils.GPSUtil;
import com.garletec.birdparking.users.utils.LocationUtils;
import com.garletec.birdparking.users.utils.SharedUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseTabActivity implements View.OnClickListener{

    /**
     * Callback for a tap on the home tab while the home page is already showing.
     */
    public interface IHomeTabClickListener{
       void onHomeTabClick();
   }
    /**
     * Set through setListener; while it is null such taps do nothing.
     */
    public IHomeTabClickListener listener;
    HomeNewFragment homeNewFragment;
    /**
     * Status bar height in pixels, filled in initView and read by FlashActivity.setHight; it stays
     * 0 if the platform dimension is not found.
     */
    public static int statusHight;
    public static final String TAB = "tab";//tab标记
    public static final int TAB_HOME =0;//首页选项卡
    public static final int TAB_PARK =1;//停车选项卡
    public static final int TAB_PAY =2;//缴费选项卡
    public static final int TAB_SHOP=3;//便民选项卡
    public static final int TAB_MINE =4;//我的选项卡
    /**
     * Coordinates are kept as strings and stay null until a location is read in initData or
     * onRestart; when GPS is off they keep their earlier values.
     */
    public static String latitude;
    public static String longitude;
    /**
     * Falls back to "1" when no role is stored.
     */
    public static String role;


    private int blue, gray;

    private TextView tv_home, tv_park, tv_pay,tv_shop, tv_user;
    private NoScrollViewPager mPager;
    private PagerAdapter mPagerAdapter;

    List<Fragment> fragments;

    public static final String MY_DATE = "myDate";

    /**
     * Null when no session is stored, and set back to null when the token check ends the session;
     * getUserInfo runs from onRestart only while it is non-null.
     */
    public static  String token;
    int i = 0;

    @Override
    protected void initListener() {
        tv_home.setOnClickListener(this);
        tv_park.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_user.setOnClickListener(this);

    }

    @Override
    public void initView() {
        // The session token and role come from SharedUtils preferences, which the token check
        // wipes on logout.
        token =SharedUtils.getInstance().getString("token");
        role =SharedUtils.getInstance().getString("role","1");
        // only whether a token exists is logged, never its value
        Log.d("the_token_is:",token != null ? "***" : "null");
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_park = (TextView) findViewById(R.id.tv_park);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_shop = (TextView)findViewById(R.id.tv_shop);
        tv_user = (TextView) findViewById(R.id.tv_user);
        mPager = (NoScrollViewPager) findViewById(R.id.pager);
        // Pages must be added in TAB_ constant order: switchTab uses each constant as the pager
        // position, and onRestart casts fragments.get(TAB_PARK) and fragments.get(TAB_SHOP) to
        // their page types.
        fragments = new ArrayList<>();
        fragments.add(new HomeNewFragment());
        fragments.add(new ParkFragment());
        fragments.add(new PayFragment());
        fragments.add(new MerchantFragment());
        fragments.add(new UserCenterFragment());
        mPagerAdapter = new com.garletec.birdparking.common.adapter.PagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(fragments);
        mPager.setAdapter(mPagerAdapter);
        // A limit of 5 covers all five pages, so none is destroyed when the user switches tabs and
        // onRestart can refresh their data.
        mPager.setOffscreenPageLimit(5);//预加载的页面数
        homeNewFragment = (HomeNewFragment) fragments.get(TAB_HOME);
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, which skips the assignment.
        int resourceId =getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId>0){
            statusHight = getResources().getDimensionPixelSize(resourceId);
        }

    }




    @Override
    public void initData() {
        File dir = new File("/data/data/com.garletec.birdparking/files");
        // Creates the app's files directory if it is absent; the result of mkdirs is not checked.
        dir.mkdirs();
        blue = ContextCompat.getColor(this, R.color.cam_blue);
        gray = ContextCompat.getColor(this, R.color.cam_gray);
        GPSUtil gpsUtil = new GPSUtil(this);

        // Location is read only when the GPS provider is on.
        if(gpsUtil.checkGPSIsOpen()){
            try{
                // If LocationUtils throws, including the NullPointerException a null fix would
                // cause, GPSUtil.showLocation supplies latitude at index 0 and longitude at index
                // 1.
                LocationUtils locationUtils = LocationUtils.getInstance(this);
                Location location = locationUtils.showLocation();
                latitude=location.getLatitude()+"";
                longitude=location.getLongitude()+"";
                locationUtils.updateTime=5000;
            }catch (Exception e){
                String [] strings = gpsUtil.showLocation();
                latitude=strings[0];
                longitude=strings[1];
            }
        }
        // The task runs on the Timer's own thread, first after 2000 ms and then every 2000 ms, and
        // only sends message 5; the token request starts from handler, which was created with this
        // activity.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(5);
            }
        },2000,2000);
    }


    @Override
    public void onClick(View v) {
        // The home tab is the only one with two behaviours: a tap while its page is showing goes
        // to listener, otherwise it switches pages. Every other tab always calls switchTab, even
        // when already selected.
        switch (v.getId()) {
            case R.id.tv_home:
                if (mPager.getCurrentItem()==TAB_HOME){
                    if (listener!=null){
                        listener.onHomeTabClick();
                    }
                }else {
                    switchTab(TAB_HOME);
                }
                break;
            case R.id.tv_park:
                switchTab(TAB_PARK);
                break;
            case R.id.tv_pay:
                switchTab(TAB_PAY);
                break;
            case R.id.tv_shop:
                switchTab(TAB_SHOP);
                break;
            case R.id.tv_user:
                switchTab(TAB_MINE);
                break;
            default:
                break;

        }
    }

    /**
     * Shows tab's page. Only the chosen tab gets its "_two" icon and blue text; all others get "_one"
     * and gray. Unknown values do nothing.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case TAB_HOME:mPager.setCurrentItem(TAB_HOME);
                tv_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home_two), null, null);
                tv_park.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_park_one), null, null);
                tv_pay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_pay_one), null, null);
                tv_shop.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.icon_shop_one),null,null);
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_user_one), null, null);
                tv_home.setTextColor(blue);
                tv_park.setTextColor(gray);
                tv_pay.setTextColor(gray);
                tv_shop.setTextColor(gray);
                tv_user.setTextColor(gray);
                break;
            case TAB_PARK:mPager.setCurrentItem(TAB_PARK);
                tv_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home_one), null, null);
                tv_park.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_park_two), null, null);
                tv_pay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_pay_one), null, null);
                tv_shop.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.icon_shop_one),null,null);
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_user_one), null, null);
                tv_home.setTextColor(gray);
                tv_park.setTextColor(blue);
                tv_pay.setTextColor(gray);
                tv_shop.setTextColor(gray);
                tv_user.setTextColor(gray);
                break;
            case TAB_PAY:mPager.setCurrentItem(TAB_PAY);
                tv_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home_one), null, null);
                tv_park.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_park_one), null, null);
                tv_pay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_pay_two), null, null);
                tv_shop.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.icon_shop_one),null,null);
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_user_one), null, null);
                tv_home.setTextColor(gray);
                tv_park.setTextColor(gray);
                tv_pay.setTextColor(blue);
                tv_shop.setTextColor(gray);
                tv_user.setTextColor(gray);
                break;
            case TAB_SHOP:mPager.setCurrentItem(TAB_SHOP);
                tv_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home_one), null, null);
                tv_park.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_park_one), null, null);
                tv_pay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_pay_one), null, null);
                tv_shop.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.icon_shop_two),null,null);
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_user_one), null, null);
                tv_home.setTextColor(gray);
                tv_park.setTextColor(gray);
                tv_pay.setTextColor(gray);
                tv_shop.setTextColor(blue);
                tv_user.setTextColor(gray);
                break;

            case TAB_MINE:mPager.setCurrentItem(TAB_MINE);
                tv_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home_one), null, null);
                tv_park.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_park_one), null, null);
                tv_pay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_pay_one), null, null);
                tv_shop.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.icon_shop_one),null,null);
                tv_user.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_user_two), null, null);
                tv_home.setTextColor(gray);
                tv_park.setTextColor(gray);
                tv_pay.setTextColor(gray);
                tv_shop.setTextColor(gray);
                tv_user.setTextColor(blue);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(IHomeTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GPSUtil.getInstance(this).removeLocationUpdatesListener();
        timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        homeNewFragment.getData(0,0);
        ((ParkFragment)fragments.get(TAB_PARK)).getData(0,0);
        ((MerchantFragment)fragments.get(TAB_SHOP)).getData();//刷新便民服务列表数据
        GPSUtil gpsUtil = new GPSUtil(this);
        // Same read as in initData, with the same fallback to GPSUtil, but it also shows a toast
        // asking for location when GPS is off, leaving the old coordinates in place.
        if (gpsUtil.checkGPSIsOpen()){
            try{
                LocationUtils locationUtils =LocationUtils.getInstance(this);
                Location location =locationUtils.showLocation();
                latitude = location.getLatitude()+"";
                longitude =location.getLongitude()+"";

            }catch (Exception e){
                String [] strings =gpsUtil.showLocation();
                latitude = strings[0];
                longitude = strings[1];
            }
        }else {
            Toast.makeText(this,"请打开定位功能",Toast.LENGTH_SHORT).show();
        }
        if (token != null){
            getUserInfo();
        }

        // The ping runs on a new thread and only sends message 0x201 when it fails, so the toast
        // is shown from handler instead of this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!InspectNetWork.ping()){
                    handler.sendEmptyMessage(0x201);
                }
            }
        }).start();
    }

    /**
     * Message 0x201 shows the no-network toast and message 5 runs the token check; any other value
     * does nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0x201)
                Toast.makeText(MainActivity.this,"当前网络没有连接",Toast.LENGTH_LONG).show();
            if (msg.what==5){
                // Posts the current token, which may be null when no user is logged in.
                OkGo.<LzyResponse>post("https://api.server.example/app/base/token")
                        .params("token",token)
                        .execute(new JsonCallback<LzyResponse>() {
                            @Override
                            public void onSuccess(Response<LzyResponse> response) {
                                // A response code of 0 ends the session. It clears the token and
                                // code (null, as for a user who never logged in), broadcasts
                                // "mainActivity.kill" to listening screens, wipes all stored
                                // preferences, and opens login with type "1".
                                if (response.body().code==0){
                                        token=null;
                                        UserCenterFragment.code=null;
                                       sendBroadcast(new Intent("mainActivity.kill"));
                                    SharedUtils.getInstance().clear();
                                    Intent intent = new Intent(MainActivity.this,UserLoginActivity.class);
                                    intent.putExtra("type","1");
                                    startActivity(intent);
                                    MainActivity.this.finish();
                                    }

                            }
                        });
            }
        }
    };

    /**
     * Needs a non-null token. On success it copies nickname, mobile, sex and avatar URL from the
     * response data into SharedUtils; sex "boy" is stored as the male label and any other value as
     * the female label.
     */
    public void getUserInfo(){
        OkGo.<LzyResponse<UserInfo>>post("https://api.server.example/app/user/info")
                .params("token", token)
                .execute(new DialogCallback<LzyResponse<UserInfo>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                        LzyResponse<UserInfo> body = response.body();
                        SharedUtils.getInstance().putString("nick_name",body.data.getNick_name());
                        SharedUtils.getInstance().putString("mobile",body.data.getMobile());
                        SharedUtils.getInstance().putString("sex",body.data.getSex().equals("boy")?"男":"女");
                        SharedUtils.getInstance().putString("imgPath",body.data.getHeadimgurl());
                    }
                });

    }

    /**
     * Created with the activity and scheduled once in initData; its tasks run off the main thread.
     */
    private Timer timer = new Timer();

    /**
     * Splits a 7- or 8-character plate into its first two characters and the rest: "ABCDEFG" gives
     * ["AB", "CDEFG"] and "ABCDEFGH" gives ["AB", "CDEFGH"]. Any other length returns both entries
     * null, and a null plateNumber throws.
     */
    public static String[] getPlate(String plateNumber){
        String []plates =new String[2];
        if(plateNumber.length()==7){
            plates[0] = plateNumber.substring(0,2);
            plates[1] = plateNumber.substring(2,7);

        }
        if (plateNumber.length()==8){
            plates[0]= plateNumber.substring(0,2);
            plates[1]= plateNumber.substring(2,8);
        }

        Log.d("mess","取出储存的车牌号");
        return plates;
    }
}
