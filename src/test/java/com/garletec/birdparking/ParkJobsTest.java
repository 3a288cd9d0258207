/*
 * Drives the park tab, a park's detail screen, the owner's statistics, package payment and the
 * new-park form under Robolectric, each test against the BackendServer in its field. Tests start
 * from main() or open(...) and move through the app by clicking views, reading the Intent each
 * click started, and building the next activity from that Intent, so each step checks both what is
 * shown and where the app goes. Server state is changed during a test through paidStay,
 * approvePark and paid, and a refresh or new query must follow before a screen shows the change.
 * The private helpers at the end turn shown text into comparable values and perform key presses,
 * package installs and date picks.
 */
package com.garletec.birdparking;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.park.activity.AddPark;
import com.garletec.birdparking.park.activity.ParkInfoDetail;
import com.garletec.birdparking.park.activity.ParkingActivity;
import com.garletec.birdparking.park.activity.ParkingBill;
import com.garletec.birdparking.park.activity.ParkingInfoActivity;
import com.garletec.birdparking.park.entity.ParkingInfo;
import com.garletec.birdparking.park.fragment.ParkFragment;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;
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

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import okhttp3.Request;

import static com.garletec.birdparking.AppTestSupport.*;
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

    /**
     * JUnit creates a new instance of the test class for each test method, so every test gets its
     * own server from AppTestSupport.server(), and the logins, stays and parks one test adds do
     * not carry into the next.
     */
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        // @After runs after every test, passed or failed, so each test's server is stopped before
        // the next test creates its own.
        server.stop();
        closeWindows();
    }

    // ---- J13-J18: the park tab and one park ----

    @Test
    public void parkTabListsNearestFirstLoadsMoreRefreshesAndARowOpensThePark() throws Exception {
        // Clicking the park tab makes ParkFragment's view the one the list and refresh layout
        // below are read from.
        MainActivity main = main();
        main.findViewById(R.id.tv_park).performClick();
        View tab = fragment(main, ParkFragment.class).getView();
        ListView list = tab.findViewById(R.id.rv_park);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.park_swipe);
        // The first page is ten parks, and the test expects the two nearest at rows 0 and 1.
        assertEquals(10, list.getCount());
        assertEquals("科技园停车场", park(list, 0).getName());
        assertEquals("大冲商务中心停车场", park(list, 1).getName());

        // 拉到底再上拉：第二页的两个停车场接在后面
        loadMore(list, swipe);
        // 10 + 2 = 12 rows, and the last, at index 11, is the final park of the second page.
        assertEquals(12, list.getCount());
        assertEquals("蛇口港停车场", park(list, 11).getName());

        // A pull-to-refresh reloads only the first page, so the count drops from 12 back to 10,
        // and the spinner must have stopped once the answer arrived.
        pullToRefresh(swipe);
        assertEquals(10, list.getCount());
        assertFalse(swipe.isRefreshing());

        // clickRow returns the Intent the row click started, and the Park travels in it as a
        // Serializable extra under "park".
        Intent open = clickRow(list, 1);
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
        // The search is triggered by an Enter key press, sent through enter once the text is set.
        enter(name);
        // The matches appear in a PopupWindow rather than in the tab's list, so the latest popup
        // the application shadow recorded is read.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView found = popup.getContentView().findViewById(R.id.popu_list);
        // Two loaded parks contain 海岸 in their names, listed in this order.
        assertEquals(2, found.getCount());
        assertEquals("海岸城地下停车场", park(found, 0).getName());
        assertEquals("欢乐海岸停车场", park(found, 1).getName());
        // A popup row opens its park the same way a row of the main list does, with the Park in
        // the "park" extra.
        Intent open = clickRow(found, 1);
        assertEquals("欢乐海岸停车场", ((Park) open.getSerializableExtra("park")).getName());

        // 没有匹配：提示代替列表；清空后列表回来
        name.setText("机场");
        enter(name);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tishi).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.park_swipe).getVisibility());
        // A single space counts as an empty query: the note hides and the refresh layout with the
        // list shows again.
        name.setText(" ");
        enter(name);
        assertEquals(View.GONE, tab.findViewById(R.id.tishi).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.park_swipe).getVisibility());
    }

    @Test
    public void parkDetailsShowTheChosenParkAndItsThreeImages() throws Exception {
        // openPark clicks row 4 of the park tab and builds ParkingActivity from the Intent that
        // click started.
        ParkingActivity park = openPark(main(), 4);
        assertEquals("深圳湾体育中心停车场", text(park, R.id.tv_title));
        // The four header fields are read together from the decor view; the expected string holds
        // name, hourly price, space count and address in that order.
        assertEquals("深圳湾体育中心停车场 6元/小时 500 南山区滨海大道3001号", texts(park.getWindow().getDecorView(),
                R.id.tv_item_park_name, R.id.tv_item_park_price, R.id.tv_item_park_num, R.id.parking_location));
        // The image pager's adapter count is the number of pictures the detail screen got for the
        // park.
        assertEquals(3, ((android.support.v4.view.ViewPager) park.findViewById(R.id.park_pager)).getAdapter().getCount());
    }

    @Test
    public void favouriteAddsEachParkOnceAndOnlyForALoggedInUser() throws Exception {
        // Before any login the favourite button gives the failure toast, the same text a repeated
        // favourite gives.
        ParkingActivity loggedOut = openPark(main(), 0);
        loggedOut.findViewById(R.id.collection).performClick();
        idle();
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());

        login(DEMO_MOBILE, DEMO_PASSWORD);   // 空着账号密码登录的是演示账号
        MainActivity main = main();
        String[] said = {"添加成功", "添加失败"};   // 第二次：已经收藏过了
        for (String toast : said) {
            // A fresh ParkingActivity is opened on each pass, so the different toasts for the same
            // park and button come from server state, not from the screen.
            openPark(main, 0).findViewById(R.id.collection).performClick();
            idle();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void navigationOpensAnInstalledMapAppWithTheAddressOrSaysNoneIsInstalled() throws Exception {
        ParkingActivity park = openPark(main(), 0);
        park.findViewById(R.id.navigation).performClick();
        assertEquals("检测到您未安装地图APP，无法开始导航，建议您安装最新版的高德地图或百度地图", ShadowToast.getTextOfLatestToast());
        // A null next Intent proves nothing was started when no map app is installed.
        assertNull(shadowOf(park).getNextStartedActivity());

        // install registers the package with the shadow package manager, which is what the app
        // sees when it looks for installed apps.
        install("com.baidu.BaiduMap");
        park.findViewById(R.id.navigation).performClick();
        Uri baidu = shadowOf(park).getNextStartedActivity().getData();
        // Clearing the query leaves scheme, host and path to compare; the query parameters are
        // then checked one by one.
        assertEquals("baidumap://map/geocoder", baidu.buildUpon().clearQuery().build().toString());
        assertEquals("openApiDemo 南山区科技园南区高新南七道", baidu.getQueryParameter("src") + " " + baidu.getQueryParameter("address"));
        // With both packages installed, the next click opens the amapuri Intent, so
        // com.autonavi.minimap is chosen over the baidumap app.
        install("com.autonavi.minimap");
        park.findViewById(R.id.navigation).performClick();
        Intent map = shadowOf(park).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("amapuri://poi", map.getData().buildUpon().clearQuery().build().toString());
        assertEquals("app.example 南山区科技园南区高新南七道", map.getData().getQueryParameter("sourceApplication") + " " + map.getData().getQueryParameter("keywords"));
    }

    @Test
    public void aParkOpensThePayScreenAndThePackageScreen() throws Exception {
        // No login happens in this test, so both buttons start their screens for a logged-out
        // user.
        ParkingActivity park = openPark(main(), 2);
        park.findViewById(R.id.bt_pay).performClick();
        assertEquals(ParkingPayActivity.class.getName(), shadowOf(park).getNextStartedActivity().getComponent().getClassName());
        park.findViewById(R.id.bt_pay_package).performClick();
        assertEquals(StopPackageActivity.class.getName(), shadowOf(park).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- J19-J20: the owner's statistics ----

    @Test
    public void ownerSeesTheIncomeOfEachOfHisParksAndARefreshShowsANewBill() throws Exception {
        login(OWNER_MOBILE, PASSWORD);
        // fromUserCenter gives the Intent the user-center item starts, and open builds the
        // statistics screen from it.
        ParkingInfoActivity info = open(ParkingInfoActivity.class, fromUserCenter(R.id.ll_park_info));
        ListView rows = info.findViewById(R.id.rv_park_info);
        // The owner has three parks; here row i holds the park with id i + 1, which is why
        // paidStay on park 3 changes row 2 and row 1 opens parkId 2.
        assertEquals(3, rows.getCount());
        assertEquals("深圳湾体育中心停车场", rowText(rows, 2, R.id.tv_park_name));
        assertEquals("剩余119车位", rowText(rows, 0, R.id.tv_park_odd));
        // Day and year income are read before the new stay, so the asserts check only the
        // increase; yuan turns "x元" into two-decimal values that compare by value.
        BigDecimal day = yuan(rowText(rows, 2, R.id.tv_money_day));
        BigDecimal year = yuan(rowText(rows, 2, R.id.tv_money_year));

        // 一辆车在深圳湾体育中心停了一个半小时（6元/小时，按两小时计）并付了钱；下拉刷新后收入多了12元
        paidStay(server, "粤B77777", 3, 90);
        // Only a pull-to-refresh makes the list ask the server again after the stay.
        pullToRefresh(info.findViewById(R.id.parkInfo_swipe));
        assertEquals(day.add(new BigDecimal("12")), yuan(rowText(rows, 2, R.id.tv_money_day)));
        assertEquals(year.add(new BigDecimal("12")), yuan(rowText(rows, 2, R.id.tv_money_year)));

        // A row opens ParkInfoDetail with the park's id as the int extra "parkId"; the 0 default
        // would show if it were missing.
        Intent detail = clickRow(rows, 1);
        assertEquals(ParkInfoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("parkId", 0));
    }

    @Test
    public void ownerListSaysSoWhenTheServerRefusesOrTheNetworkFails() throws Exception {
        // login returns the token, and the second login with the same account leaves that first
        // token stale on the server.
        String mine = login(OWNER_MOBILE, PASSWORD);
        login(OWNER_MOBILE, PASSWORD);   // 别处又登录了
        // Putting the stale token back in MainActivity.token makes the list's request use it, so
        // the server refuses: a busy toast and no rows.
        MainActivity.token = mine;
        ParkingInfoActivity info = Robolectric.buildActivity(ParkingInfoActivity.class).setup().get();
        idle();
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) info.findViewById(R.id.rv_park_info)).getCount());

        // After offline() a fresh screen gets a different toast, so a failed connection and a
        // refused request are told apart.
        offline();
        Robolectric.buildActivity(ParkingInfoActivity.class).setup();
        idle();
        assertEquals("请检查网络连接是否正常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void breakdownShowsTheDaysBillsAsAPieAndFiltersByADate() throws Exception {
        login(OWNER_MOBILE, PASSWORD);
        // Built directly and idled so the owner's list is loaded before row 2 is clicked.
        ParkingInfoActivity info = Robolectric.buildActivity(ParkingInfoActivity.class).setup().get();
        idle();
        // Row 2 is park 3, the same park the two paid stays below go to.
        ParkInfoDetail detail = open(ParkInfoDetail.class, clickRow((ListView) info.findViewById(R.id.rv_park_info), 2));
        RecyclerView bills = detail.findViewById(R.id.parkDetail_recycle);
        // The first bill row and the total are read before the stays, so the asserts check only
        // the added amount.
        BigDecimal order = yuan(rowText(bills, 0, R.id.tv_detail_money));
        BigDecimal all = yuan(text(detail, R.id.parkDetail_parkPrice));
        // 90 minutes costs 12 and 30 minutes costs 6, so the asserts expect 12 + 6 = 18 more on
        // both the normal-bill row and the total.
        paidStay(server, "粤B77777", 3, 90);
        paidStay(server, "粤B88888", 3, 30);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Picking today starts a new query, which is when the two new stays appear.
        pickDate(detail, today);
        // The dialog's yyyy-MM-dd becomes the label by turning the first dash into 年 and the
        // second into 月, then adding 日.
        assertEquals(today.replaceFirst("-", "年").replace("-", "月") + "日", text(detail, R.id.parkDetail_billDate));
        assertEquals(order.add(new BigDecimal("18")), yuan(rowText(bills, 0, R.id.tv_detail_money)));
        assertEquals(all.add(new BigDecimal("18")), yuan(text(detail, R.id.parkDetail_parkPrice)));
        assertEquals("正常账单金额", rowText(bills, 0, R.id.tv_detail_name));
        assertEquals("停车套餐销售额", rowText(bills, 1, R.id.tv_detail_name));
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) detail.findViewById(R.id.pieChart)).getData().getDataSet().getValues()) {
            // Pie values are floats, so each is rounded to two places HALF_UP to match the
            // two-decimal BigDecimal from yuan; the slice list is the failure message if the match
            // is missing.
            slices.add(e.getLabel() + "=" + new BigDecimal(e.getValue()).setScale(2, java.math.RoundingMode.HALF_UP));
        }
        assertTrue(slices.toString(), slices.contains("正常账单金额=" + order.add(new BigDecimal("18"))));

        // 那天没有账单：饼图只有“当前没有数据”
        pickDate(detail, "2020-01-01");
        assertEquals("2020年01月01日", text(detail, R.id.parkDetail_billDate));
        // A day with no bills shows a total of 0.0元, and the pie falls back to one placeholder
        // entry.
        assertEquals("0.0元", text(detail, R.id.parkDetail_parkPrice));
        List<PieEntry> none = ((PieChart) detail.findViewById(R.id.pieChart)).getData().getDataSet().getValues();
        assertEquals(1, none.size());
        assertEquals("当前没有数据", none.get(0).getLabel());
    }

    // ---- J21: pay a package or merchant-card order ----

    @Test
    public void aPackageOrderAndAMerchantCardOrderArePaidByAlipay() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // packageOrder gives the Intent for a package at 科技园停车场 for this plate; the screen shows a
        // 300.00 monthly card with the same amount due.
        ParkingBill bill = open(ParkingBill.class, packageOrder("科技园停车场", "粤B12345"));
        assertEquals("月卡 ¥300.00 确认支付¥300.00", texts(bill.getWindow().getDecorView(),
                R.id.parking_bill_name, R.id.parking_bill_price, R.id.parking_bt));
        // Without PayTask.payNextForTest the Alipay attempt ends in failure; waitFor polls because
        // the answer comes only after the click returns.
        bill.findViewById(R.id.rl_alipay).performClick();
        bill.findViewById(R.id.parking_bt).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // 已付的订单再用微信付：服务器拒绝，不给预支付数据
        assertTrue(server.paid(bill.getIntent().getStringExtra("order_sn"), "alipay"));
        // Switching to WeChat on the same screen reuses the bill's order_sn, which server.paid has
        // just marked as paid.
        bill.findViewById(R.id.rl_weChat).performClick();
        bill.findViewById(R.id.parking_bt).performClick();
        idle();
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());

        // batchOrder(1) is the merchant-card order, with 800.00 due.
        bill = open(ParkingBill.class, batchOrder(1));
        assertEquals("确认支付¥800.00", text(bill, R.id.parking_bt));
        // Arms the next Alipay payment to succeed, so the same click path that failed above now
        // ends in the 支付成功 dialog.
        PayTask.payNextForTest();
        bill.findViewById(R.id.rl_alipay).performClick();
        bill.findViewById(R.id.parking_bt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog paid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) paid.findViewById(android.R.id.message)).getText().toString());
        // Closing the success dialog with its negative button finishes the bill screen.
        paid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(bill.isFinishing());
    }

    // ---- J22: the owner's new park ----

    @Test
    public void ownerSubmitsANewParkWithAPhotoFromTheAlbumAndItNeedsEveryField() throws Exception {
        login(OWNER_MOBILE, PASSWORD);
        AddPark add = open(AddPark.class, fromUserCenter(R.id.ll_add_park));
        ((EditText) add.findViewById(R.id.add_park_et_parkName)).setText("桃园停车场");
        ((EditText) add.findViewById(R.id.add_park_et_address)).setText("南山区桃园路1号");
        ((EditText) add.findViewById(R.id.add_et_parkDetail)).setText("地面停车场");
        ((EditText) add.findViewById(R.id.et_park_number)).setText("80");
        ((EditText) add.findViewById(R.id.year_price)).setText("2400");
        ((EditText) add.findViewById(R.id.quarter_price)).setText("700");
        ((EditText) add.findViewById(R.id.month_price)).setText("");
        // With the month price empty, the submit is refused with the fill-everything toast.
        add.findViewById(R.id.bt_addPark_submit).performClick();
        assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.month_price)).setText("250");
        add.findViewById(R.id.bt_addPark_submit).performClick();
        assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());   // 还没有照片
        takePhotoAndCancelCrop(add, R.id.iv_park_add_img);
        add.findViewById(R.id.bt_addPark_submit).performClick();
        assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());   // 取消了裁剪，仍没有照片

        // The album path supplies these bytes as the park photo; the last check reads the same
        // bytes back from the server.
        pickFromAlbum(add, R.id.iv_park_add_img, "a photo of the park".getBytes(StandardCharsets.UTF_8));
        add.findViewById(R.id.bt_addPark_submit).performClick();
        idle();
        // Once every field and the photo are set, the toast says the park awaits review and the
        // form closes.
        assertEquals("请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // sent gives the fields of the request recorded for that path; the detail text goes as
        // "content".
        assertEquals("地面停车场", sent("/app/parking/add").get("content"));

        // 审核通过后，它出现在管理员的停车场里，图片是上传的那张
        server.approvePark(13, OWNER_MOBILE, 113.93, 22.53, "5");
        // open with a null Intent starts the statistics screen plainly; the approved park comes
        // after the owner's three, at row 3.
        ParkingInfoActivity info = open(ParkingInfoActivity.class, null);
        ListView rows = info.findViewById(R.id.rv_park_info);
        assertEquals("桃园停车场", rowText(rows, 3, R.id.tv_park_name));
        // img is the URL the list got for the new park; fetching it through server.client() proves
        // the uploaded bytes were stored and are served.
        String img = ((ParkingInfo) rows.getItemAtPosition(3)).getImg();
        okhttp3.Response got = server.client().newCall(new Request.Builder().url(img).build()).execute();
        assertEquals("a photo of the park", got.body().string());
    }

    // ---- 共用的步骤 ----

    /** 停车选项卡的第 row 行打开的停车场详情 */
    private static ParkingActivity openPark(MainActivity main, int row) throws InterruptedException {
        // The list is reached through ParkFragment's view, so the park tab need not be selected
        // first, as the detail tests show.
        ListView list = fragment(main, ParkFragment.class).getView().findViewById(R.id.rv_park);
        return open(ParkingActivity.class, clickRow(list, row));
    }

    private static Park park(ListView list, int position) {
        // Rows hold Park objects, so getItemAtPosition is cast directly.
        return (Park) list.getItemAtPosition(position);
    }

    private static BigDecimal yuan(String shown) {
        // "12.5元" becomes 12.50; setScale(2) makes values with different shown scales equal under
        // BigDecimal.equals, and it throws ArithmeticException for more than two decimals.
        return new BigDecimal(shown.replace("元", "")).setScale(2);
    }

    private static void enter(EditText field) {
        // A down and an up event are both sent, so a listener that acts on either one sees the
        // Enter key.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static void install(String packageName) {
        // A PackageInfo with only the name set is enough for the shadow package manager to list
        // the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** 在日期对话框里选 yyyy-MM-dd，点“完成”，等数据回来 */
    private static void pickDate(ParkInfoDetail detail, String date) throws InterruptedException {
        detail.findViewById(R.id.parkDetail_chose_parkDate).performClick();
        // The date dialog is the latest dialog shown after the click.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        // DatePicker months are zero-based, so the month from the string is reduced by one: 05
        // becomes 4.
        dialog.getDatePicker().updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
