/*
 * Shows a paged list of parking lots fetched from the server for the device's location, with
 * pull-to-refresh, pull-up load-more and a search popup that filters the lots already loaded by
 * name. init binds the views and starts the first request, initData sets up the header, the popup
 * and the listeners, and initListener attaches the click handlers. Refresh and load gestures post
 * a message to the handler, which calls getData. getData sends the location and page number, then
 * replaces or extends the shared list behind the adapter. Tapping a lot in either list opens
 * ParkingActivity with that Park as an extra.
 */
package com.garletec.birdparking.park.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.common.entity.ParkList;
import com.garletec.birdparking.common.utils.MySwipeRefreshLayout;
import com.garletec.birdparking.park.activity.ParkingActivity;
import com.garletec.birdparking.park.adapter.ParkListViewAdater;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 停车场列表显示
 */

public class ParkFragment extends BaseFragment implements View.OnClickListener {


    private ImageView iv_park_back, iv_prik_right, iv_search;
    private TextView tv_park_title;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private ListView rv_park;
    private ParkListViewAdater adapter;
    private EditText et_park_name;
    private ListViewAdapter listViewAdapter;
    /**
     * The single collection behind the main adapter: getData clears or extends it, and both the
     * item-click handler and showPop read it.
     */
    private List<Park> list = new ArrayList<>();
    /**
     * The subset of list that matches the search text, shown in the popup.
     */
    List<Park> popuoList;
    private int i = 0;
    /**
     * Zero-based page sent to the server. Every reload (refresh, return to the app) resets it and
     * load-more increments it.
     */
    private int page = 0;
    private ListView popu_list;
    private TextView tishi;
    private PopupWindow popupWindow;
    private RelativeLayout park_title;


    @Override
    protected int setView() {
        return R.layout.fragment_park;
    }

    /**
     * Runs on the main thread. 258 reloads page zero, but only if the refresh spinner is still
     * showing. 259 appends the next page. Each branch stops its indicator right after starting the
     * request, not when the response arrives.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 下拉刷新
                case 258:
                    if (swipeRefreshLayout.isRefreshing()) {
                        getData(page, 0);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                // 上拉加载
                case 259:
                    getData(page, 1);
                    swipeRefreshLayout.setLoading(false);
                    break;
            }
        }
    };

    /**
     * getData runs before the adapter exists. This works because the response is delivered later
     * through a callback, after init has already created the adapter and attached it.
     */
    @Override
    protected void init(View view) {
        getData(page, 0);
        iv_park_back = view.findViewById(R.id.iv_park_back);
        iv_prik_right = view.findViewById(R.id.iv_park_right);
        iv_search = view.findViewById(R.id.iv_search);
        tv_park_title = view.findViewById(R.id.tv_park_title);
        et_park_name = view.findViewById(R.id.et_park_name);
        park_title = view.findViewById(R.id.park_title);
        swipeRefreshLayout = view.findViewById(R.id.park_swipe);
        tishi = view.findViewById(R.id.tishi);
        popuoList = new ArrayList<>();
        listViewAdapter = new ListViewAdapter(getContext(), popuoList);
        rv_park = view.findViewById(R.id.rv_park);
        adapter = new ParkListViewAdater(list, getContext());
        rv_park.setAdapter(adapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tv_park_title.setText("停车场");
        iv_prik_right.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) park_title.getLayoutParams();
        // Pushes the title bar down by the status bar height stored on MainActivity, so the bar is
        // not drawn under the status bar.
        layoutParams.setMargins(0, MainActivity.statusHight, 0, 0);
        park_title.setLayoutParams(layoutParams);


        View view = LayoutInflater.from(getContext()).inflate(R.layout.popu_search, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popu_list = view.findViewById(R.id.popu_list);
        popupWindow.setTouchable(true);
        // The popup is not focusable, so the search field keeps focus and keeps receiving keys.
        // The background drawable lets a touch outside the popup dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popu_list.setAdapter(listViewAdapter);
        popu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ParkingActivity.class);
                // Uses the adapter's item rather than an index into list, because here positions
                // count through the filtered popuoList.
                Park park = (Park) parent.getItemAtPosition(position);
                intent.putExtra("park", park);
                startActivity(intent);
            }
        });

        // page is reset after the message is posted, which is still in time. The handler runs only
        // after this callback returns, so getData sees page 0.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(258);
                page = 0;
            }
        });
        // page++ likewise takes effect before the handler reads it, so load-more after page 0
        // requests page 1.
        swipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                handler.sendEmptyMessage(259);
                page++;
            }
        });
        //条目的点击事件
        rv_park.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ParkingActivity.class);
                // Indexing list directly relies on the main adapter showing exactly list, in the
                // same order and with no header rows.
                intent.putExtra("park", list.get(position));
                startActivity(intent);
            }
        });
        // Enter hides the keyboard and then runs the name filter. Returning false lets the field
        // handle the key as well.
        et_park_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == event.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    showPop();
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        iv_prik_right.setOnClickListener(this);
        iv_search.setOnClickListener(this);

    }

    /**
     * 初始化数据
     **/
    public void getData(int page, int type) {
        // 重新加载时页码也回到这一页，之后的上拉加载接着取下一页
        if (type == 0) {
            this.page = page;
        }
        // With GPS off, no request is sent. openGPSSettings is called instead and the list stays
        // as it was.
        boolean gps = checkGPSIsOpen();
        if(!gps){
            openGPSSettings();
        }else {
            // Posts the coordinates held in MainActivity's static fields, together with the
            // requested page.
            PostRequest<LzyResponse<ParkList>> post = OkGo.<LzyResponse<ParkList>>post("https://server.example/app/parking/index")
                    .params("latitude", MainActivity.latitude)
                    .params("longitude", MainActivity.longitude)
                    .params("page", page);
            post.execute(new DialogCallback<LzyResponse<ParkList>>(getActivity()) {

                @Override
                public void onSuccess(Response<LzyResponse<ParkList>> response) {
                    ParkList parkList = response.body().data;
                    // type 0 为刷新，先清空已有数据
                    if (type == 0) {
                        list.clear();
                    }
                    // Pages accumulate in order, so after load-more of pages 1 and 2 the list
                    // holds pages 0, 1 and 2. The search also covers every loaded page.
                    list.addAll(parkList.getData());
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Matches only lots that are already loaded, by case-sensitive substring of the trimmed text:
     * "Ea" matches "East Gate" but not "east". Empty input closes the popup and shows the list
     * again. No match shows tishi and hides the list. Otherwise the popup opens 20 pixels below
     * the input field.
     */
    public void showPop() {
        String trim = et_park_name.getText().toString().trim();
        if (trim.length() < 1) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            tishi.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Cleared each time so that results from an earlier search never carry over.
        popuoList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().contains(trim)) {
                popuoList.add(list.get(i));
            }
        }
        if (popuoList.size() == 0) {
            tishi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            return;
        }
        tishi.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        listViewAdapter.setlist(popuoList);
        listViewAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(et_park_name, 0, 20);
    }
}
