/*
 * Robolectric tests that drive the merchant screens against a BackendServer: the merchant list and
 * category grid in MerchantFragment, MerchantStoresDetails with its favourite and share actions,
 * the card confirmation list in StoreCardExamine, and coupon-image upload in SendCoupon. A test
 * first seeds data by posting to the server's HTTP paths, through helpers such as secondShop and
 * claimCards. It then opens the screens, clicks views, and checks toasts, started intents, text
 * colours and adapter counts. The stop method shuts the server and closes windows after every
 * test.
 */
package com.garletec.birdparking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garletec.birdparking.merchant_stores.Dialog.ShareDialog;
import com.garletec.birdparking.merchant_stores.activity.MerchantStoresDetails;
import com.garletec.birdparking.merchant_stores.activity.SendCoupon;
import com.garletec.birdparking.merchant_stores.activity.StoreCardExamine;
import com.garletec.birdparking.merchant_stores.fragment.MerchantFragment;
import com.garletec.birdparking.users.activity.BusinessSetting;
import com.garletec.birdparking.users.utils.SharedUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import okhttp3.Request;

import static com.garletec.birdparking.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J23-J28: the merchant tab and its categories, a merchant's details, favouriting a merchant,
 * sharing a coupon, confirming merchant cards, uploading coupon images; then the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * JUnit makes a new instance for each test method, so a fresh server is obtained per test;
     * every helper below posts to this same instance.
     */
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        server.stop();
        closeWindows();
    }

    // ---- J23-J28 ----

    @Test
    public void merchantTabListsShopsNearestFirstAndOpensTheTappedOne() throws Exception {
        // The second shop is created before the main activity is built, so the merchant list holds
        // both shops when it loads.
        secondShop();
        MainActivity main = main();
        main.findViewById(R.id.tv_shop).performClick();
        RecyclerView rows = fragment(main, MerchantFragment.class).getView().findViewById(R.id.rv_merchant_fg);
        // Rows come nearest first: the new shop in the tech park lot reads 0.00 km, the harbour
        // shop 2.72 km, even though the harbour shop is the one that already existed.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("科技园咖啡", rowText(rows, 0, R.id.tv_name_rv));
        assertEquals("0.00千米", rowText(rows, 0, R.id.tv_distance_rv));
        assertEquals("海岸城咖啡", rowText(rows, 1, R.id.tv_name_rv));
        assertEquals("2.72千米", rowText(rows, 1, R.id.tv_distance_rv));

        // Row 1 is the harbour shop, and its details intent carries id 1, so list position and
        // shop id are not the same thing.
        Intent next = tap(row(rows, 1));
        assertEquals(MerchantStoresDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));

        // 分类：点哪个提示哪个，并把它标为选中
        View grid = fragment(main, MerchantFragment.class).getView().findViewById(R.id.cvp_merchant_fg);
        // Tapping item 8 toasts its name and colours only that item, so item 3 keeps the
        // unselected colour.
        grid.findViewById(R.id.ll_item8).performClick();
        assertEquals("其他", ShadowToast.getTextOfLatestToast());
        assertEquals(selected(), ((TextView) grid.findViewById(R.id.tv_name8)).getCurrentTextColor());
        assertTrue(selected() != ((TextView) grid.findViewById(R.id.tv_name3)).getCurrentTextColor());
    }

    @Test
    public void detailsShowTheShopAndItsCouponImages() throws Exception {
        secondShop();
        // details(1) opens the harbour shop, which has one coupon image: only the first image view
        // shows, and the distance has no unit here.
        MerchantStoresDetails first = details(1);
        assertEquals("海岸城咖啡", text(first, R.id.merchant_name));
        assertEquals("南山区海岸城购物中心一楼", text(first, R.id.merchant_address));
        assertEquals("消费满50元送2小时停车", text(first, R.id.merchant_condition));
        assertEquals("2.72", text(first, R.id.merchant_distance));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_yh).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.img_yh1).getVisibility());

        // details(0) opens the shop from secondShop, whose img4 and img5 give two coupon images,
        // so the first two image views show and the third stays hidden.
        MerchantStoresDetails second = details(0);
        assertEquals("科技园咖啡", text(second, R.id.merchant_name));
        assertEquals("满30元减5元", text(second, R.id.merchant_condition));
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_yh).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_yh1).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.img_yh2).getVisibility());
    }

    @Test
    public void favouritingAMerchantAddsItOnce() throws Exception {
        // Without this login nothing happens on the favourite tap, as
        // favouriteNeedsALoginAndANetwork shows.
        login(DEMO_MOBILE, DEMO_PASSWORD);
        // Each details(0) call builds a new main activity and details page, so the refusal of the
        // second add comes from the server, not from page state.
        details(0).findViewById(R.id.collection).performClick();
        idle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // 已收藏过：服务器拒绝，页面不再提示成功
        details(0).findViewById(R.id.collection).performClick();
        idle();
        // The refused second add shows no toast at all, so the count stays at the one success
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sharingACouponTellsThatItFailed() throws Exception {
        MerchantStoresDetails details = details(0);
        details.findViewById(R.id.img_yh).performClick();
        // Tapping the first coupon image opens the share dialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_share_wx).performClick();
        // Choosing WeChat asks for permissions; granting them lets the share go ahead, and it ends
        // in a toast that begins with the failure text.
        shareAnswer(details, PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"));
    }

    @Test
    public void merchantConfirmsTheCardsCustomersClaimed() throws Exception {
        // claimCards leaves two claimed cards, one for the demo user and one for the owner.
        claimCards();
        login(MERCHANT_MOBILE, PASSWORD);
        StoreCardExamine examine = open(StoreCardExamine.class, fromUserCenter(R.id.ll_card_auth));
        ListView list = examine.findViewById(R.id.storeCardListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("粤B12345", rowText(list, 0, R.id.item_store_plate));
        assertEquals("粤B30003", rowText(list, 1, R.id.item_store_plate));

        // Confirming the first row removes it, so the owner's plate moves up to row 0.
        row(list, 0).findViewById(R.id.item_store_bt).performClick();
        idle();
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("粤B30003", rowText(list, 0, R.id.item_store_plate));
    }

    @Test
    public void couponImagesAreUploadedShownAndKeptForTheStoreSettings() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        BusinessSetting setting = open(BusinessSetting.class, null);
        setting.findViewById(R.id.ll_send_coupon).performClick();
        SendCoupon send = open(SendCoupon.class, shadowOf(setting).getNextStartedActivity());
        // Storage permission is granted first, so picking from the album skips the permission
        // dialog checked in albumWithoutStoragePermissionAsksForIt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two images differ in length and content, so each upload can be matched to its stored
        // URL by its bytes.
        byte[][] images = {{1, 2, 3}, {4, 5, 6, 7}};
        for (byte[] image : images) {
            pickFromAlbum(send, R.id.add_image, image);
        }
        GridView grid = send.findViewById(R.id.gridView_coupon);
        // A photo whose crop is cancelled adds nothing, so the grid still holds the two album
        // images.
        takePhotoAndCancelCrop(send, R.id.add_image);   // 取消了裁剪：不多一张
        assertEquals(2, grid.getAdapter().getCount());
        send.findViewById(R.id.coupon_commit).performClick();
        assertTrue(send.isFinishing());
        // Keys CouponImage0 and CouponImage1 hold the grid's URLs in grid order, and fetching each
        // URL returns exactly the bytes that were picked.
        for (int i = 0; i < 2; i++) {
            String url = SharedUtils.getInstance().getString("CouponImage" + i, "");
            assertEquals(grid.getAdapter().getItem(i), url);
            assertArrayEquals(images[i], server.client().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        }
        // 下次只传一张：门店设置不再带上次的第二张
        SendCoupon again = open(SendCoupon.class, null);
        pickFromAlbum(again, R.id.add_image, images[1]);
        again.findViewById(R.id.coupon_commit).performClick();
        assertEquals(((GridView) again.findViewById(R.id.gridView_coupon)).getAdapter().getItem(0),
                SharedUtils.getInstance().getString("CouponImage0", ""));
        assertEquals("", SharedUtils.getInstance().getString("CouponImage1", ""));
    }

    // ---- the checks the jobs rest on ----

    @Test
    public void favouriteNeedsALoginAndANetwork() throws Exception {
        // A null static token makes the page behave as logged out, so the tap shows no toast.
        MainActivity.token = null;
        MerchantStoresDetails details = details(0);
        details.findViewById(R.id.collection).performClick();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Once logged in but offline, the same page answers the tap with the failure toast.
        offline();
        details.findViewById(R.id.collection).performClick();
        idle();
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());

        // 离线时打开的详情没有数据：点收藏只提示失败
        MerchantStoresDetails blank = open(MerchantStoresDetails.class, null);
        int toasts = ShadowToast.shownToastCount();
        blank.findViewById(R.id.collection).performClick();
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSharePermissionIsTold() throws Exception {
        MerchantStoresDetails details = details(0);
        details.findViewById(R.id.img_yh).performClick();
        // This time QQ is chosen, and shareAnswer denies every permission the page asked for.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        shareAnswer(details, PackageManager.PERMISSION_DENIED);
        assertEquals("分享需要这些权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumWithoutStoragePermissionAsksForIt() throws Exception {
        // Storage permission is not granted in this test, so the album entry shows the permission
        // dialog.
        SendCoupon send = open(SendCoupon.class, null);
        send.findViewById(R.id.add_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pop_head_album).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("储存权限不可用", shadowOf(ask).getTitle().toString());
        // The dialog's positive button triggers the permission request, checked by its request
        // code 321.
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(321, shadowOf(send).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aSecondTapOnTheFirstCategoryClearsIt() throws Exception {
        MainActivity main = main();
        View grid = fragment(main, MerchantFragment.class).getView().findViewById(R.id.cvp_merchant_fg);
        // The first tap selects item 1; the second tap still toasts its name but clears the
        // selected colour.
        grid.findViewById(R.id.ll_item1).performClick();
        assertEquals(selected(), ((TextView) grid.findViewById(R.id.tv_name1)).getCurrentTextColor());
        grid.findViewById(R.id.ll_item1).performClick();
        assertEquals("美食", ShadowToast.getTextOfLatestToast());
        assertTrue(selected() != ((TextView) grid.findViewById(R.id.tv_name1)).getCurrentTextColor());
    }

    // ---- helpers ----

    /** 演示账号申请第二家门店（在科技园停车场，两张优惠券），运营审核通过 */
    private void secondShop() throws Exception {
        // The token is fetched directly over HTTP, without going through the login screen.
        String token = token(DEMO_MOBILE, DEMO_PASSWORD);
        // Fields and values alternate, name then value; the same array is posted to both apply and
        // set, and img4 and img5 become the two coupon images.
        String[] shop = {"token", token, "name", "科技园咖啡", "address", "高新南七道1号", "introduce", "手冲咖啡",
                "condition", "满30元减5元", "business_scope", "科技园停车场", "img", "/files/seed/shop1.png",
                "business_license", "/files/seed/l.png", "management", "/files/seed/m.png", "identity", "/files/seed/i.png",
                "start_time", "09 : 00", "ent_time", "21 : 00", "img4", "/files/seed/c1.png", "img5", "/files/seed/c2.png"};
        // Apply must answer code 1; approveShop then approves the demo account's shop before
        // /app/shop/set is posted, which must also answer 1.
        assertEquals(1, post("/app/shop/apply", shop).get("code").getAsInt());
        server.approveShop(DEMO_MOBILE);
        assertEquals(1, post("/app/shop/set", shop).get("code").getAsInt());
    }

    /** 商家买一批商家卡，把二维码发给演示车主和管理员（他先加一辆车），两人扫码领取 */
    private void claimCards() throws Exception {
        // paidBatch gives the merchant a paid batch of cards that giveQr can hand out.
        paidBatch(server);
        // The owner adds plate 粤B30003, which later appears as the second row in StoreCardExamine.
        post("/app/car/add", "token", token(OWNER_MOBILE, PASSWORD), "plate_no", "粤B30003");
        // The demo user claims first, then the owner, each with a fresh QR; this order gives the
        // demo plate row 0 and the owner's plate row 1.
        for (String user : new String[]{DEMO_MOBILE, OWNER_MOBILE}) {
            String qr = giveQr();
            login(user, user.equals(DEMO_MOBILE) ? DEMO_PASSWORD : PASSWORD);
            receive(server, qr);
        }
    }

    private String token(String mobile, String password) throws Exception {
        // The token is read from the login answer's data object; a refused login would have no
        // data and fail here.
        return post("/app/login/login", "mobile", mobile, "password", password).getAsJsonObject("data").get("token").getAsString();
    }

    private JsonObject post(String path, String... kv) throws Exception {
        // This passes this test's server to the shared post helper, with the path and the
        // alternating name and value pairs.
        return AppTestSupport.post(server, path, kv);
    }

    /** 在商家门店页点第 row 行，打开它启动的详情页 */
    private MerchantStoresDetails details(int row) throws Exception {
        // Each call builds a new MainActivity, so repeated calls never share one details page.
        MainActivity main = main();
        RecyclerView rows = fragment(main, MerchantFragment.class).getView().findViewById(R.id.rv_merchant_fg);
        return open(MerchantStoresDetails.class, tap(row(rows, row)));
    }

    /** 系统答复分享前申请的权限 */
    private static void shareAnswer(MerchantStoresDetails details, int grant) {
        // The helper reuses exactly the permissions the page requested and fills every result with
        // the same answer.
        String[] asked = shadowOf(details).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, grant);
        // It passes 123 as the request code rather than the code the page recorded.
        details.onRequestPermissionsResult(123, asked, results);
    }

    private static int selected() {
        // The selected state is detected by comparing a TextView's colour with cam_blue.
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color.cam_blue);
    }
}
