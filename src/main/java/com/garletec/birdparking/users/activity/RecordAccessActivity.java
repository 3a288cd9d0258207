/*
 * Shows the user's entry and exit records in a list with pull-to-refresh and pull-to-load, plus
 * two date pickers that write to the header's month and day labels. initView binds the views and
 * attaches the adapter to the shared list, and it must run before initData, which reads those
 * views. initData fills the labels from one Calendar, loads once, and registers the swipe
 * listeners. Those listeners post messages to the handler, so both gestures reload through
 * getData, which refills the list only when the server answers with code 1.
 */
package com.garletec.birdparking.users.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.utils.DialogUtil;
import com.garletec.birdparking.common.utils.MySwipeRefreshLayout;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.RecordRecyclerAdapter;
import com.garletec.birdparking.users.entity.Record;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 进出记录
 */
public class RecordAccessActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout os_title;
    private ListView lv_record;
    private ImageView iv_all_record;
    private ImageView iv_date_one;
    private ImageView iv_date_two;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private LinearLayout ll_check_date;
    private TextView tv_date;
    private TextView tv_time;
    private LinearLayout ll_check_dayTime;
    /**
     * Created in initData and handed to both date dialogs, so the month picker and the day picker
     * share one instance.
     */
    private Calendar calendar;


    private RecordRecyclerAdapter adapter;
    /**
     * Owned by the activity and given to the adapter by reference; getData clears and refills this
     * same object rather than replacing it, so the adapter never holds a stale list.
     */
    private List<Record> list = new ArrayList<>();

    private MySwipeRefreshLayout swipeRefreshLayout;  //该自定义类为给listview添加头部和尾部的刷新
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 770:
                    // Reloads only while the refresh spinner is showing. The spinner is turned off
                    // as soon as getData has started, not when the asynchronous request returns.
                    if(swipeRefreshLayout.isRefreshing()){
                        getData();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case 771:
                    // Load-more fetches the full list again, because the request sends only the
                    // token and has no page or offset parameter.
                    getData();
                    swipeRefreshLayout.setLoading(false);
                    break;
            }
        }
    };


    @Override
    public void initView() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        lv_record = (ListView) findViewById(R.id.lv_record);
        iv_all_record = (ImageView) findViewById(R.id.iv_all_record);
        iv_date_one = (ImageView) findViewById(R.id.iv_date_one);
        iv_date_two = (ImageView) findViewById(R.id.iv_date_two);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_check_date = (LinearLayout) findViewById(R.id.ll_check_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_check_dayTime = (LinearLayout) findViewById(R.id.ll_check_dayTime);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.record_swipe);

        // The adapter wraps the still-empty list; rows appear only after getData fills it.
        adapter = new RecordRecyclerAdapter(this, list);
        lv_record.setAdapter(adapter);
    }

    private void getData() {
        // The token is the only parameter, and DialogCallback is bound to this activity. With a
        // response code other than 1, the list and the adapter are left as they were.
        OkGo.<LzyResponse<List<Record>>>post("https://api.parking.example/app/user/getOrExitRecord")
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<List<Record>>>(RecordAccessActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<Record>>> response) {
                        LzyResponse<List<Record>> lzyResponse = response.body();
                        if (lzyResponse.code==1){
                            // 每次都返回全部记录，刷新和加载前先清空
                            list.clear();
                            list.addAll(lzyResponse.data);
                            adapter.setData(list);
                        }
                    }
                });
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("进出记录");

        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added: a MONTH value of 2 is shown as 3 in the
        // label.
        tv_date.setText(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月");
        tv_time.setText(calendar.get(Calendar.DAY_OF_MONTH)+"日");

        // This first load is called directly, before the swipe listeners exist, so it does not
        // pass through the handler.
        getData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(770);
            }
        });
        swipeRefreshLayout.setOnLoadListener(new MySwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                handler.sendEmptyMessage(771);
            }
        });
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        ll_check_date.setOnClickListener(this);
        ll_check_dayTime.setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_record_access;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_check_date:
                // The month picker writes its choice to tv_date through DialogUtil, starting from
                // the shared calendar.
                DatePickerDialog dateDialog = new DialogUtil(this, AlertDialog.THEME_HOLO_LIGHT, tv_date, calendar).getDialog();
                dateDialog.show();
                // 实现隐藏布局中的相关
                DatePicker dateP = DialogUtil.findDatePicker((ViewGroup) dateDialog.getWindow().getDecorView());
                if (dateP != null) {
                    // Assumes the picker's first child holds a row whose children are the year,
                    // month and day spinners in that order. Hiding index 2 leaves only year and
                    // month; if the picker is not found, nothing is hidden.
                    ViewGroup rootView = (ViewGroup) dateP.getChildAt(0);// 获取根目录
                    ViewGroup set_day = (ViewGroup) rootView.getChildAt(0);// 获取隐藏天的布局
                    set_day.getChildAt(2).setVisibility(View.GONE); // 隐藏
                }
                break;
            case R.id.ll_check_dayTime:  // 选择时间
                // Same flow as the month picker, but it writes to tv_time and passes true as
                // DialogUtil's extra argument.
                DatePickerDialog dateDialog2 = new DialogUtil(this, AlertDialog.THEME_HOLO_LIGHT, tv_time, calendar, true).getDialog();
                dateDialog2.show();
                // 实现隐藏布局中的相关
                DatePicker dateP2 = DialogUtil.findDatePicker((ViewGroup) dateDialog2.getWindow().getDecorView());
                if (dateP2 != null) {
                    ViewGroup rootView = (ViewGroup) dateP2.getChildAt(0);// 获取根目录
                    ViewGroup set_day = (ViewGroup) rootView.getChildAt(0);// 获取年月日的布局
                    // Hiding indexes 0 and 1 leaves only the day spinner visible.
                    set_day.getChildAt(0).setVisibility(View.GONE); // 隐藏年
                    set_day.getChildAt(1).setVisibility(View.GONE); // 隐藏月
                }
                break;
        }
    }
}
