/*
 * Shows one parking lot's billing breakdown as a total price label, a pie chart and a two-level
 * expandable list, all filled from the statistics endpoint. On start, getPieData posts the token
 * and park id. Confirming a date in the date dialog calls getPieDataFromTime, which repeats the
 * request with a time parameter and redraws the chart and list. Each reply is stored in
 * pieChartData and dataMap before setPieChart and initExpendData read them, so that order must
 * hold. The list adapter is created only by getExpendData on the first reply, and the dated reload
 * reuses it.
 */
package com.garletec.birdparking.park.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.utils.DialogUtil;
import com.garletec.birdparking.park.entity.PieChartData;
import com.garletec.birdparking.park.entity.StringList;
import com.garletec.birdparking.park.util.RecyclerAdapter;
import com.garletec.birdparking.park.util.RvDividerItemDecoration;
import com.garletec.birdparking.park.util.SecondaryListAdapter;
import com.garletec.birdparking.users.LzyResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParkInfoDetail extends BaseActivity implements View.OnClickListener {
    private List<StringList> groupList = new ArrayList<>();
    private List<List<StringList>> childList = new ArrayList<>();
    /**
     * Groups for the expandable list, each a DataTree of a [label, amount] group row plus its
     * child rows; initExpendData clears and rebuilds this same list, and the adapter is handed
     * this same reference.
     */
    private List<SecondaryListAdapter.DataTree<String, String>> datas = new ArrayList<SecondaryListAdapter.DataTree<String, String>>();

    private ImageView iv_brick;
    private ImageView iv_right;
    private PieChart pieChart;
    private int parkId;
    private TextView parkDetail_parkName;
    private TextView parkDetail_billDate;
    private TextView parkDetail_parkPrice;
    private TextView tv_title;
    private Calendar calendar;
    private LinearLayout parkDetail_chose_parkDate;
    private LinearLayout parkDetail_chose_parkName;
    private LinearLayout os_title;
    private RecyclerAdapter adapter;
    /**
     * Slice colours, filled in initData and applied by setPieChartData, so initData must run
     * before any chart is drawn.
     */
    public int[] PIE_COLOSE;
    private Resources resources;
    private RecyclerView parkDetail_recycle;
    /**
     * Raw HashMap from slice label to Float value. Slices follow hash order, not put order, so
     * which colour a label gets is not fixed by the order of the puts.
     */
    private HashMap dataMap;

    /**
     * Holds the last reply's order and card_order strings and its float total; initExpendData
     * reads it to build the list rows.
     */
    private PieChartData pieChartData = new PieChartData();


    @Override
    public void initView() {
        iv_brick = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        pieChart = findViewById(R.id.pieChart);
        parkDetail_parkName = findViewById(R.id.parkDetail_parkName);
        parkDetail_billDate = findViewById(R.id.parkDetail_billDate);
        parkDetail_parkPrice = findViewById(R.id.parkDetail_parkPrice);
        tv_title = findViewById(R.id.tv_title);
        parkDetail_chose_parkDate = findViewById(R.id.parkDetail_chose_parkDate);
        parkDetail_chose_parkName = findViewById(R.id.parkDetail_chose_parkName);
        os_title = findViewById(R.id.os_title);
        parkDetail_recycle = findViewById(R.id.parkDetail_recycle);
        dataMap = new HashMap();
        os_title.setFocusable(true);
        os_title.setFocusableInTouchMode(true);
        os_title.requestFocus();

    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("停车场明细");
        calendar = Calendar.getInstance();
        resources = this.getResources();
        // Four colours in index order; the data set assigns them to entries by position.
        PIE_COLOSE = new int[]{resources.getColor(R.color.pie_red), resources.getColor(R.color.pie_orange), resources.getColor(R.color.pie_green), resources.getColor(R.color.pie_null)};
        // Falls back to 0 when the launching Intent carries no parkId, and 0 is then sent as
        // parking_id.
        parkId = getIntent().getIntExtra("parkId", 0);
        getPieData(parkId);

    }

    @Override
    public void initListener() {
        iv_brick.setOnClickListener(this);
        parkDetail_chose_parkDate.setOnClickListener(this);
        parkDetail_chose_parkName.setOnClickListener(this);

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.parkDetail_chose_parkDate:
                // The dialog is bound to the shared calendar and the bill-date label; its positive
                // button is replaced below.
                final DatePickerDialog mDialog = new DialogUtil(ParkInfoDetail.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, parkDetail_billDate, calendar, true).getDialog();
                mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = mDialog.getDatePicker();
                        String month = "";
                        String day = "";
                        // getMonth is zero-based, so one is added, and single digits get a leading
                        // zero: March gives 2+1=3, which becomes "03", and day 9 becomes "09".
                        if (datePicker.getMonth()+1 < 10) {
                            month = "0" + (datePicker.getMonth() + 1);
                        } else {
                            month = (datePicker.getMonth()+1) + "";
                        }
                        if (datePicker.getDayOfMonth() < 10) {
                            day = "0" + datePicker.getDayOfMonth();
                        } else {
                            day = datePicker.getDayOfMonth() + "";
                        }
                        parkDetail_billDate.setText(datePicker.getYear() + "年" + month + "月" + day + "日");
                        // The server receives the date as yyyy-MM-dd, for example yyyy-03-09,
                        // while the label shows the same parts with 年/月/日.
                        String time = datePicker.getYear() + "-" + month + "-" + day;
                        getPieDataFromTime(time, parkId);
                    }
                });
                mDialog.show();
                break;

        }
    }

    /**
     * First-time list setup, called only from getPieData's success. Each call adds one more
     * divider decoration and a new adapter over the shared datas list.
     */
    public void getExpendData() {
        initExpendData();
        parkDetail_recycle.setLayoutManager(new LinearLayoutManager(this));
        parkDetail_recycle.setHasFixedSize(true);//使items具有一致的大小
        parkDetail_recycle.addItemDecoration(new RvDividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //创建RecyclerAdapter实例，并传入上下文
        adapter = new RecyclerAdapter(this);
        adapter.setData(datas);
        parkDetail_recycle.setAdapter(adapter);
    }

    public void getPieData(int parkingId) {
        // Undated request with only the token and parking_id; DialogCallback is tied to this
        // activity.
        OkGo.<LzyResponse<PieChartData>>post("https://api.example/app/statistics/statisticsDetails").params("token", MainActivity.token).params("parking_id", parkingId).execute(
                new DialogCallback<LzyResponse<PieChartData>>(ParkInfoDetail.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<PieChartData>> response) {
                        LzyResponse<PieChartData> piedata = response.body();
                        String order = "00.00";
                        String card_order = "00.00";
                        float all = 0;


                        if (piedata.data.getOrder() == null) {
                            order = "00.00";
                        } else {
                            order = piedata.data.getOrder();
                        }
                        if (piedata.data.getCard_order() == null) {
                            card_order = "00.00";
                        } else {
                            card_order = piedata.data.getCard_order();
                        }
                        // Read as a float, then shown as all + "元"; 12.5f displays as "12.5元".
                        all = piedata.data.getAll();
                        pieChartData.setOrder(order);
                        pieChartData.setCard_order(card_order);
                        pieChartData.setAll(all);

                        parkDetail_parkPrice.setText(all + "元");
                        // The placeholder is used only when both strings equal exactly "00.00" and
                        // the total is under 0.01. A reply of "0.00" fails the string test and
                        // goes to the else branch. dataMap is not cleared here, unlike in the
                        // dated reload.
                        if (order.equals("00.00") && card_order.equals("00.00") && all < 0.01) {
                            // A single slice of 1.0 renders as 100% under percent mode.
                            dataMap.put("当前没有数据", 1.00f);
                        } else {
                            // Float.valueOf parses the amount strings; a non-numeric string throws
                            // NumberFormatException inside the callback.
                            dataMap.put("正常账单金额", Float.valueOf(pieChartData.getOrder()));
                            dataMap.put("停车套餐销售额", Float.valueOf(pieChartData.getCard_order()));
                            // The total is added as a third slice beside its parts, so percentages
                            // are of all three. For order 30, card 10 and total 40, the slices
                            // show 37.5%, 12.5% and 50%.
                            dataMap.put("账单总金额", pieChartData.getAll());
                        }


                        setPieChart(pieChart, dataMap, "账单占比例分析图", true);


                        // Runs after pieChartData is set, because initExpendData reads it.
                        getExpendData();
                    }

                });
    }

    public void getPieDataFromTime(String time, int parkingId) {
        OkGo.<LzyResponse<PieChartData>>post("https://api.example/app/statistics/statisticsDetails").params("token", MainActivity.token).params("parking_id", parkingId).params("time", time).execute(new DialogCallback<LzyResponse<PieChartData>>(ParkInfoDetail.this) {
            @Override
            public void onSuccess(Response<LzyResponse<PieChartData>> response) {
                LzyResponse<PieChartData> piedata = response.body();
                String order = "00.00";
                String card_order = "00.00";
                float all = 0;

                if (piedata.data.getOrder() == null) {
                    order = "00.00";
                } else {
                    order = piedata.data.getOrder();
                }
                if (piedata.data.getCard_order() == null) {
                    card_order = "00.00";
                } else {
                    card_order = piedata.data.getCard_order();
                }
                all = piedata.data.getAll();
                pieChartData.setOrder(order);
                pieChartData.setCard_order(card_order);
                pieChartData.setAll(all);
                // Cleared so labels from the previous reply, such as the no-data placeholder,
                // don't stay beside the new ones.
                dataMap.clear();
                if (order.equals("00.00") && card_order.equals("00.00") && all < 0.01) {
                    dataMap.put("当前没有数据", 1.00f);
                } else {
                    dataMap.put("正常账单金额", Float.valueOf(pieChartData.getOrder()));
                    dataMap.put("停车套餐销售额", Float.valueOf(pieChartData.getCard_order()));
                    dataMap.put("账单总金额", pieChartData.getAll());
                }
                parkDetail_parkPrice.setText(all + "元");

                setPieChart(pieChart, dataMap, "账单占比例分析图", true);
                pieChart.notifyDataSetChanged();
                initExpendData();
                // Reuses the adapter built on the first load and hands it the rebuilt datas list.
                adapter.setData(datas);
            }

        });
    }

    /**
     * Builds two groups. The bill group has three child rows, whose first amount is order and
     * whose other two are fixed at "00.00". The package-sales group has one child row with
     * card_order.
     */
    public void initExpendData() {
        datas.clear();
        final List<String> orderItems = new ArrayList<>();
        orderItems.add("       停车场正常全额支付");
        orderItems.add(pieChartData.getOrder());
        final List<String> cardItems = new ArrayList<>();
        cardItems.add("      停车场使用商家卡支付");
        cardItems.add("00.00");
        final List<String> mealItems = new ArrayList<>();
        mealItems.add("      停车场使用停车套餐支付");
        mealItems.add("00.00");
        // Anonymous ArrayList subclasses fill themselves in instance initializers, so the values
        // are read from pieChartData at construction.
        datas.add(new SecondaryListAdapter.DataTree(new ArrayList<String>() {
            {
                add("正常账单金额");
                add(pieChartData.getOrder() + "");
            }
        }, new ArrayList<List<String>>() {
            {
                add(orderItems);
                add(cardItems);
                add(mealItems);
            }
        }));

        final List<String> cardOrderItems = new ArrayList<>();
        cardOrderItems.add("      停车套餐销售额");
        cardOrderItems.add(pieChartData.getCard_order());

        datas.add(new SecondaryListAdapter.DataTree(new ArrayList<String>() {
            {
                add("停车套餐销售额");
                add(pieChartData.getCard_order());
            }
        }, new ArrayList<List<String>>() {
            {
                add(cardOrderItems);
            }
        }));

    }

    /**
     * Sets up appearance, then legend, then data, then animation; showlegend turns the legend on
     * or off.
     */
    public void setPieChart(PieChart pieChart, Map<String, Float> dataMap, String title, boolean showlegend) {
        // Values become each slice's share of the sum; PercentFormatter then appends the percent
        // sign.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(-50, 0, 0, 0);
        //将其所在的位置向左去。
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        //中心文字
        pieChart.setCenterText(title);
        //不允许旋转它
        pieChart.setRotationEnabled(false);
        //选中的时候高亮提示
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setCenterTextSize(22f);
        //不绘制中心文字
        pieChart.setDrawCenterText(false);
        //旋转角度
        pieChart.setRotationAngle(120);
        //标签颜色。
        pieChart.setEntryLabelColor(Color.BLACK);
        //不绘制中心空洞
        pieChart.setDrawHoleEnabled(false);
        //设置圆心颜色
        pieChart.setHoleColor(Color.WHITE);
        //设置透明圈
        pieChart.setTransparentCircleColor(Color.WHITE);
        //透明圈透明度
        pieChart.setTransparentCircleAlpha(110);
        Legend legend = pieChart.getLegend();
        if (showlegend) {
            legend.setEnabled(true);
            //标题的水平布局在右边
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            //标题在上面
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            //标题的方向
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            // Keeps the legend outside the chart area, at the top right in a vertical column.
            legend.setDrawInside(false);
            //标题的文字大小
            legend.setTextSize(18);
            //标题的从左向右排列
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        } else {
            legend.setEnabled(false);
        }

        // Data is set before animateX, so the 1500 ms animation runs over the new entries.
        setPieChartData(pieChart, dataMap);

        pieChart.animateX(1500, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Turns each map entry into a PieEntry with its value and label, then wraps them in a styled
     * data set.
     */
    private void setPieChartData(PieChart pieChart, Map<String, Float> dataMap) {
        Iterator iterator = dataMap.entrySet().iterator();
        List<PieEntry> entries = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Float> maps = (Map.Entry<String, Float>) iterator.next();
            // The value is re-parsed from its string form; the key becomes the entry label shown
            // in the legend.
            PieEntry entry = new PieEntry(Float.valueOf(maps.getValue().toString()), maps.getKey().toString());
            entries.add(entry);
        }

        // The data set label is empty, so the legend lists only the entry labels.
        PieDataSet set = new PieDataSet(entries, "");
        // No gap between slices; a tapped slice moves 5 out from the centre.
        set.setSliceSpace(0f);
        set.setSelectionShift(5f);

        set.setColors(PIE_COLOSE);

        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        //设置所有Y值的文字大小
        data.setValueTextSize(18);
        //不在扇区上绘制标签文字
        pieChart.setDrawSliceText(false);
        pieChart.setData(data);
        // Clears any highlight left from earlier data before redraw.
        pieChart.highlightValues(null);
        //刷新
        pieChart.invalidate();
    }


    @Override
    public int intiLayout() {
        // Layout resource for this screen.
        return R.layout.activity_parkinfo_detail;
    }
}
