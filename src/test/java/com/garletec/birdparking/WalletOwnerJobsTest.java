/*
 * Drives the app's wallet, record, favourite, merchant and owner screens through Robolectric the
 * way a user would: each test logs in, opens a screen from the user centre, clicks views, waits
 * for the backend's answers and then checks toasts, dialogs, list rows and the server's own
 * records. The step helpers at the end chain screens together: a click records the next started
 * Intent, next() builds that Activity by reflection and waits for its requests, and pickers,
 * popups and dialogs are answered through the latest shadow dialog or popup window. Some setup
 * skips the UI and posts forms straight to the server, with post() asserting that each answer's
 * code is 1. The server field is stopped and every window is closed after each test so no state
 * carries into the next one.
 */
package com.garletec.birdparking;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garletec.birdparking.users.activity.WalletRecharge;
import com.garletec.birdparking.users.fragment.CouponGrantFragment;
import com.garletec.birdparking.users.fragment.OfflinePurchaseFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static com.garletec.birdparking.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J44-J53: wallet, history and top-up, invoice, entry/exit records, favourites, becoming a
 * merchant, store settings, grants and emergency lane opening, each started from the user centre
 * as a user starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletOwnerJobsTest {

    /**
     * Four bytes handed to pickFromAlbum as the content of each picked image; the tests check that
     * uploads are accepted and stored, not what the picture shows.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        // Stopping the server first and then closing windows leaves no open screen waiting on
        // requests that can no longer be answered.
        server.stop();
        closeWindows();
    }

    // J44, J46: an empty wallet; Alipay answers unpaid, then paid, and the provider's notice tops it up
    @Test
    public void walletShowsTheBalanceAndATopUpIsLeftUnpaid() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        Activity wallet = screen(R.id.ll_wallet);
        // A fresh demo account starts at 0.00; the 50.00 asserted at the end therefore comes only
        // from the top-up confirmed in this test.
        assertEquals("0.00", text(wallet, R.id.wallet_money));

        wallet.findViewById(R.id.bt_wallet_cz).performClick();
        Activity recharge = next(shadowOf(wallet).getNextStartedActivity());
        recharge.findViewById(R.id.wallet_bt_recharge).performClick();
        // Pressing recharge before any amount is chosen must be refused on the device, before any
        // request is sent.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.money_fifty).performClick();
        assertEquals("50", text(recharge, R.id.wallet_et));
        recharge.findViewById(R.id.wallet_rl_alipay).performClick();
        // The toast count is captured before the click so the wait below ends on a new toast, not
        // on the earlier empty-amount toast that is still the latest one.
        int toasts = ShadowToast.shownToastCount();
        recharge.findViewById(R.id.wallet_bt_recharge).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // After this call the next pay attempt ends in the success dialog instead of the failure
        // toast, which is how the unpaid-then-paid sequence is produced.
        PayTask.payNextForTest();
        recharge.findViewById(R.id.wallet_bt_recharge).performClick();
        // A successful payment is reported in an AlertDialog, not a toast, so the wait polls the
        // latest dialog's type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("支付成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The order number is taken from the last recharge answer and the server is asked whether
        // it was paid by alipay; the balance checked at the end depends on this.
        assertTrue(server.paid(rechargeSn(), "alipay"));

        // WeChat: the server's prepay parameters go to WeChat's pay entry
        installWeChat();
        // Choosing 100 with WeChat reaches the pay entry but is never confirmed, so the final
        // balance stays at the 50 paid through Alipay.
        recharge.findViewById(R.id.money_hundred).performClick();
        recharge.findViewById(R.id.wallet_rl_weChat).performClick();
        recharge.findViewById(R.id.wallet_bt_recharge).performClick();
        idle();
        assertWeChatPays("/app/recharge/recharge");
        // 充 0 元：服务器拒绝，不给预支付数据
        ((EditText) recharge.findViewById(R.id.wallet_et)).setText("0");
        recharge.findViewById(R.id.wallet_bt_recharge).performClick();
        idle();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

        // The wallet is reopened rather than reused so the balance is read from a fresh request
        // after every top-up attempt above.
        wallet = screen(R.id.ll_wallet);
        assertEquals("50.00", text(wallet, R.id.wallet_money));
    }

    // J45: a paid top-up; spending rows: a parking fee and a package
    @Test
    public void walletHistoryListsTopUpsAndSpendingAndOpensOneEntry() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // The recharge screen is opened directly because this test only needs a paid top-up as
        // history, not the path from the wallet.
        Activity recharge = open(WalletRecharge.class, null);
        recharge.findViewById(R.id.money_fifty).performClick();
        recharge.findViewById(R.id.wallet_rl_alipay).performClick();
        recharge.findViewById(R.id.wallet_bt_recharge).performClick();
        idle();
        assertTrue(server.paid(rechargeSn(), "alipay"));
        // Two spending entries are created on the server: a parking stay and a package for the
        // same plate, which become the two rows checked below.
        paidStay(server, "粤B6688D", 2, 100);
        paidPackage(server, "海岸城地下停车场", "粤B6688D");
        Activity wallet = screen(R.id.ll_wallet);
        wallet.findViewById(R.id.bt_wallet).performClick();
        Activity detail = next(shadowOf(wallet).getNextStartedActivity());
        RecyclerView cz = (RecyclerView) detail.findViewById(R.id.recycler_cz);
        // Only the single Alipay top-up is listed; its 50 shows as 50.00元 and its type as an
        // Alipay recharge.
        assertEquals(1, cz.getAdapter().getItemCount());
        assertEquals("50.00元", rowText(cz, 0, R.id.recycler_money));
        assertEquals("支付宝充值", rowText(cz, 0, R.id.recycler_type));

        // The spending tab loads its rows with a separate request, so idle() must run before the
        // RecyclerView is read.
        detail.findViewById(R.id.bt_xf).performClick();
        idle();
        RecyclerView xf = (RecyclerView) detail.findViewById(R.id.recycler_xf);
        assertEquals(2, xf.getAdapter().getItemCount());
        assertEquals("停车消费", rowText(xf, 0, R.id.recycler_item_title));
        assertEquals("套餐购买", rowText(xf, 1, R.id.recycler_item_title));
        assertEquals("支付宝", rowText(xf, 1, R.id.recycler_type));
        // The package row shows its amount without the 元 suffix that the top-up rows carry.
        assertEquals("450.00", rowText(xf, 1, R.id.recycler_money));

        row(xf, 0).performClick();
        Activity record = next(shadowOf(detail).getNextStartedActivity());
        assertEquals("停车消费", text(record, R.id.trade_name));
        assertEquals("海岸城地下停车场", text(record, R.id.parking_name));
        assertEquals("粤B6688D", text(record, R.id.plate));
        // The same detail screen stays open, so its next started Intent is now the one from the
        // second row's click.
        row(xf, 1).performClick();
        record = next(shadowOf(detail).getNextStartedActivity());
        assertEquals("海岸城地下停车场月卡", text(record, R.id.trade_name));
        assertEquals("450.00", text(record, R.id.pay_money));

        // 用钱包付的停车费：钱包消费那一条没有订单号，申请不了发票
        server.carEnters("粤B12399", 1, minutesAgo(30));
        // The order is placed by a direct post with the login token, and its order_sn is paid with
        // the wallet, so a wallet payment becomes the newest spending row.
        String sn = post("/app/order/placeOrder", "token", MainActivity.token, "plate_no", "粤B12399")
                .getAsJsonObject("data").get("order_sn").getAsString();
        assertTrue(server.paid(sn, "wallet"));
        wallet = screen(R.id.ll_wallet);
        wallet.findViewById(R.id.bt_wallet).performClick();
        detail = next(shadowOf(wallet).getNextStartedActivity());
        detail.findViewById(R.id.bt_xf).performClick();
        idle();
        xf = (RecyclerView) detail.findViewById(R.id.recycler_xf);
        assertEquals("钱包消费", rowText(xf, 0, R.id.recycler_item_title));
        row(xf, 0).performClick();
        record = next(shadowOf(detail).getNextStartedActivity());
        // On this wallet row the invoice button is tapped and the result is asserted to be null;
        // the toast then gives the reason, so a wallet row cannot reach the invoice form.
        assertNull(tap(record.findViewById(R.id.collection)));
        assertEquals("该订单暂无订单号", ShadowToast.getTextOfLatestToast());
    }

    // J47: a personal invoice and a company one (first without its tax number)
    @Test
    public void invoicesAreAskedForFromTwoEntries() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        paidStay(server, "粤B6688D", 2, 100);
        paidStay(server, "粤B99999", 3, 30);
        Activity wallet = screen(R.id.ll_wallet);
        wallet.findViewById(R.id.bt_wallet).performClick();
        Activity detail = next(shadowOf(wallet).getNextStartedActivity());
        detail.findViewById(R.id.bt_xf).performClick();
        idle();
        RecyclerView xf = (RecyclerView) detail.findViewById(R.id.recycler_xf);

        // Row 0 and row 1 are the two paid stays created above; each is opened from the spending
        // list and its invoice form checked to carry the same bill number.
        Activity invoice = invoiceFor(detail, xf, 0);
        popup(R.id.invoice_title, invoice, R.id.pop_sex_nan);
        assertEquals("个人", text(invoice, R.id.tv_company));
        fillInvoice(invoice);
        // The address text is the value the picker in fillInvoice sets; the test asserts it to
        // confirm the pick reached the form.
        assertEquals("上海市-上海市-徐汇区", text(invoice, R.id.tv_address));
        invoice.findViewById(R.id.commit).performClick();
        idle();
        assertEquals("申请已发出", ShadowToast.getTextOfLatestToast());
        // A successful request finishes the invoice screen, and the field rise in what reached
        // /app/user/invoice is the personal title chosen in the popup.
        assertTrue(invoice.isFinishing());
        assertEquals("个人", sent("/app/user/invoice").get("rise"));

        invoice = invoiceFor(detail, xf, 1);
        popup(R.id.invoice_title, invoice, R.id.pop_sex_nv);
        // Choosing the other title shows the tax number row, and committing while it is empty is
        // refused on the device with the fill-everything toast.
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.ll_duty_num).getVisibility());
        fillInvoice(invoice);
        invoice.findViewById(R.id.commit).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_duty_num)).setText("91440300MA5D000000");
        invoice.findViewById(R.id.commit).performClick();
        idle();
        assertEquals("申请已发出", ShadowToast.getTextOfLatestToast());

        // the same order a second time: the server refuses it
        invoice = invoiceFor(detail, xf, 1);
        popup(R.id.invoice_title, invoice, R.id.pop_sex_nan);
        fillInvoice(invoice);
        invoice.findViewById(R.id.commit).performClick();
        idle();
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());
    }

    // J48: the gate lets 粤B12345 out of park 1; 粤B6688D, paid for, is still in park 3
    @Test
    public void recordsShowGateEntriesAndExits() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // One car has already left park 1 and another has a paid stay still running in park 3,
        // giving one finished and one open record.
        server.carLeaves("粤B12345", 1, minutesAgo(4.5));
        paidStay(server, "粤B6688D", 3, 20);
        Activity records = screen(R.id.ll_record_access);
        ListView list = (ListView) records.findViewById(R.id.lv_record);
        // The open stay is listed first and the finished one second; rows are built directly from
        // the adapter instead of being scrolled into view.
        assertEquals(2, list.getAdapter().getCount());
        View in = list.getAdapter().getView(0, null, list), out = list.getAdapter().getView(1, null, list);
        assertEquals("粤B6688D", ((TextView) in.findViewById(R.id.tv_plate)).getText().toString());
        assertEquals("深圳湾体育中心停车场", ((TextView) in.findViewById(R.id.tv_park)).getText().toString());
        assertEquals("未出场", ((TextView) in.findViewById(R.id.tv_end)).getText().toString());
        assertEquals("6.00", ((TextView) in.findViewById(R.id.tv_cost)).getText().toString());
        assertEquals("粤B12345", ((TextView) out.findViewById(R.id.tv_plate)).getText().toString());
        // For the car that has left, the end field shows a duration in hours and minutes and its
        // cost shows as 0 without decimals.
        assertEquals("01时30分钟", ((TextView) out.findViewById(R.id.tv_end)).getText().toString());
        assertEquals("0", ((TextView) out.findViewById(R.id.tv_cost)).getText().toString());

        // pull to refresh: the same two records again
        pullToRefresh(records.findViewById(R.id.record_swipe));
        // The same ListView is read again after the refresh, so its adapter must have been
        // refilled in place with the same two records.
        assertEquals(2, list.getAdapter().getCount());
    }

    // J49: a merchant and two parks in favourites; one of each is deleted
    @Test
    public void favouritesListMerchantsAndParksAndDeleteOne() throws Exception {
        // login returns the token, which the direct favourite posts need because they do not go
        // through a screen.
        String token = login(DEMO_MOBILE, DEMO_PASSWORD);
        post("/app/favorites_shop/add", "token", token, "shop_id", "1");
        post("/app/favorites/add", "token", token, "parking_id", "1");
        post("/app/favorites/add", "token", token, "parking_id", "3");
        Activity fav = screen(R.id.ll_collect);
        RecyclerView rv = (RecyclerView) fav.findViewById(R.id.rv_collection);
        // The merchant tab is the one shown first, so only the one shop added above is listed
        // until the parking tab is chosen.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("海岸城咖啡", rowText(rv, 0, R.id.tv_name_rv));

        fav.findViewById(R.id.parking_list).performClick();
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("科技园停车场", rowText(rv, 0, R.id.tv_name_rv));
        assertEquals("深圳湾体育中心停车场", rowText(rv, 1, R.id.tv_name_rv));
        // A long click opens a confirm dialog; only after its positive button is pressed is the
        // park removed and the list reloaded.
        row(rv, 0).performLongClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("深圳湾体育中心停车场", rowText(rv, 0, R.id.tv_name_rv));

        fav.findViewById(R.id.merchant_list).performClick();
        idle();
        row(rv, 0).performLongClick();
        confirm();
        // After the last merchant is deleted the list is empty and the noFrame view is shown in
        // its place.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.noFrame).getVisibility());
    }

    // J50: the demo user applies with two shop photos, papers, a park and opening hours
    @Test
    public void aUserAppliesToBecomeAMerchant() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        Activity apply = screen(R.id.ll_add_Sj);
        apply.findViewById(R.id.bt_setting_submit).performClick();
        // Submitting an empty form is stopped first on the missing shop photo, before any text
        // field is checked.
        assertEquals("商店照片最少添加1张", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.add_et_parkName, "南山面包坊", R.id.add_et_address, "南山区文心五路10号",
                R.id.add_et_shopDetail, "现烤面包", R.id.et_shop_give, "满30元送1小时停车");
        choosePark(apply, R.id.ll_choose_park, 1);
        time(apply, R.id.rl_choose_start, 9, 0);
        time(apply, R.id.rl_choose_stop, 21, 30);
        assertEquals("09 : 00", text(apply, R.id.tv_choose_start));
        // Cancelling the crop after a camera shot must not count as an added photo; only the album
        // picks that follow are confirmed with a toast.
        takePhotoAndCancelCrop(apply, R.id.iv_shop_add_img);
        // The shop image is picked twice to give two shop photos, and each of the three paper
        // images is picked once, five uploads in all.
        for (int id : new int[]{R.id.iv_shop_add_img, R.id.iv_shop_add_img, R.id.iv_card_add_img,
                R.id.iv_card_business_img, R.id.iv_card_permit_img}) {
            pickFromAlbum(apply, id, PHOTO);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }
        apply.findViewById(R.id.bt_setting_submit).performClick();
        idle();
        assertEquals("请等待审核，审核通过后即可管理门店", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());

        // The shop is only readable after the server approves it; as a second shop it gets id 2,
        // next to shop 1 used elsewhere.
        server.approveShop(DEMO_MOBILE);
        JsonObject shop = post("/app/shop/info", "id", "2").getAsJsonObject("data");
        assertEquals("南山面包坊", shop.get("name").getAsString());
        // Hours are stored exactly as the form shows them, with spaces around the colon, so the
        // server copy matches the on-screen text.
        assertEquals("09 : 00", shop.get("start_time").getAsString());
        assertEquals("21 : 30", shop.get("end_time").getAsString());
        assertTrue(shop.get("img1").getAsString().contains("/files/upload/"));
    }

    // J51: the merchant sets the store's name, park, hours and photos
    @Test
    public void aMerchantChangesTheStoreSettings() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        Activity set = screen(R.id.ll_store_setting);
        set.findViewById(R.id.bt_setting_submit).performClick();
        // The merchant's settings form uses its own incomplete-data toast, unlike the photo toast
        // of the application form.
        assertEquals("请将数据填写完毕", ShadowToast.getTextOfLatestToast());

        type(set, R.id.add_et_parkName, "海岸城咖啡(科技园店)", R.id.add_et_address, "南山区高新南七道2号",
                R.id.add_et_shopDetail, "手冲咖啡", R.id.et_shop_give, "消费满40元送1小时停车");
        choosePark(set, R.id.ll_choose_park, 0);
        time(set, R.id.rl_choose_start, 8, 0);
        time(set, R.id.rl_choose_stop, 23, 0);
        takePhotoAndCancelCrop(set, R.id.iv_shop_add_img);
        // Two album picks after the cancelled camera shot give the shop two photos; img1 must then
        // point to an uploaded file.
        pickFromAlbum(set, R.id.iv_shop_add_img, PHOTO);
        pickFromAlbum(set, R.id.iv_shop_add_img, PHOTO);
        set.findViewById(R.id.bt_setting_submit).performClick();
        idle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        JsonObject shop = post("/app/shop/info", "id", "1").getAsJsonObject("data");
        assertEquals("海岸城咖啡(科技园店)", shop.get("name").getAsString());
        assertEquals("08 : 00", shop.get("start_time").getAsString());
        assertEquals("23 : 00", shop.get("end_time").getAsString());
        assertTrue(shop.get("img1").getAsString().contains("/files/upload/"));
    }

    // J52: a paid package waits for the gate and is sent; merchant cards are sold offline
    @Test
    public void theOwnerGrantsPackagesAndSellsMerchantCards() throws Exception {
        // The demo user buys the package first, then the owner logs in; later login calls replace
        // the session the screens use.
        login(DEMO_MOBILE, DEMO_PASSWORD);
        paidPackage(server, "科技园停车场", "粤B12345");
        login(OWNER_MOBILE, PASSWORD);
        Activity grant = screen(R.id.ll_card_accredit);

        ListView list = (ListView) fragment((FragmentActivity) grant, CouponGrantFragment.class).getView().findViewById(R.id.coupon_list);
        assertEquals(1, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(0, null, list);
        assertEquals("科技园停车场月卡", ((TextView) paid.findViewById(R.id.tv_package_month)).getText().toString());
        assertEquals("申请的车牌号为:粤B12345", ((TextView) paid.findViewById(R.id.tv_card_use)).getText().toString());
        paid.findViewById(R.id.btn_renewal).performClick();
        idle();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // Granting the paid package removes it from the pending list straight away, so the list
        // falls to zero.
        assertEquals(0, list.getAdapter().getCount());

        grant.findViewById(R.id.bt_sj).performClick();
        View offline = fragment((FragmentActivity) grant, OfflinePurchaseFragment.class).getView();
        offline.findViewById(R.id.ll_choose_business_card).performClick();
        // Merchant cards depend on the park, so choosing a card before any park is refused on the
        // device.
        assertEquals("请先选择停车场", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.ll_choose_park).performClick();
        idle();
        pickRow(1);
        offline.findViewById(R.id.ll_choose_business_card).performClick();
        idle();
        pickRow(1);
        // The second card option is the one asserted to read 20张, confirming the pick was shown in
        // the form.
        assertEquals("20张", ((TextView) offline.findViewById(R.id.tv_choose_business_car)).getText().toString());
        ((EditText) offline.findViewById(R.id.et_business_acc)).setText(DEMO_MOBILE);
        offline.findViewById(R.id.bt_commit).performClick();
        idle();
        // The demo account has no approved shop in this test, so the server refuses to give it
        // merchant cards.
        assertEquals("该账号不是商家", ShadowToast.getTextOfLatestToast());
        ((EditText) offline.findViewById(R.id.et_business_acc)).setText(MERCHANT_MOBILE);
        offline.findViewById(R.id.bt_commit).performClick();
        idle();
        assertEquals("商家卡已发放", ShadowToast.getTextOfLatestToast());

        // 换一个停车场：之前选的商家卡不再算数
        offline.findViewById(R.id.ll_choose_park).performClick();
        idle();
        pickRow(0);
        offline.findViewById(R.id.bt_commit).performClick();
        idle();
        assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());
    }

    // J53: a lane of park 1 opened twice, for a listed reason and for one typed in
    @Test
    public void theOwnerOpensALaneInAnEmergency() throws Exception {
        login(OWNER_MOBILE, PASSWORD);
        Activity urgent = screen(R.id.ll_urgency_accredit);
        urgent.findViewById(R.id.rl_choose_lane).performClick();
        assertEquals("请先选择停车场", ShadowToast.getTextOfLatestToast());
        // Committing with nothing chosen gives a combined toast naming park, lane and reason
        // together.
        urgent.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先选择停车场和车道和填写理由", ShadowToast.getTextOfLatestToast());

        choosePark(urgent, R.id.rl_choose_park, 0);
        urgent.findViewById(R.id.rl_choose_lane).performClick();
        idle();
        // Park 0's lane list has two entries; the second is picked and its name shown on the form.
        assertEquals(2, dialogList().getCount());
        pickRow(1);
        assertEquals("东门出口", text(urgent, R.id.tv_choose_lane));
        urgent.findViewById(R.id.rl_choose_reason).performClick();
        pickRow(1);
        assertEquals("设备故障", text(urgent, R.id.tv_choose_reason));
        urgent.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        urgent.findViewById(R.id.rl_choose_reason).performClick();
        // The fifth reason row is picked and a reason typed into et_reason; the lane chosen
        // earlier is kept, so the open succeeds again.
        pickRow(4);
        ((EditText) urgent.findViewById(R.id.et_reason)).setText("消防演练");
        urgent.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // 换一个停车场：之前选的车道不是它的，要重新选
        choosePark(urgent, R.id.rl_choose_park, 1);
        urgent.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先选择停车场和车道和填写理由", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps ----

    /** Taps a row of the user centre and builds the screen it starts. */
    private static Activity screen(int row) throws Exception {
        // fromUserCenter returns the Intent started by the tapped row, and next turns it into the
        // live screen.
        return next(fromUserCenter(row));
    }

    /** Builds the screen intent names and waits for its requests. */
    @SuppressWarnings("unchecked")
    private static Activity next(Intent intent) throws Exception {
        // The Activity class is loaded from the Intent's component name, so a click that started
        // nothing gives a null Intent and this line throws a NullPointerException.
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static void choosePark(Activity a, int id, int position) throws InterruptedException {
        a.findViewById(id).performClick();
        idle();
        // Picking waits for idle first because the park list arrives from a request before its
        // rows exist.
        pickRow(position);
    }

    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void time(Activity a, int id, int hour, int minute) throws InterruptedException {
        a.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog and then confirmed with its positive button, so the screen
        // receives it through its normal callback.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(Activity a, Object... idText) {
        // Arguments come in id, text pairs; an odd count fails on the missing text and a wrong
        // type fails on the cast.
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    /** Taps a button that opens a popup, then a choice in the popup. */
    private static void popup(int opener, Activity a, int choice) {
        a.findViewById(opener).performClick();
        // The popup is not attached to the Activity, so it is found as the latest popup window of
        // the application and the choice is clicked inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    /** Opens the entry at row of the spending list, then its 申请发票. */
    private Activity invoiceFor(Activity detail, RecyclerView xf, int row) throws Exception {
        row(xf, row).performClick();
        Activity record = next(shadowOf(detail).getNextStartedActivity());
        record.findViewById(R.id.collection).performClick();
        Activity invoice = next(shadowOf(record).getNextStartedActivity());
        // The invoice form must show the same bill number as the record it was opened from, which
        // ties each request to its order.
        assertEquals(text(record, R.id.bill_num), text(invoice, R.id.bill_num));
        return invoice;
    }

    private static void fillInvoice(Activity invoice) throws InterruptedException {
        type(invoice, R.id.invoice_name, "张三", R.id.invoice_phone, "13912345678", R.id.et_address, "漕溪北路1号");
        // After the text fields, the address picker is opened and idle() lets its choice fill
        // tv_address before the form is read.
        invoice.findViewById(R.id.ll_address).performClick();
        idle();
    }

    /** 最近一次充值的订单号：服务器给支付宝的订单串里的 out_trade_no */
    private static String rechargeSn() throws Exception {
        // The recharge answer's data is an order string, URL-decoded before the out_trade_no value
        // is matched; a failed match prints the raw string.
        String order = JsonParser.parseString(answer("/app/recharge/recharge")).getAsJsonObject().get("data").getAsString();
        Matcher m = Pattern.compile("\"out_trade_no\":\"(\\w+)\"").matcher(URLDecoder.decode(order, "UTF-8"));
        assertTrue(order, m.find());
        return m.group(1);
    }

    /** A form post straight to the server, for what other jobs' screens would do first. */
    private JsonObject post(String path, String... kv) throws Exception {
        JsonObject body = AppTestSupport.post(server, path, kv);
        // Any answer whose code is not 1 fails the test with the whole body as the message, so
        // later steps never run on a refused setup.
        assertEquals(body.toString(), 1, body.get("code").getAsInt());
        return body;
    }
}
