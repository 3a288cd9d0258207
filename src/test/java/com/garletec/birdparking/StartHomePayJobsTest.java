package com.garletec.birdparking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.home.activity.MessageActivity;
import com.garletec.birdparking.home.fragment.HomeNewFragment;
import com.garletec.birdparking.park.activity.ParkingActivity;
import com.garletec.birdparking.parking_pay.activity.BillActivity;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.parking_pay.fragment.PayFragment;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.activity.RecordAccessActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;
import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.fragment.UserCenterFragment;
import com.garletec.birdparking.users.utils.SharedUtils;
import com.garletec.birdparking.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J01-J12: splash, tab host, session kick-out, return to the app, home list, ads, shortcuts,
 * notices, paying a parking fee, the bill and its payment by Alipay and WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomePayJobsTest {

    private final BackendServer server = AppTestSupport.server();
    private ActivityController<MainActivity> mainController;

    @After
    public void stop() {
        if (mainController != null) {
            mainController.destroy();
        }
        server.stop();
    }

    private MainActivity main() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
        return mainController.get();
    }

    private static ListView homeList(Activity main) {
        return (ListView) main.findViewById(R.id.rv_fg_home);
    }

    private static String parks(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            Park p = (Park) list.getItemAtPosition(i);
            s.append(p.getName()).append(' ').append(p.getUsable_number()).append('\n');
        }
        return s.toString();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppTestSupport.idle();
        }
    }

    /**
     * The token timer's tick (every 2 s) without waiting for it.
     */
    private static void tick(MainActivity main) throws InterruptedException {
        main.handler.sendEmptyMessage(5);
        AppTestSupport.idle();
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** 首页列表拉到底后继续上拉 */
    private static void loadMore(MainActivity main) throws InterruptedException {
        loadMore(homeList(main), main.findViewById(R.id.home_swipe));
    }

    private static void loadMore(ListView list, View swipe) throws InterruptedException {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(swipe, 300, 100);
        AppTestSupport.idle();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** 停车缴费页：输入车牌，点“查询并缴费”；返回打开的账单（或 null） */
    private static Intent placeOrder(String letter, String title) throws InterruptedException {
        ParkingPayActivity pay = Robolectric.buildActivity(ParkingPayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.et_plate_letter)).setText(letter);
        ((EditText) pay.findViewById(R.id.et_plate_title)).setText(title);
        shadowOf(pay).clearNextStartedActivities();
        pay.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.idle();
        return shadowOf(pay).getNextStartedActivity();
    }

    private static BillActivity bill(String letter, String title) throws InterruptedException {
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, placeOrder(letter, title)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.idle();
        return bill;
    }

    private static String bill(BillActivity bill) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tv_plate_num, R.id.tv_enter_time, R.id.tv_stop_hour, R.id.tv_money_num, R.id.tv_sale_num, R.id.tv_reality_num}) {
            s.append(AppTestSupport.text(bill, id)).append('|');
        }
        return s.toString();
    }

    @Test
    public void j01SplashOpensTheTabHostAfterOneAndAHalfSeconds() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(next(flash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(".MainActivity", next(flash));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void j01SplashAsksForLocationClosesWhenDeniedAndAsksForGps() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        FlashActivity denied = Robolectric.buildActivity(FlashActivity.class).setup().get();
        String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        denied.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要获取地位权限", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        FlashActivity granted = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(granted).clearNextStartedActivities();
        granted.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(".MainActivity", next(granted));

        AppTestSupport.locationOn();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FlashActivity gpsOff = Robolectric.buildActivity(FlashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前应用需要打开定位功能。请点击设置定位服务打开定位功能。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(gpsOff).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(gpsOff));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(next(gpsOff));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gpsOff.isFinishing());
    }

    @Test
    public void j02TabsSwitchPagesIconsAndColours() throws Exception {
        MainActivity main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        int[] tabs = {R.id.tv_home, R.id.tv_park, R.id.tv_pay, R.id.tv_shop, R.id.tv_user};
        int[] on = {R.mipmap.icon_home_two, R.mipmap.icon_park_two, R.mipmap.icon_pay_two, R.mipmap.icon_shop_two, R.mipmap.icon_user_two};
        int[] off = {R.mipmap.icon_home_one, R.mipmap.icon_park_one, R.mipmap.icon_pay_one, R.mipmap.icon_shop_one, R.mipmap.icon_user_one};
        for (int page : new int[]{3, 1, 4, 2, 0}) {
            main.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < tabs.length; i++) {
                TextView tab = (TextView) main.findViewById(tabs[i]);
                assertEquals(ContextCompat.getColor(main, i == page ? R.color.cam_blue : R.color.cam_gray), tab.getCurrentTextColor());
                assertEquals(main.getResources().getDrawable(i == page ? on[i] : off[i]).getConstantState(),
                        tab.getCompoundDrawables()[1].getConstantState());
            }
        }
    }

    @Test
    public void j03ALoginElsewhereSendsThisPhoneToLogin() throws Exception {
        AppTestSupport.login(AppTestSupport.MERCHANT_MOBILE, AppTestSupport.PASSWORD);
        MainActivity main = main();
        AppTestSupport.post(server, "/app/login/login", "mobile", AppTestSupport.MERCHANT_MOBILE, "password", AppTestSupport.PASSWORD);
        tick(main);
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(".users.activity.UserLoginActivity", login.getComponent().getShortClassName());
        assertNull(SharedUtils.getInstance().getString("token"));
        Robolectric.buildActivity(UserLoginActivity.class, login).setup();
        assertEquals("该账号已被登陆", ShadowToast.getTextOfLatestToast());
        // logged out reads as never logged in: the user tab and the pay tab send to login
        fragment(main, UserCenterFragment.class).getView().findViewById(R.id.ll_wallet).performClick();
        assertEquals(".users.activity.UserLoginActivity", next(main));
        fragment(main, PayFragment.class).getView().findViewById(R.id.tv_commit).performClick();
        assertEquals(".users.activity.UserLoginActivity", next(main));
    }

    @Test
    public void j03TheCurrentTokenStaysLoggedIn() throws Exception {
        AppTestSupport.login("", "");
        MainActivity main = main();
        tick(main);
        assertFalse(main.isFinishing());
        assertNull(next(main));
    }

    @Test
    public void j04ReturningReloadsTheListsAndTheUser() throws Exception {
        String token = AppTestSupport.login("", "");
        MainActivity main = main();
        ListView parkTab = (ListView) main.findViewById(R.id.rv_park);
        loadMore(main);
        assertEquals(12, parks(homeList(main)).split("\n").length);
        main.findViewById(R.id.tv_park).performClick();
        loadMore(parkTab, main.findViewById(R.id.park_swipe));
        assertEquals(12, parks(parkTab).split("\n").length);
        server.carEnters("粤B99999", 1, AppTestSupport.minutesAgo(1));
        server.carEnters("粤B88888", 1, AppTestSupport.minutesAgo(1));
        AppTestSupport.post(server, "/app/user/setInfo", "token", token, "nick_name", "新昵称", "sex", "girl");
        mainController.pause().stop().restart().resume();
        AppTestSupport.idle();
        String home = parks(homeList(main));
        assertTrue(home, home.startsWith("科技园停车场 117\n") && home.split("\n").length == 10);
        assertTrue(parks(parkTab).startsWith("科技园停车场 117\n"));
        loadMore(main);
        assertEquals(12, parks(homeList(main)).split("\n").length);
        loadMore(parkTab, main.findViewById(R.id.park_swipe));
        assertEquals(12, parks(parkTab).split("\n").length);
        assertEquals("新昵称", SharedUtils.getInstance().getString("nick_name"));
        assertEquals("女", SharedUtils.getInstance().getString("sex"));
    }

    @Test
    public void j05HomeListsNearestParksRefreshesLoadsMoreAndOpensOne() throws Exception {
        MainActivity main = main();
        ListView list = homeList(main);
        View swipe = main.findViewById(R.id.home_swipe);
        String first = parks(list);
        assertEquals(10, first.split("\n").length);
        assertTrue(first, first.startsWith("科技园停车场 119\n大冲商务中心停车场 400\n深大南门停车场 150\n"));

        server.carEnters("粤B99999", 1, AppTestSupport.minutesAgo(1));
        drag(swipe, 20, 400);
        // Robolectric runs the spinner's animation but not View.onAnimationEnd, where the spinner
        // tells SwipeRefreshLayout to call its refresh listener
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(((ViewGroup) swipe).getChildAt(1));   // the spinner, after the list
        AppTestSupport.idle();
        String refreshed = parks(list);
        assertEquals(first.replace("科技园停车场 119", "科技园停车场 118"), refreshed);

        loadMore(main);
        String all = parks(list);
        assertEquals(12, all.split("\n").length);
        assertTrue(all, all.startsWith(refreshed) && all.contains("蛇口港停车场") && all.contains("西丽高铁站停车场"));

        for (int row : new int[]{1, 3}) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(ParkingActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(row == 1 ? "科技园停车场" : "深大南门停车场", ((Park) open.getSerializableExtra("park")).getName());
        }
    }

    @Test
    public void j06HomeHeaderShowsTheAds() throws Exception {
        MainActivity main = main();
        ViewPager ads = (ViewPager) main.findViewById(R.id.home_pager);
        assertEquals(3, ads.getAdapter().getCount());
    }

    @Test
    public void j07ShortcutsAndTheMessageIconOpenTheirScreens() throws Exception {
        MainActivity main = main();
        int[] ids = {R.id.tv_parking_pay, R.id.tv_parking_combo, R.id.tv_vehicle_management, R.id.tv_record_access};
        Class<?>[] screens = {ParkingPayActivity.class, StopPackageActivity.class, ManagerCarActivity.class, RecordAccessActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        for (Fragment tab : new Fragment[]{fragment(main, HomeNewFragment.class), fragment(main, PayFragment.class)}) {
            tab.getView().findViewById(R.id.iv_right).performClick();
            assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j08NoticesNewestFirst() throws Exception {
        MessageActivity notices = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AppTestSupport.idle();
        ListView list = (ListView) notices.findViewById(R.id.list_message);
        assertEquals(3, list.getCount());
        String[] titles = {"商家卡上线", "春节期间停车场开放时间", "欢迎使用小鸟停车"};
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.tv_message_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} .*"));
        }
    }

    @Test
    public void j09PayTabAndPayScreenPlaceOrdersForTypedAndPickedPlates() throws Exception {
        AppTestSupport.login("", "");
        server.carEnters("粤B6688D", 2, AppTestSupport.minutesAgo(25));
        MainActivity main = main();
        main.findViewById(R.id.tv_pay).performClick();
        View tab = fragment(main, PayFragment.class).getView();
        EditText letter = (EditText) tab.findViewById(R.id.et_plate_letter);
        KeyboardView keyboard = (KeyboardView) tab.findViewById(R.id.keyboard_view);
        letter.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        AppTestSupport.press(keyboard, "粤");
        AppTestSupport.press(keyboard, "B");
        assertEquals("粤B", letter.getText().toString());
        assertEquals(View.GONE, keyboard.getVisibility());
        ((EditText) tab.findViewById(R.id.et_plate_title)).setText("12345");
        tab.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.idle();
        String first = shadowOf(main).getNextStartedActivity().getStringExtra("order_sn");

        ParkingPayActivity pay = Robolectric.buildActivity(ParkingPayActivity.class).setup().get();
        pay.findViewById(R.id.tv_choose_card).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals("pay", pick.intent.getStringExtra("type"));
        ManagerCarActivity cars = Robolectric.buildActivity(ManagerCarActivity.class, pick.intent).setup().get();
        AppTestSupport.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = (RecyclerView) cars.findViewById(R.id.rv_plate_num);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("粤 *·* * * 8D".equals(((TextView) rows.getChildAt(i).findViewById(R.id.carPlate)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.car_card).performClick();
            }
        }
        shadowOf(pay).receiveResult(pick.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        assertEquals("粤B", AppTestSupport.text(pay, R.id.et_plate_letter));
        assertEquals("6688D", AppTestSupport.text(pay, R.id.et_plate_title));
        pay.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.idle();
        String second = shadowOf(pay).getNextStartedActivity().getStringExtra("order_sn");
        assertTrue(first + " " + second, first.startsWith("PA") && second.startsWith("PA") && !first.equals(second));
    }

    @Test
    public void j09PayChecksLoginAndThePlate() throws Exception {
        assertEquals(UserLoginActivity.class.getName(), placeOrder("粤B", "12345").getComponent().getClassName());
        AppTestSupport.login("", "");
        String[][] plates = {{"", ""}, {"粤B", "123"}, {"粤", "12345"}, {"粤B", "54321"}};
        String[] toasts = {"请输入车牌号后在进行购买", "请输入正确格式的车牌号", "请输入正确格式的车牌号", "车辆尚未入库"};
        for (int i = 0; i < plates.length; i++) {
            assertNull(placeOrder(plates[i][0], plates[i][1]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void j10BillShowsPlateEntryDurationFeeDiscountAndDue() throws Exception {
        AppTestSupport.login("", "");
        AppTestSupport.paidPackage(server, "海岸城地下停车场", "粤B6688D");
        String in = AppTestSupport.minutesAgo(25);
        server.carEnters("粤B6688D", 2, in);
        assertEquals("粤B12345|*|00天01时35 分钟 |10.0|优惠0.0元|10.0|", bill(bill("粤B", "12345")).replaceFirst("\\|\\d{4}年[^|]*秒\\|", "|*|"));
        String entered = in.substring(0, 4) + "年" + in.substring(4, 6) + "月" + in.substring(6, 8) + "日" + in.substring(8, 10) + "时" + in.substring(10, 12) + "分" + in.substring(12) + "秒";
        assertEquals("粤B6688D|" + entered + "|00天00时25 分钟 |8.0|优惠8.0元|0.0|", bill(bill("粤B", "6688D")));
    }

    @Test
    public void j10BillTellsWhenTheServerIsUnreachable() throws Exception {
        AppTestSupport.login("", "");
        Intent order = placeOrder("粤B", "12345");
        AppTestSupport.offline();
        Robolectric.buildActivity(BillActivity.class, order).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.idle();
        assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j11AlipayUnpaidFailsAndAPaidAnswerShowsSuccess() throws Exception {
        AppTestSupport.login("", "");
        BillActivity bill = bill("粤B", "12345");
        bill.findViewById(R.id.rl_alipay).performClick();
        bill.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        PayTask.payNextForTest();
        bill.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bill.isFinishing());
    }

    @Test
    public void j12WechatPayGoesToTheSdkAndItsAnswerIsShown() throws Exception {
        AppTestSupport.login("", "");
        BillActivity bill = bill("粤B", "12345");
        bill.findViewById(R.id.rl_weChat).performClick();
        ShadowLog.clear();
        bill.findViewById(R.id.tv_go_pay).performClick();
        AppTestSupport.idle();
        boolean sent = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent |= log.msg.startsWith("sendReq");
        }
        assertTrue(sent);
        assertNull(ShadowToast.getTextOfLatestToast());

        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] toasts = {"支付成功", "支付已取消", "支付失败"};
        for (int i = 0; i < answers.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = answers[i];
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = bill.getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.bundle = new Bundle();
            resp.toBundle(args.bundle);
            MMessageActV2.send(bill, args);
            Intent answer = shadowOf(bill).getNextStartedActivity();
            answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(result.isFinishing());
        }
    }
}
