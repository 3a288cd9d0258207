/*
 * Shows the user's cards on two pages of a ViewPager, with page 0 for usable cards and page 1 for
 * unused ones, each under a tappable header. Tapping a header and swiping to a page both end the
 * same way: clean resets both headers, then the chosen header gets black text and a blue
 * underline. initData loads the colours and drawables that clean and the highlight code use, so
 * those must be in place before the first tap or swipe. initView builds the pager adapter.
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
import com.garletec.birdparking.users.fragment.UnusedCardFragment;
import com.garletec.birdparking.users.fragment.UsableCardFragment;

import java.util.ArrayList;
import java.util.List;

public class PreferCardActivity extends BaseTabActivity implements View.OnClickListener {

    private LinearLayout os_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_viable;
    private TextView tv_unused;
    private View view_unused;
    private View view_viable;
    private ViewPager vp_prefer_card;
    private RelativeLayout rl_viable,rl_unused;
    /**
     * Colour ints and drawables resolved once in initData. Before that runs, the ints are 0 and
     * the drawables are null.
     */
    private int black,gray;
    private Drawable white,blue;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {

        os_title = findViewById(R.id.os_title);
        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);
        tv_viable = findViewById(R.id.tv_viable);
        tv_unused = findViewById(R.id.tv_unused);
        view_unused = findViewById(R.id.view_unused);
        view_viable = findViewById(R.id.view_viable);
        vp_prefer_card = findViewById(R.id.vp_prefer_card);
        rl_viable = findViewById(R.id.rl_viable);
        rl_unused = findViewById(R.id.rl_unused);

        // The order of this list sets the page indexes: UsableCardFragment is page 0 and
        // UnusedCardFragment is page 1. The cases in onPageSelected and onClick depend on that.
        List<Fragment> list = new ArrayList<>();
        list.add(new UsableCardFragment());
        list.add(new UnusedCardFragment());
        MyVPAdapter adapter = new MyVPAdapter(getSupportFragmentManager(),list);
        vp_prefer_card.setAdapter(adapter);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void clean(){
        tv_viable.setTextColor(gray);
        view_viable.setBackground(white);
        tv_unused.setTextColor(gray);
        view_unused.setBackground(white);
    }

    @Override
    public void initData() {

        FlashActivity.setHight(os_title);
        tv_title.setText("优惠卡");
        iv_right.setVisibility(View.GONE);

        black = getResources().getColor(R.color.text_black);
        gray = getResources().getColor(R.color.gray_text);
        blue = ContextCompat.getDrawable(PreferCardActivity.this,R.drawable.btn_blue_bg);
        white = ContextCompat.getDrawable(PreferCardActivity.this,R.drawable.line_white_bg);

    }

    @Override
    public void initListener() {

        iv_back.setOnClickListener(this);
        rl_viable.setOnClickListener(this);
        rl_unused.setOnClickListener(this);
        // Keeps the headers in step when the user swipes. Only onPageSelected does any work here.
        vp_prefer_card.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the usable header and position 1 the unused header. Other
                // positions would leave both unselected.
                clean();
                switch (position) {
                    case 0:
                        tv_viable.setTextColor(black);
                        view_viable.setBackground(blue);
                        break;
                    case 1:
                        tv_unused.setTextColor(black);
                        view_unused.setBackground(blue);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {

        // clean runs before the switch for every click, including the back arrow.
        clean();
        switch (view.getId()) {
            case R.id.rl_viable:
                tv_viable.setTextColor(black);
                view_viable.setBackground(blue);
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // applies the same highlight a second time.
                vp_prefer_card.setCurrentItem(0);
                break;
            case R.id.rl_unused:
                tv_unused.setTextColor(black);
                view_unused.setBackground(blue);
                vp_prefer_card.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_prefer_card;
    }

}
