package com.garletec.birdparking;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.park.activity.AddPark;
import com.garletec.birdparking.park.activity.ParkInfoDetail;
import com.garletec.birdparking.park.activity.ParkingActivity;
import com.garletec.birdparking.park.activity.ParkingBill;
import com.garletec.birdparking.park.activity.ParkingInfoActivity;
import com.garletec.birdparking.park.entity.ParkingInfo;
import com.garletec.birdparking.park.fragment.ParkFragment;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.activity.PurchaseBisCardActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;
import com.alipay.sdk.app.PayTask;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import okhttp3.Request;

import static com.garletec.birdparking.AppTestSupport.idle;
import static com.garletec.birdparking.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J13-J22: the park tab, search, a park's details, favourite, navigation, pay or buy from a
 * park, the owner's income list and one park's breakdown, paying a package or merchant-card order,
 * and an owner's new park; each against the backend stand-in, driven as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkJobsTest {

    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        server.stop();
    }

    // ---- J13-J18: the park tab and one park ----

    @Test
    public void parkTabListsNearestFirstLoadsMoreRefreshesAndARowOpensThePark() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tv_park).performClick();
        View tab = fragment(main, ParkFragment.class).getView();
        ListView list = tab.findViewById(R.id.rv_park);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.park_swipe);
        assertEquals(10, list.getCount());
        assertEquals("科技园停车场", park(list, 0).getName());
        assertEquals("大冲商务中心停车场", park(list, 1).getName());

        // 拉到底再上拉：第二页的两个停车场接在后面
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400));
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        idle();
        assertEquals(12, list.getCount());
        assertEquals("蛇口港停车场", park(list, 11).getName());

        pullToRefresh(swipe);
        idle();
        assertEquals(10, list.getCount());
        assertFalse(swipe.isRefreshing());

        Intent open = clickRow(main, list, 1);
        assertEquals(ParkingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("大冲商务中心停车场", ((Park) open.getSerializableExtra("park")).getName());
    }

    @Test
    public void searchShowsTheMatchingLoadedParksAndTheNoteWhenNoneMatches() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tv_park).performClick();
        View tab = fragment(main, ParkFragment.class).getView();
        EditText name = tab.findViewById(R.id.et_park_name);
        name.requestFocus();
        shadowOf(main).setCurrentFocus(name);   // Robolectric 不从窗口读焦点：告诉它用户点进了搜索框
        name.setText("海岸");
        enter(name);
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView found = popup.getContentView().findViewById(R.id.popu_list);
        assertEquals(2, found.getCount());
        assertEquals("海岸城地下停车场", park(found, 0).getName());
        assertEquals("欢乐海岸停车场", park(found, 1).getName());
        Intent open = clickRow(main, found, 1);
        assertEquals("欢乐海岸停车场", ((Park) open.getSerializableExtra("park")).getName());

        // 没有匹配：提示代替列表；清空后列表回来
        name.setText("机场");
        enter(name);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tishi).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.park_swipe).getVisibility());
        name.setText(" ");
        enter(name);
        assertEquals(View.GONE, tab.findViewById(R.id.tishi).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.park_swipe).getVisibility());
    }

    @Test
    public void parkDetailsShowTheChosenParkAndItsThreeImages() throws Exception {
        for (int row : new int[]{0, 4}) {
            ParkingActivity park = openPark(main(), row);
            String name = row == 0 ? "科技园停车场" : "深圳湾体育中心停车场";
            assertEquals(name, text(park, R.id.tv_title));
            assertEquals(name, text(park, R.id.tv_item_park_name));
            assertEquals(row == 0 ? "5元/小时" : "6元/小时", text(park, R.id.tv_item_park_price));
            assertEquals(row == 0 ? "119" : "500", text(park, R.id.tv_item_park_num));
            assertEquals(row == 0 ? "南山区科技园南区高新南七道" : "南山区滨海大道3001号", text(park, R.id.parking_location));
            assertEquals(3, ((android.support.v4.view.ViewPager) park.findViewById(R.id.park_pager)).getAdapter().getCount());
        }
    }

    @Test
    public void favouriteAddsEachParkOnceAndOnlyForALoggedInUser() throws Exception {
        ParkingActivity loggedOut = openPark(main(), 0);
        loggedOut.findViewById(R.id.collection).performClick();
        idle();
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());

        AppTestSupport.login("", "");   // 空着账号密码登录的是演示账号
        MainActivity main = main();
        int[] rows = {0, 1, 0};
        String[] said = {"添加成功", "添加成功", "添加失败"};   // 第三次：已经收藏过了
        for (int i = 0; i < rows.length; i++) {
            openPark(main, rows[i]).findViewById(R.id.collection).performClick();
            idle();
            assertEquals(said[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void navigationOpensAnInstalledMapAppWithTheAddressOrSaysNoneIsInstalled() throws Exception {
        ParkingActivity park = openPark(main(), 0);
        park.findViewById(R.id.navigation).performClick();
        assertEquals("检测到您未安装地图APP，无法开始导航，建议您安装最新版的高德地图或百度地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(park).getNextStartedActivity());

        install("com.baidu.BaiduMap");
        park.findViewById(R.id.navigation).performClick();
        assertEquals(Uri.parse("baidumap://map/geocoder?src=openApiDemo&address=南山区科技园南区高新南七道"),
                shadowOf(park).getNextStartedActivity().getData());
        install("com.autonavi.minimap");
        park.findViewById(R.id.navigation).performClick();
        Intent map = shadowOf(park).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals(Uri.parse("amapuri://poi?sourceApplication=app.example&keywords=南山区科技园南区高新南七道"), map.getData());
    }

    @Test
    public void aParkOpensThePayScreenAndThePackageScreen() throws Exception {
        ParkingActivity park = openPark(main(), 2);
        park.findViewById(R.id.bt_pay).performClick();
        assertEquals(ParkingPayActivity.class.getName(), shadowOf(park).getNextStartedActivity().getComponent().getClassName());
        park.findViewById(R.id.bt_pay_package).performClick();
        assertEquals(StopPackageActivity.class.getName(), shadowOf(park).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- J19-J20: the owner's statistics ----

    @Test
    public void ownerSeesTheIncomeOfEachOfHisParksAndARefreshShowsANewBill() throws Exception {
        AppTestSupport.login(AppTestSupport.OWNER_MOBILE, AppTestSupport.PASSWORD);
        MainActivity main = main();
        main.findViewById(R.id.tv_user).performClick();
        main.findViewById(R.id.ll_park_info).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkingInfoActivity.class.getName(), open.getComponent().getClassName());
        ParkingInfoActivity info = Robolectric.buildActivity(ParkingInfoActivity.class, open).setup().get();
        idle();
        ListView rows = info.findViewById(R.id.rv_park_info);
        assertEquals(3, rows.getCount());
        assertEquals("深圳湾体育中心停车场", rowText(rows, 2, R.id.tv_park_name));
        assertEquals("剩余119车位", rowText(rows, 0, R.id.tv_park_odd));
        BigDecimal day = yuan(rowText(rows, 2, R.id.tv_money_day));
        BigDecimal year = yuan(rowText(rows, 2, R.id.tv_money_year));

        // 一辆车在深圳湾体育中心停了一个半小时（6元/小时，按两小时计）并付了钱；下拉刷新后收入多了12元
        AppTestSupport.paidStay(server, "粤B77777", 3, 90);
        pullToRefresh(info.findViewById(R.id.parkInfo_swipe));
        idle();
        assertEquals(day.add(new BigDecimal("12")), yuan(rowText(rows, 2, R.id.tv_money_day)));
        assertEquals(year.add(new BigDecimal("12")), yuan(rowText(rows, 2, R.id.tv_money_year)));

        Intent detail = clickRow(info, rows, 1);
        assertEquals(ParkInfoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("parkId", 0));
    }

    @Test
    public void ownerListSaysSoWhenTheServerRefusesOrTheNetworkFails() throws Exception {
        String mine = AppTestSupport.login(AppTestSupport.OWNER_MOBILE, AppTestSupport.PASSWORD);
        AppTestSupport.login(AppTestSupport.OWNER_MOBILE, AppTestSupport.PASSWORD);   // 别处又登录了
        MainActivity.token = mine;
        ParkingInfoActivity info = Robolectric.buildActivity(ParkingInfoActivity.class).setup().get();
        idle();
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) info.findViewById(R.id.rv_park_info)).getCount());

        AppTestSupport.offline();
        Robolectric.buildActivity(ParkingInfoActivity.class).setup();
        idle();
        assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void breakdownShowsTheDaysBillsAsAPieAndFiltersByADate() throws Exception {
        AppTestSupport.login(AppTestSupport.OWNER_MOBILE, AppTestSupport.PASSWORD);
        ParkingInfoActivity info = Robolectric.buildActivity(ParkingInfoActivity.class).setup().get();
        idle();
        ParkInfoDetail detail = Robolectric.buildActivity(ParkInfoDetail.class,
                clickRow(info, (ListView) info.findViewById(R.id.rv_park_info), 2)).setup().get();
        idle();
        RecyclerView bills = detail.findViewById(R.id.parkDetail_recycle);
        BigDecimal order = yuan(rvText(bills, 0, R.id.tv_detail_money));
        BigDecimal all = yuan(text(detail, R.id.parkDetail_parkPrice));
        AppTestSupport.paidStay(server, "粤B77777", 3, 90);
        AppTestSupport.paidStay(server, "粤B88888", 3, 30);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        pickDate(detail, today);
        assertEquals(today.replaceFirst("-", "年").replace("-", "月") + "日", text(detail, R.id.parkDetail_billDate));
        assertEquals(order.add(new BigDecimal("18")), yuan(rvText(bills, 0, R.id.tv_detail_money)));
        assertEquals(all.add(new BigDecimal("18")), yuan(text(detail, R.id.parkDetail_parkPrice)));
        assertEquals("正常账单金额", rvText(bills, 0, R.id.tv_detail_name));
        assertEquals("停车套餐销售额", rvText(bills, 1, R.id.tv_detail_name));
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) detail.findViewById(R.id.pieChart)).getData().getDataSet().getValues()) {
            slices.add(e.getLabel() + "=" + new BigDecimal(e.getValue()).setScale(2, java.math.RoundingMode.HALF_UP));
        }
        assertTrue(slices.toString(), slices.contains("正常账单金额=" + order.add(new BigDecimal("18"))));

        // 那天没有账单：饼图只有“当前没有数据”
        pickDate(detail, "2020-01-01");
        assertEquals("2020年01月01日", text(detail, R.id.parkDetail_billDate));
        assertEquals("0.0元", text(detail, R.id.parkDetail_parkPrice));
        List<PieEntry> none = ((PieChart) detail.findViewById(R.id.pieChart)).getData().getDataSet().getValues();
        assertEquals(1, none.size());
        assertEquals("当前没有数据", none.get(0).getLabel());
    }

    // ---- J21: pay a package or merchant-card order ----

    @Test
    public void aPackageOrderAndAMerchantCardOrderArePaidByAlipay() throws Exception {
        AppTestSupport.login("", "");
        StopPackageActivity packages = Robolectric.buildActivity(StopPackageActivity.class).setup().get();
        View form = fragment(packages, com.garletec.birdparking.users.fragment.NewPackageFragment.class).getView();
        form.findViewById(R.id.tv_choose_park).performClick();
        idle();
        pickInDialog(packages, 0);
        ((EditText) form.findViewById(R.id.et_plate_letter)).setText("粤B");
        ((EditText) form.findViewById(R.id.et_plate_title)).setText("12345");
        form.findViewById(R.id.tv_buy_one).performClick();
        idle();
        ParkingBill bill = Robolectric.buildActivity(ParkingBill.class, shadowOf(packages).getNextStartedActivity()).setup().get();
        assertEquals("年卡", text(bill, R.id.parking_bill_name));
        assertEquals("¥3000.00", text(bill, R.id.parking_bill_price));
        bill.findViewById(R.id.rl_alipay).performClick();
        bill.findViewById(R.id.parking_bt).performClick();
        assertEquals("支付失败", awaitToast());

        AppTestSupport.login(AppTestSupport.MERCHANT_MOBILE, AppTestSupport.PASSWORD);
        PurchaseBisCardActivity buy = Robolectric.buildActivity(PurchaseBisCardActivity.class).setup().get();
        buy.findViewById(R.id.tv_choose_park).performClick();
        idle();
        pickInDialog(buy, 1);
        ListView combos = buy.findViewById(R.id.listView_purchase);
        assertEquals(2, combos.getCount());
        combos.getAdapter().getView(1, null, combos).findViewById(R.id.item_purchase_pay).performClick();
        idle();
        bill = Robolectric.buildActivity(ParkingBill.class, shadowOf(buy).getNextStartedActivity()).setup().get();
        assertEquals("确认支付¥800.00", text(bill, R.id.parking_bt));
        PayTask.payNextForTest();
        bill.findViewById(R.id.rl_alipay).performClick();
        bill.findViewById(R.id.parking_bt).performClick();
        android.support.v7.app.AlertDialog paid = awaitPaidDialog();
        assertEquals("支付成功", ((TextView) paid.findViewById(android.R.id.message)).getText().toString());
        paid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(bill.isFinishing());
    }

    // ---- J22: the owner's new park ----

    @Test
    public void ownerSubmitsANewParkWithAPhotoFromTheAlbumAndItNeedsEveryField() throws Exception {
        AppTestSupport.login(AppTestSupport.OWNER_MOBILE, AppTestSupport.PASSWORD);
        MainActivity main = main();
        main.findViewById(R.id.tv_user).performClick();
        main.findViewById(R.id.ll_add_park).performClick();
        AddPark add = Robolectric.buildActivity(AddPark.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.add_park_et_parkName)).setText("桃园停车场");
        ((EditText) add.findViewById(R.id.add_park_et_address)).setText("南山区桃园路1号");
        ((EditText) add.findViewById(R.id.add_et_parkDetail)).setText("地面停车场");
        ((EditText) add.findViewById(R.id.et_park_number)).setText("80");
        ((EditText) add.findViewById(R.id.year_price)).setText("2400");
        ((EditText) add.findViewById(R.id.quarter_price)).setText("700");
        ((EditText) add.findViewById(R.id.month_price)).setText("");
        add.findViewById(R.id.bt_addPark_submit).performClick();
        assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.month_price)).setText("250");
        add.findViewById(R.id.bt_addPark_submit).performClick();
        assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());   // 还没有照片

        AppTestSupport.pickFromAlbum(add, R.id.iv_park_add_img, "a photo of the park".getBytes(StandardCharsets.UTF_8));
        add.findViewById(R.id.bt_addPark_submit).performClick();
        idle();
        assertEquals("请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // 审核通过后，它出现在管理员的停车场里，图片是上传的那张
        server.approvePark(13, AppTestSupport.OWNER_MOBILE, 113.93, 22.53, "5");
        ParkingInfoActivity info = Robolectric.buildActivity(ParkingInfoActivity.class).setup().get();
        idle();
        ListView rows = info.findViewById(R.id.rv_park_info);
        assertEquals("桃园停车场", rowText(rows, 3, R.id.tv_park_name));
        String img = ((ParkingInfo) rows.getItemAtPosition(3)).getImg();
        okhttp3.Response got = server.client().newCall(new Request.Builder().url(img).build()).execute();
        assertEquals("a photo of the park", got.body().string());
    }

    // ---- 共用的步骤 ----

    private static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 停车选项卡的第 row 行打开的停车场详情 */
    private static ParkingActivity openPark(MainActivity main, int row) throws InterruptedException {
        ListView list = fragment(main, ParkFragment.class).getView().findViewById(R.id.rv_park);
        ParkingActivity park = Robolectric.buildActivity(ParkingActivity.class, clickRow(main, list, row)).setup().get();
        idle();
        return park;
    }

    private static Park park(ListView list, int position) {
        return (Park) list.getItemAtPosition(position);
    }

    private static Intent clickRow(Activity host, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return shadowOf(host).getNextStartedActivity();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String rvText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static BigDecimal yuan(String shown) {
        return new BigDecimal(shown.replace("元", "")).setScale(2);
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    private static void enter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** 下拉到位松手：转圈，并像手势结束时那样通知页面设下的监听 */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** 点选停车场对话框（ParkNameDialog）的第 row 行，等套餐列表回来 */
    private static void pickInDialog(Activity activity, int row) throws InterruptedException {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        clickRow(activity, list, row);
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 在日期对话框里选 yyyy-MM-dd，点“完成”，等数据回来 */
    private static void pickDate(ParkInfoDetail detail, String date) throws InterruptedException {
        detail.findViewById(R.id.parkDetail_chose_parkDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        dialog.getDatePicker().updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 支付宝在自己的线程里答复：等它的结果回到主线程 */
    private static String awaitToast() throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == before; i++) {
            idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static android.support.v7.app.AlertDialog awaitPaidDialog() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            Object dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof android.support.v7.app.AlertDialog && ((android.support.v7.app.AlertDialog) dialog).isShowing()) {
                return (android.support.v7.app.AlertDialog) dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }
}
