/*
 * Covers the splash screen, the tab host, session loss, returning to the app, the home list, ads,
 * shortcuts, notices and the parking-fee flow from plate entry to Alipay and WeChat payment, each
 * test against its own BackendServer. Payment tests chain helpers: placeOrder types a plate on
 * ParkingPayActivity and returns the Intent the commit started, bill builds BillActivity from it
 * and lets it load, and the other bill overload joins the shown fields into one string. Tests
 * needing a session call login first; some make a token stale by logging the same account in again
 * through post, then tick or rebuild a screen to see the effect. next reads started Intents, which
 * are consumed as they are read.
 */
package com.garletec.birdparking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.KeyboardView;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import backend.BackendServer;

import static com.garletec.birdparking.AppTestSupport.*;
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

    /**
     * JUnit makes a new instance per test, so this field gives each test a fresh server.
     */
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        server.stop();
        closeWindows();
    }

    private static ListView homeList(Activity main) {
        return (ListView) main.findViewById(R.id.rv_fg_home);
    }

    private static String parks(ListView list) {
        StringBuilder s = new StringBuilder();
        // Header and footer rows are skipped, so only Park items are listed, one "name usable"
        // line each; tests count the lines with split.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            Park p = (Park) list.getItemAtPosition(i);
            s.append(p.getName()).append(' ').append(p.getUsable_number()).append('\n');
        }
        return s.toString();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit Intent gives its short class name, such as ".MainActivity", an implicit one
        // such as the location-settings request gives its action, and null means nothing started;
        // getNextStartedActivity removes what it returns, so repeated calls move on.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    /**
     * The token timer's tick (every 2 s) without waiting for it.
     */
    private static void tick(MainActivity main) throws InterruptedException {
        // idle after the message lets the token check the tick starts finish, including its server
        // call.
        main.handler.sendEmptyMessage(5);
        idle();
    }

    /** 停车缴费页：输入车牌，点“查询并缴费”；返回打开的账单（或 null） */
    private static Intent placeOrder(String letter, String title) throws InterruptedException {
        ParkingPayActivity pay = Robolectric.buildActivity(ParkingPayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.et_plate_letter)).setText(letter);
        ((EditText) pay.findViewById(R.id.et_plate_title)).setText(title);
        return tap(pay.findViewById(R.id.tv_commit));
    }

    private static BillActivity bill(String letter, String title) throws InterruptedException {
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, placeOrder(letter, title)).setup().get();
        // The one-second advance runs main-looper messages posted with a delay, then idle lets any
        // work they start finish before fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return bill;
    }

    private static String bill(BillActivity bill) {
        StringBuilder s = new StringBuilder();
        // Six fields in order: plate, entry time, stay, fee, discount and due, each followed by
        // '|', the last one too.
        for (int id : new int[]{R.id.tv_plate_num, R.id.tv_enter_time, R.id.tv_stop_hour, R.id.tv_money_num, R.id.tv_sale_num, R.id.tv_reality_num}) {
            s.append(text(bill, id)).append('|');
        }
        return s.toString();
    }

    @Test
    public void j01SplashOpensTheTabHostAfterOneAndAHalfSeconds() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // At 1400 ms nothing has started; 200 ms more, 1600 in all, passes the 1.5 s delay,
        // MainActivity starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(next(flash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(".MainActivity", next(flash));
        assertTrue(flash.isFinishing());

        // back within the 1.5 s: the app stays closed
        ActivityController<FlashActivity> left = Robolectric.buildActivity(FlashActivity.class).setup();
        // Destroying the splash before its delay means nothing is started even after 1600 ms.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(next(left.get()));
    }

    @Test
    public void j01SplashAsksForLocationClosesWhenDeniedAndAsksForGps() {
        // With coarse location denied, the splash requests it, and the request is read back from
        // the shadow.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        FlashActivity denied = Robolectric.buildActivity(FlashActivity.class).setup().get();
        String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        // A denial shows the toast and closes the splash.
        denied.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要获取地位权限", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        FlashActivity interrupted = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // An empty grant array, as when the request is interrupted, also closes the splash.
        interrupted.onRequestPermissionsResult(1, asked, new int[0]);
        assertTrue(interrupted.isFinishing());

        FlashActivity granted = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Earlier Intents are cleared so next sees only what the grant causes: MainActivity once
        // the delay has passed.
        shadowOf(granted).clearNextStartedActivities();
        granted.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(".MainActivity", next(granted));

        locationOn();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Permission granted but GPS off: the splash shows a dialog instead of moving on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        FlashActivity gpsOff = Robolectric.buildActivity(FlashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前应用需要打开定位功能。请点击设置定位服务打开定位功能。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(gpsOff).clearNextStartedActivities();
        // The positive button opens the system location settings, and the splash does not go on to
        // MainActivity even after 1600 ms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(gpsOff));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(next(gpsOff));
        // The negative button closes the splash.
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
        // Pages are visited out of order so each click follows a different previous tab.
        for (int page : new int[]{3, 1, 4, 2, 0}) {
            main.findViewById(tabs[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < tabs.length; i++) {
                TextView tab = (TextView) main.findViewById(tabs[i]);
                // Every tab is checked after each click: only the selected one has blue text and
                // its _two icon, all the others gray text and their _one icon.
                assertEquals(ContextCompat.getColor(main, i == page ? R.color.cam_blue : R.color.cam_gray), tab.getCurrentTextColor());
                // Drawables are compared by ConstantState, since getDrawable returns a new object
                // on each call while loads of one resource share their state.
                assertEquals(main.getResources().getDrawable(i == page ? on[i] : off[i]).getConstantState(),
                        tab.getCompoundDrawables()[1].getConstantState());
            }
        }
    }

    @Test
    public void j03ALoginElsewhereSendsThisPhoneToLogin() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        MainActivity main = main();
        // Logging the merchant in again through the API gives the server a newer token, so the one
        // this phone holds is rejected at the next tick.
        post(server, "/app/login/login", "mobile", MERCHANT_MOBILE, "password", PASSWORD);
        tick(main);
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(".users.activity.UserLoginActivity", login.getComponent().getShortClassName());
        // The stored token is removed, so the app now reads as logged out.
        assertNull(SharedUtils.getInstance().getString("token"));
        Robolectric.buildActivity(UserLoginActivity.class, login).setup();
        // The login screen built from that Intent shows why the session ended.
        assertEquals("该账号已被登陆", ShadowToast.getTextOfLatestToast());
        // logged out reads as never logged in: the user tab and the pay tab send to login
        fragment(main, UserCenterFragment.class).getView().findViewById(R.id.ll_wallet).performClick();
        assertEquals(".users.activity.UserLoginActivity", next(main));
        fragment(main, PayFragment.class).getView().findViewById(R.id.tv_commit).performClick();
        assertEquals(".users.activity.UserLoginActivity", next(main));
    }

    @Test
    public void j03TheCurrentTokenStaysLoggedIn() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        MainActivity main = main();
        tick(main);
        // With its token still current, the tick neither closes main nor starts anything.
        assertFalse(main.isFinishing());
        assertNull(next(main));
    }

    @Test
    public void j04ReturningReloadsTheListsAndTheUser() throws Exception {
        String token = login(DEMO_MOBILE, DEMO_PASSWORD);
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        ListView parkTab = (ListView) main.findViewById(R.id.rv_park);
        // Both lists are loaded to their second page, 12 rows, before leaving, so the checks after
        // return show whether they went back to one page.
        loadMore(homeList(main), main.findViewById(R.id.home_swipe));
        assertEquals(12, parks(homeList(main)).split("\n").length);
        main.findViewById(R.id.tv_park).performClick();
        loadMore(parkTab, main.findViewById(R.id.park_swipe));
        assertEquals(12, parks(parkTab).split("\n").length);
        server.carEnters("粤B99999", 1, minutesAgo(1));
        server.carEnters("粤B88888", 1, minutesAgo(1));
        // A profile change made on the server while away; sex "girl" must come back stored locally
        // as "女".
        post(server, "/app/user/setInfo", "token", token, "nick_name", "新昵称", "sex", "girl");
        // pause, stop, restart and resume model leaving the app and coming back to it.
        controller.pause().stop().restart().resume();
        idle();
        String home = parks(homeList(main));
        // After the return each list is the first page of ten again, with 119 − 2 = 117 free
        // spaces at the first park for the two cars that entered.
        assertTrue(home, home.startsWith("科技园停车场 117\n") && home.split("\n").length == 10);
        assertTrue(parks(parkTab).startsWith("科技园停车场 117\n"));
        // Loading more still works after the reload and gives 12 rows again.
        loadMore(homeList(main), main.findViewById(R.id.home_swipe));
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

        // One car enters park 1, so after the refresh its free count falls from 119 to 118 and no
        // other line changes.
        server.carEnters("粤B99999", 1, minutesAgo(1));
        drag(swipe, 20, 400);
        // Robolectric runs the spinner's animation but not View.onAnimationEnd, where the spinner
        // tells SwipeRefreshLayout to call its refresh listener
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(((ViewGroup) swipe).getChildAt(1));   // the spinner, after the list
        idle();
        String refreshed = parks(list);
        assertEquals(first.replace("科技园停车场 119", "科技园停车场 118"), refreshed);

        loadMore(list, swipe);
        String all = parks(list);
        assertEquals(12, all.split("\n").length);
        // The second page follows the refreshed first page unchanged and adds the two remaining
        // parks.
        assertTrue(all, all.startsWith(refreshed) && all.contains("蛇口港停车场") && all.contains("西丽高铁站停车场"));

        Intent open = clickRow(list, 3);
        assertEquals(ParkingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("深大南门停车场", ((Park) open.getSerializableExtra("park")).getName());
    }

    @Test
    public void j06HomeHeaderShowsTheAds() throws Exception {
        MainActivity main = main();
        ViewPager ads = (ViewPager) main.findViewById(R.id.home_pager);
        // The ad pager in the home header has three pages.
        assertEquals(3, ads.getAdapter().getCount());
    }

    @Test
    public void j07ShortcutsAndTheMessageIconOpenTheirScreens() throws Exception {
        MainActivity main = main();
        int[] ids = {R.id.tv_parking_pay, R.id.tv_parking_combo, R.id.tv_vehicle_management, R.id.tv_record_access};
        Class<?>[] screens = {ParkingPayActivity.class, StopPackageActivity.class, ManagerCarActivity.class, RecordAccessActivity.class};
        // Each shortcut starts its own screen, taken off the started-Intent list as it is checked.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The message icon iv_right sits on both the home and pay tabs, and each leads to
        // MessageActivity.
        for (Fragment tab : new Fragment[]{fragment(main, HomeNewFragment.class), fragment(main, PayFragment.class)}) {
            tab.getView().findViewById(R.id.iv_right).performClick();
            assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j08NoticesNewestFirst() throws Exception {
        MessageActivity notices = open(MessageActivity.class, null);
        ListView list = (ListView) notices.findViewById(R.id.list_message);
        assertEquals(3, list.getCount());
        String[] titles = {"商家卡上线", "春节期间停车场开放时间", "欢迎使用小鸟停车"};
        for (int i = 0; i < titles.length; i++) {
            // Each row view is built from the adapter directly, so rows are checked without laying
            // out the list.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
            // The time shown starts with a yyyy-MM-dd date and a space.
            assertTrue(((TextView) row.findViewById(R.id.tv_message_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} .*"));
        }
    }

    @Test
    public void j09PayTabAndPayScreenPlaceOrdersForTypedAndPickedPlates() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        server.carEnters("粤B6688D", 2, minutesAgo(25));
        MainActivity main = main();
        main.findViewById(R.id.tv_pay).performClick();
        View tab = fragment(main, PayFragment.class).getView();
        EditText letter = (EditText) tab.findViewById(R.id.et_plate_letter);
        KeyboardView keyboard = (KeyboardView) tab.findViewById(R.id.keyboard_view);
        // 100 ms of looper time after the tap lets the plate keyboard appear.
        letter.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        press(keyboard, "粤");
        press(keyboard, "B");
        assertEquals("粤B", letter.getText().toString());
        // After the province character and the letter, the keyboard hides again.
        assertEquals(View.GONE, keyboard.getVisibility());
        ((EditText) tab.findViewById(R.id.et_plate_title)).setText("12345");
        tab.findViewById(R.id.tv_commit).performClick();
        idle();
        assertEquals(BillActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j09PayChecksLoginAndThePlate() throws Exception {
        // Logged out, the pay screen sends to login instead of a bill.
        assertEquals(UserLoginActivity.class.getName(), placeOrder("粤B", "12345").getComponent().getClassName());
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // Three failures in order: no plate, too short a number, and a well-formed plate with no
        // car in a park; each returns no Intent and gives its toast.
        String[][] plates = {{"", ""}, {"粤B", "123"}, {"粤B", "54321"}};
        String[] toasts = {"请输入车牌号后在进行购买", "请输入正确格式的车牌号", "车辆尚未入库"};
        for (int i = 0; i < plates.length; i++) {
            assertNull(placeOrder(plates[i][0], plates[i][1]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void j10BillShowsPlateEntryDurationFeeDiscountAndDue() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // A package bought for 粤B6688D at 海岸城地下停车场 makes that car's fee fully discounted.
        paidPackage(server, "海岸城地下停车场", "粤B6688D");
        String in = minutesAgo(25);
        server.carEnters("粤B6688D", 2, in);
        // The entry time of 粤B12345 is not set by this test, so the regex swaps that whole field
        // for "*"; its 95-minute stay costs 10.0 with no discount.
        assertEquals("粤B12345|*|00天01时35 分钟 |10.0|优惠0.0元|10.0|", bill(bill("粤B", "12345")).replaceFirst("\\|\\d{4}年[^|]*秒\\|", "|*|"));
        // minutesAgo's string is cut at fixed positions: year 0-4, then month, day, hour and
        // minute two characters each, and the seconds the rest.
        String entered = in.substring(0, 4) + "年" + in.substring(4, 6) + "月" + in.substring(6, 8) + "日" + in.substring(8, 10) + "时" + in.substring(10, 12) + "分" + in.substring(12) + "秒";
        // 25 minutes costs 8.0, all of it covered by the package, so 8.0 − 8.0 = 0.0 is due.
        assertEquals("粤B6688D|" + entered + "|00天00时25 分钟 |8.0|优惠8.0元|0.0|", bill(bill("粤B", "6688D")));
    }

    @Test
    public void j10BillTellsWhenTheServerIsUnreachableAndStaysEmptyWhenItRefuses() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        server.carEnters("粤B20002", 1, minutesAgo(10));
        Intent order = placeOrder("粤B", "20002");
        // 另一台手机登录了这个账号：服务器拒绝，不给账单数据
        post(server, "/app/login/login", "mobile", MERCHANT_MOBILE, "password", PASSWORD);
        // The order Intent was taken before the second login, so the bill screen built from it
        // loads with a rejected token.
        BillActivity refused = Robolectric.buildActivity(BillActivity.class, order).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals("", text(refused, R.id.tv_plate_num));

        login(DEMO_MOBILE, DEMO_PASSWORD);
        order = placeOrder("粤B", "12345");
        // Going offline after the order is placed means only the bill's own request fails, which
        // gives the busy toast.
        offline();
        Robolectric.buildActivity(BillActivity.class, order).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j11AlipayUnpaidFailsAndAPaidAnswerShowsSuccess() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        BillActivity bill = bill("粤B", "12345");
        bill.findViewById(R.id.rl_alipay).performClick();
        bill.findViewById(R.id.tv_go_pay).performClick();
        // waitFor polls because the payment answer comes after the click returns.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Arms the next Alipay payment to succeed, so the same button now ends in the success
        // dialog.
        PayTask.payNextForTest();
        bill.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Closing the success dialog with its negative button finishes the bill screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bill.isFinishing());
    }

    @Test
    public void j12WechatPayGoesToWeChatAndItsAnswerIsShown() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        installWeChat();
        BillActivity bill = bill("粤B", "12345");
        bill.findViewById(R.id.rl_weChat).performClick();
        bill.findViewById(R.id.tv_go_pay).performClick();
        idle();
        // assertWeChatPays checks the payment request made to /app/order/payment; no toast is
        // shown at this point.
        assertWeChatPays("/app/order/payment");
        assertNull(ShadowToast.getTextOfLatestToast());

        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] toasts = {"支付成功", "支付已取消", "支付失败"};
        // Each answer code gives its toast: ERR_OK 支付成功, ERR_USER_CANCEL 支付已取消, ERR_COMM 支付失败.
        for (int i = 0; i < answers.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = answers[i];
            // The answer is packed as WeChat sends it, addressed to this app's WXPayEntryActivity,
            // and MMessageActV2.send starts that activity through the bill.
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = bill.getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.bundle = new Bundle();
            resp.toBundle(args.bundle);
            MMessageActV2.send(bill, args);
            Intent answer = shadowOf(bill).getNextStartedActivity();
            // The token extra is added by hand so the SDK's handling in WXPayEntryActivity accepts
            // the Intent.
            answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // WXPayEntryActivity closes after showing each result.
            assertTrue(result.isFinishing());
        }

        // 已付的账单再付：服务器拒绝，不给预支付数据
        assertTrue(server.paid(bill.getIntent().getStringExtra("order_sn"), "wechat"));
        // Still on WeChat, a repeat payment of the same order_sn gets the already-paid toast.
        bill.findViewById(R.id.tv_go_pay).performClick();
        idle();
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
    }
}
