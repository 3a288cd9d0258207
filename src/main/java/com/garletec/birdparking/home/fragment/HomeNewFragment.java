/*
 * Shows the home screen: a ListView of car parks under a header that holds an advertisement
 * ViewPager and four shortcuts, inside a MySwipeRefreshLayout with pull-to-refresh and pull-up
 * load-more. Park data comes from getData, which posts MainActivity's stored latitude and
 * longitude with a page number, then replaces parkList (type 0) or appends to it (type 1) before
 * redrawing the adapter. Swipe gestures do not call getData directly; their listeners post message
 * 257 or 260 to the handler, which reloads or loads more and clears the spinner. The page field is
 * shared by the listeners, the handler and getData.
 */
package com.garletec.birdparking.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseFragment;
import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.common.entity.ParkList;
import com.garletec.birdparking.common.utils.MySwipeRefreshLayout;
import com.garletec.birdparking.home.entity.HomeImage;
import com.garletec.birdparking.merchant_stores.adapter.ViewPagerAdapter;
import com.garletec.birdparking.park.activity.ParkingActivity;
import com.garletec.birdparking.park.adapter.ParkListViewAdater;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.activity.RecordAccessActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeNewFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_right;
    private ViewPager home_pager;
    private TextView tv_parking_pay;
    private TextView tv_parking_combo;
    private TextView tv_vehicle_management;
    private TextView tv_record_access;
    private ListView rv_fg_home;
    /**
     * Backing list shared with listViewAdapter; getData clears or extends it and then passes it to
     * setData.
     */
    private List<Park> parkList = new ArrayList<>();
    private ParkListViewAdater listViewAdapter;
    private View listHead;
    private TextView tv_title;
    private LinearLayout os_title;
    private MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts at 0, is reset by every reload (refresh, return to the app) and goes up by one on
     * each load-more.
     */
    private int page = 0;                                                     //上拉加载。第几页
    private List<String> imageList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;


    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * the swipe listeners post to it instead of calling getData themselves.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:   //下拉刷新
                    // A reload only happens while the layout still reports refreshing; if
                    // refreshing has already been cleared, a 257 message does nothing.
                    if (swipeRefreshLayout.isRefreshing()) {
                        page = 0;
                        getData(page, 0);
                        // The spinner is hidden right after the request is sent, not when the
                        // response arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case 260:   //上拉加载
                    // Type 1 keeps the rows already shown and appends the next page; page here
                    // already holds the value raised in onLoad.
                    getData(page, 1);
                    swipeRefreshLayout.setLoading(false);
                    break;
            }
        }
    };

    @Override
    protected int setView() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected void init(View view) {
        // Requests the first page as a reload (type 0); the rows are filled in later by getData's
        // success callback.
        getData(page, 0);
        // The header is inflated without a parent, so it is attached nowhere until initData adds
        // it to the ListView; the ViewPager and the four shortcuts are looked up in it, not in the
        // fragment's root view.
        listHead = LayoutInflater.from(getContext()).inflate(R.layout.view_home_listview, null);
        home_pager = (ViewPager) listHead.findViewById(R.id.home_pager);

        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);


        tv_parking_pay = (TextView) listHead.findViewById(R.id.tv_parking_pay);
        tv_parking_combo = (TextView) listHead.findViewById(R.id.tv_parking_combo);
        tv_vehicle_management = (TextView) listHead.findViewById(R.id.tv_vehicle_management);
        tv_record_access = (TextView) listHead.findViewById(R.id.tv_record_access);

        rv_fg_home = (ListView) view.findViewById(R.id.rv_fg_home);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        os_title = (LinearLayout) view.findViewById(R.id.os_title);
        swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.home_swipe);

        // The fragment itself is the click listener for the right icon and the four shortcuts;
        // onClick tells them apart by view id.
        iv_right.setOnClickListener(this);
        tv_parking_pay.setOnClickListener(this);
        tv_parking_combo.setOnClickListener(this);
        tv_vehicle_management.setOnClickListener(this);
        tv_record_access.setOnClickListener(this);

        listViewAdapter = new ParkListViewAdater(parkList, getContext());
        rv_fg_home.setAdapter(listViewAdapter);
        // position counts the header row, so the item is read through the ListView's adapter, which
        // allows for the header, not by indexing parkList.
        rv_fg_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("mess", "按下的Position：" + position);
                Intent intent = new Intent(getActivity(), ParkingActivity.class);
                intent.putExtra("park", (Park) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // sendEmptyMessage only queues 257; when this listener runs on the handler's
                // thread, page is already 0 by the time handleMessage reloads.
                handler.sendEmptyMessage(257);
                page = 0;
            }
        });
        //上拉加载
        swipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Queued before page++ but handled after it on the same thread, so load-more asks
                // for the next page: from page 0 the first pull-up requests page 1, the next one
                // page 2.
                handler.sendEmptyMessage(260);
                page++;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rv_fg_home.addHeaderView(listHead);
        iv_back.setVisibility(View.GONE);
        tv_title.setText("小鸟停车");
        FlashActivity.setHight(os_title);
        // imageList is still empty here; the pager adapter gets it now and again through setData
        // once getImageData's response arrives.
        viewPagerAdapter = new ViewPagerAdapter(imageList, getContext());
        home_pager.setAdapter(viewPagerAdapter);
        getImageData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {
        // Views are matched by id; a click from any other id falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_right:
                setMessage(getContext());
                break;
            case R.id.tv_parking_pay:
                startActivity(new Intent(getContext(), ParkingPayActivity.class));
                break;
            case R.id.tv_parking_combo:
                startActivity(new Intent(getContext(), StopPackageActivity.class));
                break;
            case R.id.tv_vehicle_management:
                startActivity(new Intent(getContext(), ManagerCarActivity.class));
                break;
            case R.id.tv_record_access:
                startActivity(new Intent(getContext(), RecordAccessActivity.class));
                break;
        }
    }


    /**
     * 获取主页数据
     */
    public void getData(int page, final int type) {
        // 重新加载时页码也回到这一页，之后的上拉加载接着取下一页
        if (type == 0) {
            this.page = page;
        }
        // Sends the current coordinates with the page number; getData returns at once and the list
        // only changes later in onSuccess.
        OkGo.<LzyResponse<ParkList>>post("https://api.example/app/parking/index")
                .params("latitude", MainActivity.latitude)
                .params("longitude", MainActivity.longitude)
                .params("page", page)
                .execute(new DialogCallback<LzyResponse<ParkList>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ParkList>> response) {
                        LzyResponse<ParkList> lzyResponse = response.body();
                        ParkList parkLists = lzyResponse.data;
                        // A reload drops the old rows so the new page replaces them, while a
                        // load-more appends. For example, with 10 rows shown and 10 returned, a
                        // reload leaves 10 rows and a load-more leaves 20.
                        if (type == 0) {
                            parkList.clear();
                        }
                        parkList.addAll(parkLists.getData());
                        // The adapter receives the same list object again, then is told to redraw.
                        listViewAdapter.setData(parkList);
                        listViewAdapter.notifyDataSetChanged();
                    }
                });
    }

    //获取广告位
    public void getImageData() {
        // Each returned entry's img string is appended to imageList in response order, after
        // whatever imageList already holds, and the pager adapter gets the updated list through
        // setData.
        OkGo.<LzyResponse<List<HomeImage>>>post("https://api.example/app/notice/advertisement")
                .execute(new DialogCallback<LzyResponse<List<HomeImage>>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<LzyResponse<List<HomeImage>>> response) {
                        LzyResponse<List<HomeImage>> body = response.body();
                        for (int i = 0; i < body.data.size(); i++) {
                            imageList.add(body.data.get(i).getImg());
                        }
                        viewPagerAdapter.setData(imageList);
                    }
                });
    }

}
