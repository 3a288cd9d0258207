/*
 * Builds a home screen from one vertical RecyclerView whose content comes from three in-memory
 * lists: three picture URLs, four function entries and eight park icons. init finds the view and
 * creates the empty lists. initData then fills the lists with fixed values and hands all three to
 * HomeRecyclerAdapter, so init has to run before initData or the adds would hit null lists.
 * Nothing is fetched from the network and no listeners are set.
 */
package com.garletec.birdparking.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.home.adapter.HomeRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends BaseFragment {
    private RecyclerView rv_home_fg;
    private List<String> picList;
    private List<Map<String, Object>> formList;
    private List<Integer> parkList;
    private HomeRecyclerAdapter adapter;

    @Override
    protected int setView() {
        // Layout resource id handed to the base class; it must contain a view with id rv_home_fg,
        // since init casts that lookup to RecyclerView.
        return R.layout.fragment_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init(View view) {
        rv_home_fg = (RecyclerView) view.findViewById(R.id.rv_home_fg);
        picList = new ArrayList<>();
        formList = new ArrayList<>();
        parkList = new ArrayList<>();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ///图片链接
        picList.add("http://fdfs.xmcdn.com/group27/M04/D4/24/wKgJW1j11VzTmYOeAAG9Mld0icA505_android_large.jpg");
        picList.add("http://fdfs.xmcdn.com/group27/M0A/D4/81/wKgJR1j13gKTWVXaAALwrIB1AVY346_android_large.jpg");
        picList.add("http://fdfs.xmcdn.com/group26/M05/D8/97/wKgJRlj13vqRHDmVAASRJaudX3I424_android_large.jpg");
        //功能
        Map<String, Object> m1=new HashMap<>();
        m1.put("title","停车缴费");
        m1.put("pic",R.mipmap.icon_home_p);
        formList.add(m1);
        Map<String, Object> m2=new HashMap<>();
        m2.put("title","停车套餐");
        m2.put("pic",R.mipmap.icon_home_m);
        formList.add(m2);
        Map<String, Object> m3=new HashMap<>();
        m3.put("title","车辆管理");
        m3.put("pic",R.mipmap.icon_home_c);
        formList.add(m3);
        Map<String, Object> m4=new HashMap<>();
        m4.put("title","进出记录");
        m4.put("pic",R.mipmap.icon_home_r);
        formList.add(m4);
        //停车场
        for (int i = 0; i < 8; i++) {
            parkList.add(R.mipmap.icon_stop);
        }
        //加载
        rv_home_fg.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeRecyclerAdapter(getActivity(), picList, formList, parkList);
        rv_home_fg.setAdapter(adapter);
    }


}
