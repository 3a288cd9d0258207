/*
 * Hosts two fragments in a ViewPager: OfflinePurchaseFragment at index 0 and CouponGrantFragment
 * at index 1. It opens on index 1. The bt_sj button moves to page 0 and bt_tc to page 1, and each
 * press also swaps which indicator view is visible.
 */
package com.garletec.birdparking.users.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseTabActivity;
import com.garletec.birdparking.users.adapter.CouponViewPager;
import com.garletec.birdparking.users.fragment.CouponGrantFragment;
import com.garletec.birdparking.users.fragment.OfflinePurchaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GrantActivity extends BaseTabActivity implements View.OnClickListener {


    private ImageView iv_back,iv_right;
    private LinearLayout os_title;
    private TextView tv_title;
    private ViewPager coupon_pager;
    /**
     * The order of this list fixes the page indexes that onClick uses: 0 is the purchase page and
     * 1 is the grant page.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private Button bt_tc,bt_sj;
    private View select_tc,select_sj;

    @Override
    public int intiLayout() {
        return R.layout.activity_coupon_grant;
    }

    @Override
    public void initView() {
        iv_back=findViewById(R.id.iv_back);
        iv_right=findViewById(R.id.iv_right);
        os_title=findViewById(R.id.os_title);
        tv_title=findViewById(R.id.tv_title);
        coupon_pager=findViewById(R.id.coupon_pager);
        bt_tc=findViewById(R.id.bt_tc);
        bt_sj=findViewById(R.id.bt_sj);
        select_tc=findViewById(R.id.select_tc);
        select_sj=findViewById(R.id.select_sj);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("套餐授权");

        Fragment fragment_grant = new CouponGrantFragment();
        Fragment fragment_purchase = new OfflinePurchaseFragment();

        // The purchase fragment is added first, so it becomes page 0 even though the grant
        // fragment was created first.
        fragmentList.add(fragment_purchase);
        fragmentList.add(fragment_grant);

        coupon_pager.setAdapter(new CouponViewPager(getSupportFragmentManager(),fragmentList));
        // Starts on the grant page, index 1, which is the same page bt_tc selects.
        coupon_pager.setCurrentItem(1);

    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        bt_sj.setOnClickListener(this);
        bt_tc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.bt_tc:
                // Index 1 is the grant page; its indicator is shown and the other one is made
                // INVISIBLE, so the tab row keeps its layout space.
                coupon_pager.setCurrentItem(1);
                select_sj.setVisibility(View.INVISIBLE);
                select_tc.setVisibility(View.VISIBLE);
                break;

            case R.id.bt_sj:
                // Index 0 is the purchase page, paired with the select_sj indicator.
                coupon_pager.setCurrentItem(0);
                select_sj.setVisibility(View.VISIBLE);
                select_tc.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }


}
