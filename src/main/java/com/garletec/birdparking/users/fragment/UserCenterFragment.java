/*
 * Shows the user center screen: it reads the saved login code, nickname and avatar path from the
 * "userInfo" preferences, sizes the title bar, and routes taps on its rows to other activities.
 * init binds the views, fills the header when a code is stored and makes this fragment the one
 * click listener for all of them. initData then sets the title bar height and shows the admin
 * block only for role "3". onClick sends most rows to the login screen when no code is stored,
 * then gates merchant rows on role "2" and admin rows on role "3", both read from
 * MainActivity.role. The camera row may go through a runtime permission request, which
 * onRequestPermissionsResult finishes.
 */
package com.garletec.birdparking.users.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.merchant_stores.activity.StoreCardExamine;
import com.garletec.birdparking.park.activity.AddPark;
import com.garletec.birdparking.park.activity.ParkingInfoActivity;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.activity.AddBusiness;
import com.garletec.birdparking.users.activity.BusinessSetting;
import com.garletec.birdparking.users.activity.CollectionRecordActivity;
import com.garletec.birdparking.users.activity.GrantActivity;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.activity.MyPurchaseBisCard;
import com.garletec.birdparking.users.activity.MyWalletActivity;
import com.garletec.birdparking.users.activity.PreferCardActivity;
import com.garletec.birdparking.users.activity.PurchaseBisCardActivity;
import com.garletec.birdparking.users.activity.RecordAccessActivity;
import com.garletec.birdparking.users.activity.ScanCodeActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;
import com.garletec.birdparking.users.activity.UrgentAccreditActivity;
import com.garletec.birdparking.users.activity.UserInfoActivity;
import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.activity.UserSettingActivity;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tappable rows of the menu; each is bound in init and dispatched by id in onClick. admin is a
     * container whose visibility initData sets from the role.
     */
    private LinearLayout ll_park_pay, ll_park_package, ll_vehicle_management, ll_record_access, ll_preferential_card, ll_collect,
            ll_setting, ll_mine_card, ll_buy_card, ll_card_feed, ll_store_setting, ll_park_info, ll_add_park, ll_urgency_accredit, ll_card_accredit,
            ll_wallet,ll_addSj,admin,ll_card_auth;
    /**
     * Opened in init and used there to read the login code, nickname and avatar path.
     */
    private SharedPreferences sharedPreferences;
    //用户个人信息
    public static String code;
    private ImageView iv_back,iv_right,iv_head_portrait;
    private TextView tv_title,tv_user_login;
    private LinearLayout user_title;
    @Override
    protected void initListener() {

    }

    @Override
    protected void init(View view) {
        // Every id looked up here must exist in the layout returned by setView, or the null view
        // fails at setOnClickListener below.
        ll_addSj = (LinearLayout) view.findViewById(R.id.ll_add_Sj);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_head_portrait = (ImageView) view.findViewById(R.id.iv_head_portrait);
        ll_wallet = (LinearLayout) view.findViewById(R.id.ll_wallet);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_user_login = (TextView) view.findViewById(R.id.tv_user_login);
        user_title = (LinearLayout) view.findViewById(R.id.user_title);
        ll_park_pay = (LinearLayout) view.findViewById(R.id.ll_park_pay);
        ll_park_package = (LinearLayout) view.findViewById(R.id.ll_park_package);
        ll_vehicle_management = (LinearLayout) view.findViewById(R.id.ll_vehicle_management);
        ll_record_access = (LinearLayout) view.findViewById(R.id.ll_record_access);
        ll_preferential_card = (LinearLayout) view.findViewById(R.id.ll_preferential_card);
        ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        ll_mine_card = (LinearLayout) view.findViewById(R.id.ll_mine_card);
        ll_buy_card = (LinearLayout) view.findViewById(R.id.ll_buy_card);
        ll_card_feed = (LinearLayout) view.findViewById(R.id.ll_card_feed);
        ll_store_setting = (LinearLayout) view.findViewById(R.id.ll_store_setting);
        ll_park_info = (LinearLayout) view.findViewById(R.id.ll_park_info);
        ll_add_park = (LinearLayout) view.findViewById(R.id.ll_add_park);
        ll_urgency_accredit = (LinearLayout) view.findViewById(R.id.ll_urgency_accredit);
        ll_card_accredit = (LinearLayout) view.findViewById(R.id.ll_card_accredit);
        ll_card_auth = (LinearLayout) view.findViewById(R.id.ll_card_auth);
        admin = (LinearLayout) view.findViewById(R.id.admin);
        // The same preferences file name and keys must be used by whatever code stores the login
        // data, or the reads below get their defaults.
        sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A null code (key absent) is treated as logged out in every login check in onClick. The
        // field is static and is assigned only here in this file, so onClick sees the value read
        // at the last init, not a fresh read.
        code = sharedPreferences.getString("code",null);
        if (code!=null){
            // Falls back to the placeholder nickname when the key is missing; when code is null
            // the header keeps whatever the layout shows.
            tv_user_login.setText(sharedPreferences.getString("nick_name","设置昵称"));
            // error() puts the default head icon in place if the stored path fails to load.
            Glide.with(this)//上下文
                    .load(sharedPreferences.getString("imgPath",""))//路径
                    .dontAnimate()//加载的图片默认有渐变效果，dontAnimate()可以去除这个渐变效果
                    .error(R.drawable.icon_head)//设置错误图片
                    .into(iv_head_portrait);
            }
        // All bound views share this fragment as listener, so a new row must be bound above,
        // registered here and given a case in onClick.
        iv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_head_portrait.setOnClickListener(this);
        tv_user_login.setOnClickListener(this);
        ll_park_pay.setOnClickListener(this);
        ll_park_package.setOnClickListener(this);
        ll_vehicle_management.setOnClickListener(this);
        ll_record_access.setOnClickListener(this);
        ll_preferential_card.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_mine_card.setOnClickListener(this);
        ll_buy_card.setOnClickListener(this);
        ll_card_feed.setOnClickListener(this);
        ll_store_setting.setOnClickListener(this);
        ll_park_info.setOnClickListener(this);
        ll_add_park.setOnClickListener(this);
        ll_urgency_accredit.setOnClickListener(this);
        ll_card_accredit.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        ll_addSj.setOnClickListener(this);
        ll_card_auth.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses views found in init, so init must have run before this method.
        iv_back.setVisibility(View.GONE);
        tv_title.setText("个人中心");
        // The cast assumes user_title sits in a LinearLayout; with another parent type the cast
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)user_title.getLayoutParams();
        // Height is 2.5 times MainActivity.statusHight, truncated to int: 24 gives 60, while 25
        // gives 62.5, cut to 62.
        layoutParams.height= (int) (MainActivity.statusHight*2.5);
        user_title.setLayoutParams(layoutParams);
        // Written as "3".equals(...) so a null role hides the block instead of throwing.
        if("3".equals(MainActivity.role)){
            admin.setVisibility(View.VISIBLE);
        }else {
            admin.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setView() {
        // Layout inflated for this fragment and searched by init.
        return R.layout.fragment_user_center;
    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall out of the switch with no action.
        switch (view.getId()) {
            case R.id.iv_right:
                setMessage(getContext());
                break;
            case R.id.ll_park_pay:
                // The login check: a null code opens UserLoginActivity instead of the target, and
                // the same check repeats in most cases below.
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ParkingPayActivity.class));
                }
                break;
            case R.id.ll_park_package:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), StopPackageActivity.class));
                }
                break;
            case R.id.ll_vehicle_management:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),ManagerCarActivity.class));
                }
                break;
            case R.id.ll_record_access:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RecordAccessActivity.class));
                }
                break;
            case R.id.ll_preferential_card:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PreferCardActivity.class));
                }
                break;
            case R.id.ll_collect:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),CollectionRecordActivity.class));
                }
                break;
            case R.id.ll_setting:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserSettingActivity.class));
                }
                break;
            case R.id.ll_mine_card:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    // Only role "2" reaches the purchased card list; any other role, null
                    // included, gets the not-a-merchant toast.
                    if ("2".equals(MainActivity.role)) {
                        startActivity(new Intent(getActivity(), MyPurchaseBisCard.class));
                    }else {
                        Toast.makeText(getActivity(), "您还不是商家", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_buy_card:
                //购买商家卡
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    // Same role "2" gate as the card list above, with the same toast for other
                    // roles.
                    if ("2".equals(MainActivity.role)){
                        startActivity(new Intent(getActivity(), PurchaseBisCardActivity.class));
                    }else {
                        Toast.makeText(getActivity(), "您还不是商家", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_card_feed:
                //核销商家卡
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    String[] permissions = {
                            Manifest.permission.CAMERA
                    };
                    // Runtime permissions exist from API 23 (M); below that, camera access is
                    // granted at install, so the scanner opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //判断权限的方法，需要什么权限就判断什么权限
                        if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                            //没有权限，申请权限
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
                        } else {
                            Log.d("permissions","已获取Camera权限");
                            // Permission already held, so the scanner opens without asking again.
                            startActivity(new Intent(getActivity(), ScanCodeActivity.class));
                        }
                   } else {
                        //商家扫码核销
                        Log.d("permissions","不需要Camera权限");
                        startActivity(new Intent(getActivity(), ScanCodeActivity.class));
                    }
                }
                break;
            case R.id.ll_store_setting:
                //商家设置
                if ("2".equals(MainActivity.role)) {
                    startActivity(new Intent(getActivity(), BusinessSetting.class));
                } else {
                    Toast.makeText(getContext(), "您还没有门店，请先成为为商家申请门店", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_park_info:
                //停车场
                if ("3".equals(MainActivity.role)){
                    startActivity(new Intent(getContext(), ParkingInfoActivity.class));
                }
                break;
            case R.id.ll_add_park:
                //新增停车场
                if ("3".equals(MainActivity.role)){
                    startActivity(new Intent(getContext(), AddPark.class));
                }
                break;
            case R.id.ll_urgency_accredit:
                //紧急授权
                if ("3".equals(MainActivity.role)){
                    startActivity(new Intent(getActivity(), UrgentAccreditActivity.class));
                }
                break;
            case R.id.ll_card_accredit:
                //管理员授权
                if ("3".equals(MainActivity.role)){
                    startActivity(new Intent(getActivity(), GrantActivity.class));
                }
                break;
            case R.id.iv_head_portrait:
                // The avatar and the name text behave alike: login when no code is stored, the
                // profile screen otherwise.
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.tv_user_login:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.ll_wallet:
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                }
                break;
            case R.id.ll_add_Sj:
                 //申请商家
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    // Role "1" may apply and role "2" gets a toast; any other role, such as "3" or
                    // null, falls through with no feedback.
                    if ("1".equals(MainActivity.role)){
                        startActivity(new Intent(getActivity(), AddBusiness.class));
                    }else if ("2".equals(MainActivity.role)){
                        Toast.makeText(getContext(), "您已经是商家了", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_card_auth:
                //商家认证
                if (code == null) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    // Mirrors the apply row: role "1" gets a toast, role "2" opens the card review
                    // screen, and other roles get nothing.
                    if ("1".equals(MainActivity.role)) {
                        Toast.makeText(getContext(), "您还不是商家", Toast.LENGTH_SHORT).show();
                    }else if ("2".equals(MainActivity.role)){
                        startActivity(new Intent(getActivity(), StoreCardExamine.class));

                    }
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class handling runs first; this override only adds the camera result for
        // request code 3.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request code 3, a denial or an interrupted request (no results) shows the toast, and a
        // grant opens the scanner. Other request codes are not this row's.
        if (requestCode == 3 && (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
            Toast.makeText(getContext(), "需要获取打开照相机的权限", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 3) {
            // Reached only when code 3 came back with a grant, since the empty and denied results
            // took the branch above.
            startActivity(new Intent(getActivity(), ScanCodeActivity.class));
        }
    }
}
