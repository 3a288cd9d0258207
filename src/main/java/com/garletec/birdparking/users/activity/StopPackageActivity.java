/*
 * Parking package screen with three tabs, backed by a ViewPager holding three fragments: package
 * info, new package and renewal settings. Tapping a header and swiping both use the same highlight
 * pattern. clean() greys all three labels and hides all three underlines; then the chosen label
 * turns black and its underline gets the blue drawable and is shown. Tapping a header also moves
 * the pager, which fires onPageSelected when the page actually changes and applies the same
 * highlight again. Colors and drawables are loaded in initData, so it must run before any tab
 * change uses them.
 */
package com.garletec.birdparking.users.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseTabActivity;
import com.garletec.birdparking.common.adapter.MyVPAdapter;
import com.garletec.birdparking.users.fragment.NewPackageFragment;
import com.garletec.birdparking.users.fragment.PackageInfoFragment;
import com.garletec.birdparking.users.fragment.SetRenewalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车套餐
 */
public class StopPackageActivity extends BaseTabActivity implements View.OnClickListener {

    private LinearLayout os_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private RelativeLayout rl_package_info;
    private RelativeLayout rl_package_new;
    private RelativeLayout rl_set_renewal;
    private TextView tv_package_info;
    private TextView tv_new_package;
    private TextView tv_renewal_package;
    private View view_one;
    private View view_two;
    private View view_three;
    private ViewPager vp_stop_package;

    /**
     * The colors and drawables are filled in initData. Before that they are 0 and null, so a tab
     * change at that point would grey the labels with color 0 and set null backgrounds.
     */
    private int black;
    private int gray;
    private Drawable blue;
    private Drawable white;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_package_info = (RelativeLayout) findViewById(R.id.rl_package_info);
        rl_package_new = (RelativeLayout) findViewById(R.id.rl_package_new);
        rl_set_renewal = (RelativeLayout) findViewById(R.id.rl_set_renewal);
        tv_package_info = (TextView) findViewById(R.id.tv_package_info);
        tv_new_package = (TextView) findViewById(R.id.tv_new_package);
        tv_renewal_package = (TextView) findViewById(R.id.tv_renewal_package);
        view_one = findViewById(R.id.view_one);
        view_two = findViewById(R.id.view_two);
        view_three = findViewById(R.id.view_three);
        vp_stop_package = (ViewPager) findViewById(R.id.vp_stop_package);

        // The order of this list fixes the page indexes used in onPageSelected and onClick: 0 is
        // info, 1 is new package, 2 is renewal.
        List<Fragment>fragments = new ArrayList<>();
        fragments.add(new PackageInfoFragment());
        fragments.add(new NewPackageFragment());
        fragments.add(new SetRenewalFragment());

        MyVPAdapter adapter = new MyVPAdapter(getSupportFragmentManager(),fragments);
        vp_stop_package.setAdapter(adapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void clean() {
        // Resets all three tabs to the unselected look; every caller then highlights exactly one
        // tab, or none when going back.
        tv_package_info.setTextColor(gray);
        view_one.setVisibility(View.GONE);
        tv_new_package.setTextColor(gray);
        view_two.setVisibility(View.GONE);
        tv_renewal_package.setTextColor(gray);
        view_three.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("停车套餐");
        black = getResources().getColor(R.color.text_black);
        gray = getResources().getColor(R.color.gray_text);
        blue = ContextCompat.getDrawable(this, R.drawable.btn_blue_bg);
        white = ContextCompat.getDrawable(this, R.drawable.line_white_bg);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        rl_package_info.setOnClickListener(this);
        rl_package_new.setOnClickListener(this);
        rl_set_renewal.setOnClickListener(this);

        vp_stop_package.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {
                clean();
                switch (position){
                    case 0: // 用户套餐
                        tv_package_info.setTextColor(black);
                        view_one.setBackground(blue);
                        view_one.setVisibility(View.VISIBLE);
                        // The GONE calls for the other two underlines repeat what clean() has just
                        // done, so every tab always ends up with exactly one underline.
                        view_two.setVisibility(View.GONE);
                        view_three.setVisibility(View.GONE);
                        break;
                    case 1: // 新建套餐
                        tv_new_package.setTextColor(black);
                        view_two.setBackground(blue);
                        view_two.setVisibility(View.VISIBLE);
                        view_one.setVisibility(View.GONE);
                        view_three.setVisibility(View.GONE);
                        break;
                    case 2: // 设置续费
                        tv_renewal_package.setTextColor(black);
                        view_three.setBackground(blue);
                        view_three.setVisibility(View.VISIBLE);
                        view_one.setVisibility(View.GONE);
                        view_two.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_stop_package;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // clean runs before the switch, even for the back button, so the labels are greyed just
        // before finish.
        clean();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_package_info:// 套餐信息
                tv_package_info.setTextColor(black);
                view_one.setBackground(blue);
                view_one.setVisibility(View.VISIBLE);
                // ViewPager does not call onPageSelected when the page is already current, so the
                // highlight here is what covers a tap on the tab already shown.
                vp_stop_package.setCurrentItem(0);
                break;
            case R.id.rl_package_new:// 新建套餐
                tv_new_package.setTextColor(black);
                view_two.setBackground(blue);
                view_two.setVisibility(View.VISIBLE);
                vp_stop_package.setCurrentItem(1);
                break;
            case R.id.rl_set_renewal:// 设置续费
                tv_renewal_package.setTextColor(black);
                view_three.setBackground(blue);
                view_three.setVisibility(View.VISIBLE);
                vp_stop_package.setCurrentItem(2);
                break;
        }
    }
}
