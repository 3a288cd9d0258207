/*
 * Robolectric tests of the package and card screens reached from the user centre: buying and
 * renewing parking packages in StopPackageActivity, listing usable discount cards, buying merchant
 * cards and listing the batches, and giving and scanning a card's QR code. Tests seed state with
 * AppTestSupport helpers such as login, paidBatch, giveQr and receive, and with server calls like
 * carEnters and paid. They then drive views and check toasts, rows and started intents. A bill
 * intent carries name, price and order_sn; server.paid marks that order paid, so later screens see
 * the purchase.
 */
package com.garletec.birdparking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garletec.birdparking.merchant_stores.activity.WebView;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.activity.MyPurchaseBisCard;
import com.garletec.birdparking.users.activity.PreferCardActivity;
import com.garletec.birdparking.users.activity.PurchaseBisCardActivity;
import com.garletec.birdparking.users.activity.ScanCodeActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;
import com.garletec.birdparking.users.fragment.NewPackageFragment;
import com.garletec.birdparking.users.fragment.PackageInfoFragment;
import com.garletec.birdparking.users.fragment.SetRenewalFragment;
import com.garletec.birdparking.users.fragment.UsableCardFragment;
import com.garletec.birdparking.users.fragment.UserCenterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static com.garletec.birdparking.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38-J43: parking packages, my packages and renewal, discount cards, merchant cards, a card's QR
 * code and scanning it, each run from the user centre against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCardJobsTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own server from AppTestSupport.
     */
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        // The server is stopped and windows are closed after every test.
        server.stop();
        closeWindows();
    }

    /** J38: plate picked from my cars, two parks' packages, buy one -> its bill (paid in J21). */
    @Test
    public void j38BuysAParkingPackage() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        StopPackageActivity stop = open(StopPackageActivity.class, fromUserCenter(R.id.ll_park_package));
        View page = fragment(stop, NewPackageFragment.class).getView();
        // Choosing a plate starts ManagerCarActivity for a result; pickCar taps car 1, and the
        // returned plate is split into its "粤B" prefix and its remaining characters.
        page.findViewById(R.id.tv_choose_card).performClick();
        pickCar(stop, 1);
        assertEquals("粤B", ((EditText) page.findViewById(R.id.et_plate_letter)).getText().toString());
        assertEquals("6688D", ((EditText) page.findViewById(R.id.et_plate_title)).getText().toString());

        // Picking a second park replaces the fees; they are read in the order annual, quarterly,
        // monthly.
        page.findViewById(R.id.tv_choose_park).performClick();
        pickPark("海岸城地下停车场");
        assertEquals("4800.00 1300.00 450.00", texts(page, R.id.tv_annual_fee, R.id.tv_quarter_fee, R.id.tv_monthly_fee));
        page.findViewById(R.id.tv_choose_park).performClick();
        pickPark("科技园停车场");
        assertEquals("3000.00 850.00 300.00", texts(page, R.id.tv_annual_fee, R.id.tv_quarter_fee, R.id.tv_monthly_fee));
        assertEquals("年卡 季卡 月卡", texts(page, R.id.tv_annual_card, R.id.tv_season_card, R.id.tv_month_card));

        // The middle slot is the quarterly card, so for the tech park lot the bill shows 850.00.
        page.findViewById(R.id.tv_buy_two).performClick();
        idle();
        Intent bill = shadowOf(stop).getNextStartedActivity();
        assertEquals("季卡", bill.getStringExtra("name"));
        assertEquals("850.00", bill.getStringExtra("price"));
        assertNotNull(bill.getStringExtra("order_sn"));
    }

    /** J39: renew form (park, package popup) -> bill; once paid, my packages lists it and renews it. */
    @Test
    public void j39RenewsAndListsMyPackages() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // The same intent is kept so the activity can be reopened after payment.
        Intent open = fromUserCenter(R.id.ll_park_package);
        StopPackageActivity stop = open(StopPackageActivity.class, open);
        stop.findViewById(R.id.rl_set_renewal).performClick();
        View form = fragment(stop, SetRenewalFragment.class).getView();
        ((EditText) form.findViewById(R.id.et_plate_letter)).setText("粤B");
        ((EditText) form.findViewById(R.id.et_plate_title)).setText("12345");
        form.findViewById(R.id.tv_choose_park).performClick();
        pickPark("科技园停车场");
        form.findViewById(R.id.tv_choose_package).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 2 of the package popup is the monthly card, and the form echoes its name.
        clickRow((ListView) popup.getContentView().findViewById(R.id.pop_package_listView), 2);
        assertEquals("月卡", text(stop, R.id.tv_show_package));
        form.findViewById(R.id.btn_commit).performClick();
        idle();
        Intent bill = shadowOf(stop).getNextStartedActivity();
        assertEquals("月卡", bill.getStringExtra("name"));
        assertEquals("300.00", bill.getStringExtra("price"));
        // server.paid must accept the order, so the package then belongs to the demo user and
        // shows in my packages.
        assertTrue(server.paid(bill.getStringExtra("order_sn"), "alipay"));

        // A fresh activity is opened so its list loads after the payment.
        stop = open(StopPackageActivity.class, open);
        stop.findViewById(R.id.rl_package_info).performClick();
        ViewPager tabs = (ViewPager) stop.findViewById(R.id.vp_stop_package);
        assertTrue(((FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()) instanceof PackageInfoFragment);
        // 去“套餐续费”再回来，列表重建后仍只有一条
        stop.findViewById(R.id.rl_set_renewal).performClick();
        // 滑动的时间过去后，绘制的两帧结束滚动，离得远的“我的套餐”页被拆掉
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.computeScroll();
        tabs.computeScroll();
        idle();
        stop.findViewById(R.id.rl_package_info).performClick();
        idle();
        ListView mine = (ListView) fragment(stop, PackageInfoFragment.class).getView().findViewById(R.id.package_listView);
        assertEquals(1, mine.getAdapter().getCount());
        // The row shows the package, the park and plate it is limited to, and a 30-day validity.
        assertEquals("月卡 限制科技园停车场使用限制粤B12345车牌使用 30天", texts(row(mine, 0), R.id.tv_package_month, R.id.tv_card_use, R.id.tv_card_useful));
        // Renewing from the row starts the same 300.00 monthly bill.
        row(mine, 0).findViewById(R.id.btn_renewal).performClick();
        idle();
        bill = shadowOf(stop).getNextStartedActivity();
        assertEquals("月卡", bill.getStringExtra("name"));
        assertEquals("300.00", bill.getStringExtra("price"));
    }

    /** J40: two merchant cards the user got by scanning show in the usable tab, unused; one used on a
     *  paid stay leaves the tab, the other stays. */
    @Test
    public void j40ListsMyDiscountCards() throws Exception {
        paidBatch(server);
        // Both QR codes are taken before the demo login, and both are received by the demo user.
        String first = giveQr(), second = giveQr();
        login(DEMO_MOBILE, DEMO_PASSWORD);
        receive(server, first);
        receive(server, second);
        RecyclerView list = usableCards();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 must be laid out for its view holder to exist; it reads as unused and limited to
        // the harbour park.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("海岸城地下停车场 未使用 限制海岸城地下停车场使用", texts(row, R.id.tv_package_rv, R.id.tv_employ_rv, R.id.tv_use_rv));

        // 在海岸城停了 150 分钟：账单 24.0，一张卡抵扣 16.0，付款后它不再可用
        server.carEnters("粤B55555", 2, minutesAgo(150));
        // The stay is billed over HTTP with the static token that login stored.
        String sn = post(server, "/app/order/placeOrder", "token", MainActivity.token, "plate_no", "粤B55555")
                .getAsJsonObject("data").get("order_sn").getAsString();
        // Paying the 24.0 bill uses one card, so one of the two leaves the usable tab.
        assertTrue(server.paid(sn, "alipay"));
        // usableCards opens a new page, so the list reflects the server after payment.
        list = usableCards();
        assertEquals(1, list.getAdapter().getItemCount());
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("海岸城地下停车场 未使用", texts(row, R.id.tv_package_rv, R.id.tv_employ_rv));
    }

    /** J41: merchant picks a park, sees its cards, buys one -> bill; once the provider's notice
     *  comes, my merchant cards list the new batch. */
    @Test
    public void j41BuysAMerchantCard() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        PurchaseBisCardActivity buy = open(PurchaseBisCardActivity.class, fromUserCenter(R.id.ll_buy_card));
        buy.findViewById(R.id.tv_choose_park).performClick();
        pickPark("海岸城地下停车场");
        ListView list = (ListView) buy.findViewById(R.id.listView_purchase);
        // The harbour park offers two card types; row 1 is the all-day ticket at 800.00.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 1);
        assertEquals("全天停车券 800.00", texts(row, R.id.item_purchase_name, R.id.item_purchase_price));
        row.findViewById(R.id.item_purchase_pay).performClick();
        idle();
        Intent bill = shadowOf(buy).getNextStartedActivity();
        assertEquals("购买商家卡", bill.getStringExtra("name"));
        assertEquals("800.00", bill.getStringExtra("price"));
        // Once this order is paid, the merchant's card list holds the new batch.
        assertTrue(server.paid(bill.getStringExtra("order_sn"), "alipay"));
        MyPurchaseBisCard mine = open(MyPurchaseBisCard.class, fromUserCenter(R.id.ll_mine_card));
        ListView bought = (ListView) mine.findViewById(R.id.listView_myPurchase);
        assertEquals(1, bought.getAdapter().getCount());
        // The batch shows the park, the total and remaining count of 20 each, and the card name.
        assertEquals("海岸城地下停车场 20 20 全天停车券", texts(row(bought, 0), R.id.item_my_purchase_name,
                R.id.item_my_purchase_sumNum, R.id.item_my_purchase_num, R.id.tv_text_rv));
    }

    /** J42: my merchant cards list the bought batch; each tap gives a new QR code of a receive link. */
    @Test
    public void j42ShowsACardsQrCode() throws Exception {
        paidBatch(server);
        String first = giveQr();
        String second = giveQr();
        // Every QR is a receive link with a ticket, and two taps give different tickets.
        assertTrue(first, first.startsWith("https://api.parking-server.example/app/shop_combo/receive?ticket="));
        assertNotEquals(first, second);

        // 账号在另一台手机登录后再点“赠送”：服务器拒绝，不出二维码
        MyPurchaseBisCard mine = open(MyPurchaseBisCard.class, null);
        post(server, "/app/login/login", "mobile", MERCHANT_MOBILE, "password", PASSWORD);
        row((ListView) mine.findViewById(R.id.listView_myPurchase), 0).findViewById(R.id.item_my_purchase_bt).performClick();
        idle();
        // The stale token makes the server refuse the gift, and the page shows the "logged in
        // elsewhere" toast instead of a QR code.
        assertEquals("该账号已在别处登录", ShadowToast.getTextOfLatestToast());
    }

    /** J43: the scanner's text opens the verification page with the user's token. */
    @Test
    public void j43ScansACardsQrCode() throws Exception {
        paidBatch(server);
        String qr = giveQr();
        // login returns the token that the scanner appends to the link.
        String token = login(DEMO_MOBILE, DEMO_PASSWORD);
        // Camera permission is granted so the scanner activity can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = open(ScanCodeActivity.class, fromUserCenter(R.id.ll_card_feed));
        // The scanned text is passed on with &userToken= and the token added, and the scanner then
        // finishes.
        scan.onScanQRCodeSuccess(qr);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(qr + "&userToken=" + token, next.getStringExtra("url"));
        assertTrue(scan.isFinishing());
        // The WebView loads exactly the URL from the intent.
        WebView web = open(WebView.class, next);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(next.getStringExtra("url"), url);

        // 别处的二维码：不打开，也不带出 token
        scan = open(ScanCodeActivity.class, null);
        // A link from another host starts nothing and only toasts that the code is unusable.
        scan.onScanQRCodeSuccess("https://elsewhere.example/page?a=1");
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals("二维码不可用", ShadowToast.getTextOfLatestToast());
    }

    // ---- 规则和出错的分支 ----

    /** Buying needs a plate and a park; a park without packages shows the note; renewing needs a
     *  package; no packages -> the empty frame. */
    @Test
    public void packageRules() throws Exception {
        // The merchant account is used, with no plate entered, so buying with only a park chosen
        // is refused.
        login(MERCHANT_MOBILE, PASSWORD);
        StopPackageActivity stop = open(StopPackageActivity.class, fromUserCenter(R.id.ll_park_package));
        View page = fragment(stop, NewPackageFragment.class).getView();
        page.findViewById(R.id.tv_choose_park).performClick();
        pickPark("科技园停车场");
        page.findViewById(R.id.tv_buy_three).performClick();
        assertEquals("请先选择车牌号和停车场", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(stop).getNextStartedActivity());
        page.findViewById(R.id.tv_choose_park).performClick();
        // A park without packages shows the tips block and hides the meal list.
        pickPark("南山书城停车场");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_Tips).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_mealList).getVisibility());
        assertEquals("该停车场暂无套餐", text(stop, R.id.text_Tips));
        // 只有一种套餐的停车场：后两格空着，点了也不下单
        page.findViewById(R.id.tv_choose_park).performClick();
        pickPark("后海地铁站停车场");
        // A park with only a monthly card fills the first slot; the other two stay empty, which
        // leaves the two trailing spaces in the joined text.
        assertEquals("月卡  ", texts(page, R.id.tv_annual_card, R.id.tv_season_card, R.id.tv_month_card));
        ((EditText) page.findViewById(R.id.et_plate_letter)).setText("粤B");
        ((EditText) page.findViewById(R.id.et_plate_title)).setText("20002");
        // Even with a plate entered, tapping the empty third slot starts nothing and toasts that
        // the park has no package.
        assertNull(tap(page.findViewById(R.id.tv_buy_three)));
        assertEquals("该停车场暂无套餐", ShadowToast.getTextOfLatestToast());

        stop.findViewById(R.id.rl_set_renewal).performClick();
        View form = fragment(stop, SetRenewalFragment.class).getView();
        // Committing the renewal form without choosing a package is refused.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        stop.findViewById(R.id.rl_package_new).performClick();
        View mine = fragment(stop, PackageInfoFragment.class).getView();
        // This account owns no packages, so the empty frame shows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.noFrame).getVisibility());
    }

    /** A park without merchant cards shows the note. */
    @Test
    public void merchantCardRules() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        PurchaseBisCardActivity buy = open(PurchaseBisCardActivity.class, fromUserCenter(R.id.ll_buy_card));
        buy.findViewById(R.id.tv_choose_park).performClick();
        pickPark("深圳湾体育中心停车场");
        // A park without merchant cards shows the tip and leaves the list empty.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.purchase_tiShi).getVisibility());
        assertEquals(0, ((ListView) buy.findViewById(R.id.listView_purchase)).getAdapter().getCount());
    }

    /** Camera denied -> toast and no scanner; camera error -> toast, closes. */
    @Test
    public void scanRules() throws Exception {
        login(OWNER_MOBILE, PASSWORD);
        MainActivity main = main();
        main.findViewById(R.id.tv_user).performClick();
        fragment(main, UserCenterFragment.class).getView().findViewById(R.id.ll_card_feed).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Intents started so far are cleared, so the null checks below see only what the
        // permission answer starts.
        shadowOf(main).clearNextStartedActivities();
        // The camera permission is requested by the main activity before any scanner is started.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要获取打开照相机的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // 权限请求被打断，没有结果：同样不开扫码
        fragment(main, UserCenterFragment.class).getView().findViewById(R.id.ll_card_feed).performClick();
        asked = shadowOf(main).getLastRequestedPermission();
        // An empty results array stands for an interrupted request, and it must not open the
        // scanner either.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The scanner is built directly, without the user centre, to test the camera error path.
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // A camera error toasts that the code is unusable and finishes the scanner.
        scan.onScanQRCodeOpenCameraError();
        assertEquals("二维码不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    // ---- 共用步骤 ----

    /** 优惠卡页的“可用优惠卡”列表 */
    private RecyclerView usableCards() throws Exception {
        // Each call opens a new PreferCardActivity, so the usable list is loaded again.
        PreferCardActivity cards = open(PreferCardActivity.class, fromUserCenter(R.id.ll_preferential_card));
        return (RecyclerView) fragment(cards, UsableCardFragment.class).getView().findViewById(R.id.rv_usable);
    }

    /** ManagerCarActivity opened for a result: tap the car at position, hand the result back. */
    private static void pickCar(Activity from, int position) throws Exception {
        // The started intent is kept so the result can be delivered back against the same request.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ManagerCarActivity cars = open(ManagerCarActivity.class, intent);
        RecyclerView rv = (RecyclerView) cars.findViewById(R.id.rv_plate_num);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.car_card).performClick();
        // The car page's result code and intent are handed to the caller as if the system returned
        // them.
        shadowOf(from).receiveResult(intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
    }

}
