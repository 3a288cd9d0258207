/*
 * Shows a merchant-store screen: a paged grid of category icons with optional page dots above a
 * vertical list of companies fetched from the server for the coordinates held in MainActivity.
 * initData uses the views bound in init, so init must run first; it then starts the request, sets
 * up the title bar, builds itemBeanList from the parallel icons and names arrays and attaches the
 * pager adapter and page listener. Category taps reach onClick through the NavigationAdapter,
 * which receives this fragment as its listener; onClick maps the tapped slot on the current page
 * to an item and keeps at most one item selected. Company taps open MerchantStoresDetails with the
 * tapped company's id.
 */
package com.garletec.birdparking.merchant_stores.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.merchant_stores.activity.MerchantStoresDetails;
import com.garletec.birdparking.merchant_stores.adapter.NavigationAdapter;
import com.garletec.birdparking.merchant_stores.bean.CompanyList;
import com.garletec.birdparking.merchant_stores.bean.NavigationItemBean;
import com.garletec.birdparking.merchant_stores.custom.CustomViewPager;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.UserRecycleAdapter;
import com.garletec.birdparking.users.entity.Company;
import com.garletec.birdparking.users.utils.GPSUtil;

import java.util.ArrayList;
import java.util.List;

public class MerchantFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Category items in page order; the item for a tapped slot is found at index page*8 + slot,
     * since each page shows eight slots.
     */
    private List<NavigationItemBean> itemBeanList = new ArrayList<>();
    /**
     * One indicator per pager page, created only by initDot; it stays empty when there are eight
     * or fewer items, so page changes then recolor nothing.
     */
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Refilled by each successful response in getData and read by the company click listener at
     * tap time, so a tapped position indexes the list as last loaded.
     */
    private List<Company> companies = new ArrayList<>();
    private CustomViewPager vpNavigation;
    private LinearLayout llDots;
    private ImageView iv_back, iv_right;
    private TextView tv_title;
    private RecyclerView rv_merchant_fg;
    private NavigationAdapter adapter;
    private UserRecycleAdapter userAdapter;
    private LinearLayout os_title;
    GPSUtil gpsUtil;

    @Override
    protected void init(View view) {
        vpNavigation = (CustomViewPager) view.findViewById(R.id.cvp_merchant_fg);
        llDots = (LinearLayout) view.findViewById(R.id.ll_dots);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        rv_merchant_fg = (RecyclerView)view.findViewById(R.id.rv_merchant_fg);
        os_title = (LinearLayout) view.findViewById(R.id.os_title);
        iv_back.setOnClickListener(this);
    }

    /**
     * Parallel to names: entry i of each forms item i, and the loop in initData runs over
     * icons.length, so names must be at least as long as icons.
     */
    private int[] icons = {R.mipmap.icon_test_eleven, R.mipmap.icon_test_ten, R.mipmap.icon_test_nine,
             R.mipmap.icon_eight, R.mipmap.icon_test_four, R.mipmap.icon_test_five,
            R.mipmap.icon_test_six, R.mipmap.icon_test_seven};

    private String[] names = {"美食", "家装", "酒店/住宿", "爱车", "购物", "休闲娱乐", "丽人", "其他"};

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The request is asynchronous, so the company list appears only when its success callback
        // runs, after the rest of this method has finished.
        getData();
        iv_right.setVisibility(View.GONE);
        tv_title.setText("商家门店");
        iv_back.setVisibility(View.GONE);
        // Moves the title bar down by the status bar height stored in MainActivity so it is not
        // drawn beneath the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) os_title.getLayoutParams();
        params.setMargins(0, MainActivity.statusHight, 0, 0);
        os_title.setLayoutParams(params);


        for (int i = 0; i < icons.length; i++) {
            itemBeanList.add(new NavigationItemBean(icons[i], names[i]));
        }
        adapter = new NavigationAdapter(getActivity(), itemBeanList, this);
        vpNavigation.setAdapter(adapter);
        // With the eight built-in entries this check is false, so no dots are created and the page
        // listener below has nothing to recolor.
        if (itemBeanList.size() > 8) {
            initDot();
        }

        //设置viewPager监听
        vpNavigation.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Tag", "position=" + position);
                // Marks the dot for the selected page green and every other dot gray, so exactly
                // one dot is highlighted when dots exist.
                for (int i = 0; i < dots.size(); i++) {
                    if (i == position) {
                        dots.get(i).setBackgroundResource(R.drawable.dot_green);
                    } else {
                        dots.get(i).setBackgroundResource(R.drawable.dot_gray);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
    });

    }

    //初始化页面上的导航点
    private void initDot() {
        // Creates size/9 + 1 dots; for example 10 items give 10/9 + 1 = 2 dots, the first green
        // and the rest gray.
        for (int i = 0; i < itemBeanList.size() / 9 + 1; i++) {
            Log.e("Tag", itemBeanList.size() + "");
            ImageView imageView = new ImageView(getActivity());
            // These sizes and margins are raw pixels, so the dots appear smaller on denser
            // screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.topMargin = 5;
            params.bottomMargin = 10;
            imageView.setLayoutParams(params);
            dots.add(imageView);
            if (i == 0) {
                dots.get(i).setBackgroundResource(R.drawable.dot_green);
            } else {
                dots.get(i).setBackgroundResource(R.drawable.dot_gray);
            }
            llDots.addView(imageView);
        }
    }

    public void getData(){
        // Posts the longitude and latitude last stored in MainActivity; the response body's data
        // field carries the CompanyList.
        OkGo.<LzyResponse<CompanyList>>post("https://merchant-api.example/app/shop/index")//首页
                .params("longitude",MainActivity.longitude)
                .params("latitude",MainActivity.latitude)
                .execute(new DialogCallback<LzyResponse<CompanyList>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<CompanyList>> response) {
                       CompanyList data = response.body().data;
                        // Clearing before copying makes a repeated call replace the companies
                        // instead of appending to them.
                        companies.clear();
                        for(int i = 0 ; i < data.getData().size();i++){
                            companies.add(data.getData().get(i));
                        }
                        // A new layout manager and adapter are set on every successful response,
                        // replacing any earlier adapter along with its click listener.
                        rv_merchant_fg.setLayoutManager(new LinearLayoutManager(getActivity()));
                        userAdapter = new UserRecycleAdapter(getContext(),companies);
                        rv_merchant_fg.setAdapter(userAdapter);
                        userAdapter.setItemClickListener(new UserRecycleAdapter.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(getActivity(),MerchantStoresDetails.class);
                            //将id放入意图，传入Activity
                            intent.putExtra("id",companies.get(position).getId());
                            startActivity(intent);
                            }
                        });
                    }
                });
    }



    @Override
    protected void initListener() {
    }

    @Override
    protected int setView() {
        return R.layout.fragment_merchant;
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Current pager page; slot k on that page maps to itemBeanList index index*8 + k - 1, so
        // page 1, second slot gives index 9.
        int index = vpNavigation.getCurrentItem();
        Log.e("Tag", "viewPager.getCurrentItem()=" + vpNavigation.getCurrentItem());
        switch (view.getId()) {
            case R.id.ll_item1:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 0).getIconName(), Toast.LENGTH_SHORT).show();
                // Slots one and two toggle: tapping an already selected item clears every
                // selection and leaves none selected; otherwise all are cleared and this one is
                // selected.
                if (itemBeanList.get(index * 8 + 0).isSelected()) {
                    initSelected();
                    itemBeanList.get(index * 8 + 0).setSelected(false);
                } else {
                    initSelected();
                    itemBeanList.get(index * 8 + 0).setSelected(true);
                }
                // Passes the same list back so the adapter redraws the changed selection state.
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item2:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 1).getIconName(), Toast.LENGTH_SHORT).show();
                if (itemBeanList.get(index * 8 + 1).isSelected()) {
                    initSelected();
                    itemBeanList.get(index * 8 + 1).setSelected(false);
                } else {
                    initSelected();
                    itemBeanList.get(index * 8 + 1).setSelected(true);
                }
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item3:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 2).getIconName(), Toast.LENGTH_SHORT).show();
                // Slots three to eight only select: all flags are cleared first, so a second tap
                // leaves the item selected and no other item stays selected.
                initSelected();
                itemBeanList.get(index * 8 + 2).setSelected(true);
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item4:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 3).getIconName(), Toast.LENGTH_SHORT).show();
                initSelected();
                itemBeanList.get(index * 8 + 3).setSelected(true);
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item5:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 4).getIconName(), Toast.LENGTH_SHORT).show();
                initSelected();
                itemBeanList.get(index * 8 + 4).setSelected(true);
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item6:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 5).getIconName(), Toast.LENGTH_SHORT).show();
                initSelected();
                itemBeanList.get(index * 8 + 5).setSelected(true);
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item7:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 6).getIconName(), Toast.LENGTH_SHORT).show();
                initSelected();
                itemBeanList.get(index * 8 + 6).setSelected(true);
                adapter.refresh(itemBeanList);
                break;
            case R.id.ll_item8:
                Toast.makeText(getActivity(), itemBeanList.get(index * 8 + 7).getIconName(), Toast.LENGTH_SHORT).show();
                initSelected();
                itemBeanList.get(index * 8 + 7).setSelected(true);
                adapter.refresh(itemBeanList);
                break;
            case R.id.iv_back:

                break;
        }
    }

    /**
     * Clears the selected flag on every item; each slot case calls it before setting its own flag,
     * which keeps at most one item selected.
     */
    private void initSelected() {
        for (int i = 0; i < itemBeanList.size(); i++) {
            itemBeanList.get(i).setSelected(false);
        }
    }



}
