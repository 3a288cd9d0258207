/*
 * Robolectric tests that walk through account and car flows the way a user would: user center,
 * login, registration, password reset, settings, profile and car management. Each test talks to
 * its own BackendServer. Helpers from AppTestSupport open activities, log in, tap views and wait
 * for background work. Most steps click a view and then check the activity it started, the latest
 * toast or what SharedUtils stored. The server is stopped and leftover windows are closed after
 * each test, so one test's state does not carry into the next.
 */
package com.garletec.birdparking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garletec.birdparking.park.activity.ParkingInfoActivity;
import com.garletec.birdparking.parking_pay.activity.BillActivity;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.activity.AboutUsActivity;
import com.garletec.birdparking.users.activity.AddBusiness;
import com.garletec.birdparking.users.activity.AddCar;
import com.garletec.birdparking.users.activity.ManagerCarActivity;
import com.garletec.birdparking.users.activity.MyPurchaseBisCard;
import com.garletec.birdparking.users.activity.PhoneRegisterActivity;
import com.garletec.birdparking.users.activity.ResetPasswordActivity;
import com.garletec.birdparking.users.activity.UserInfoActivity;
import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.activity.UserSettingActivity;
import com.garletec.birdparking.users.fragment.UserCenterFragment;
import com.garletec.birdparking.users.utils.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.garletec.birdparking.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J29-J37 (user center, log in, register, password, settings, profile, cars), each started
 * where a user starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCarJobsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     */
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        server.stop();
        // Closing open popups and dialogs keeps them from being reported as the latest window in
        // the next test.
        closeWindows();
    }

    @Test
    public void j29_userCenterGatesRowsByLoginAndRole() throws Exception {
        // A guest sees the login label, and the gated rows open the login screen instead of their
        // own target.
        MainActivity guest = main();
        View v = center(guest);
        assertEquals("登录 / 注册", ((TextView) v.findViewById(R.id.tv_user_login)).getText().toString());
        started(v, R.id.ll_vehicle_management, UserLoginActivity.class);
        started(v, R.id.ll_setting, UserLoginActivity.class);

        // A fresh MainActivity is built after each login so the user center is created with that
        // account's stored role.
        login(DEMO_MOBILE, DEMO_PASSWORD);
        MainActivity user = main();
        v = center(user);
        assertEquals("小鸟车主", ((TextView) v.findViewById(R.id.tv_user_login)).getText().toString());
        started(v, R.id.ll_add_Sj, AddBusiness.class);
        // A regular user may apply to become a merchant, but merchant-only rows just show a toast
        // and the admin row stays hidden.
        assertToast(v, R.id.ll_mine_card, "您还不是商家");
        assertToast(v, R.id.ll_store_setting, "您还没有门店，请先成为为商家申请门店");
        assertEquals(View.GONE, v.findViewById(R.id.admin).getVisibility());

        // For the merchant account the label shows the shop name and the card list opens, while
        // applying again is refused.
        login(MERCHANT_MOBILE, PASSWORD);
        MainActivity merchant = main();
        v = center(merchant);
        assertEquals("海岸城咖啡", ((TextView) v.findViewById(R.id.tv_user_login)).getText().toString());
        started(v, R.id.ll_mine_card, MyPurchaseBisCard.class);
        assertToast(v, R.id.ll_add_Sj, "您已经是商家了");

        // For the owner account the admin row is visible and park info opens, but buying cards
        // still requires merchant status.
        login(OWNER_MOBILE, PASSWORD);
        MainActivity owner = main();
        v = center(owner);
        assertEquals(View.VISIBLE, v.findViewById(R.id.admin).getVisibility());
        started(v, R.id.ll_park_info, ParkingInfoActivity.class);
        assertToast(v, R.id.ll_buy_card, "您还不是商家");
    }

    @Test
    public void j30_logInWithTheTypedAccountAndNotWithEmptyFields() throws Exception {
        MainActivity guest = main();
        // started returns the intent that a click launched, and open builds the screen from it, so
        // the login screen receives what the user center sent.
        Intent toLogin = started(center(guest), R.id.tv_user_login, UserLoginActivity.class);
        UserLoginActivity screen = open(UserLoginActivity.class, toLogin);
        // A successful login returns to MainActivity, finishes the login screen and stores mobile,
        // nickname, sex and role.
        assertEquals(MainActivity.class.getName(), logIn(screen, MERCHANT_MOBILE, PASSWORD));
        assertTrue(screen.isFinishing());
        assertStored(MERCHANT_MOBILE, "海岸城咖啡", "女", "2");

        // Empty fields start nothing; a toast appears and the account stored earlier is left
        // untouched.
        assertNull(logIn(open(UserLoginActivity.class, toLogin), "", ""));
        assertEquals("请检查账号密码是否正确", ShadowToast.getTextOfLatestToast());
        assertStored(MERCHANT_MOBILE, "海岸城咖啡", "女", "2");
    }

    @Test
    public void j31_registerAPhoneWithTheSmsCodeThenLogIn() throws Exception {
        Intent toRegister = started(decor(open(UserLoginActivity.class, null)), R.id.bt_user_register, PhoneRegisterActivity.class);
        PhoneRegisterActivity screen = open(PhoneRegisterActivity.class, toRegister);
        // Registration returns to the login screen. Logging in afterwards stores the server's
        // default nickname and role "1", and sex is not compared.
        assertEquals(UserLoginActivity.class.getName(), register(screen, "13900000001", true, "abc123"));
        login("13900000001", "abc123");
        assertStored("13900000001", "用户0001", null, "1");
    }

    @Test
    public void j32_changeThePasswordFromSettingsOrForgotPassword() throws Exception {
        // Forgot-password must be reachable from the login screen before signing in; the actual
        // change then goes through settings.
        started(decor(open(UserLoginActivity.class, null)), R.id.tv_forgot_password, ResetPasswordActivity.class);
        login(MERCHANT_MOBILE, PASSWORD);
        UserSettingActivity settings = open(UserSettingActivity.class, started(center(main()), R.id.ll_setting, UserSettingActivity.class));
        Intent fromSettings = started(decor(settings), R.id.rl_reset_password, ResetPasswordActivity.class);
        assertEquals(UserLoginActivity.class.getName(), resetPassword(open(ResetPasswordActivity.class, fromSettings), MERCHANT_MOBILE, true, "newpass2", "newpass2"));

        // The new password works, and the old one is then rejected with the same toast as any
        // wrong login.
        login(MERCHANT_MOBILE, "newpass2");
        assertStored(MERCHANT_MOBILE, "海岸城咖啡", "女", "2");
        assertNull(logIn(open(UserLoginActivity.class, null), MERCHANT_MOBILE, PASSWORD));
        assertEquals("请检查账号密码是否正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j33_settingsShowTheVersionOpenAboutUsAndLogOut() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        MainActivity main = main();
        UserSettingActivity settings = open(UserSettingActivity.class,
                started(center(main), R.id.ll_setting, UserSettingActivity.class));
        // Version and the about screen are checked before logging out, because logging out
        // finishes the settings screen.
        assertEquals("1.0", text(settings, R.id.tv_version));
        AboutUsActivity about = open(AboutUsActivity.class,
                started(decor(settings), R.id.rl_about_us, AboutUsActivity.class));
        assertEquals("关于我们", text(about, R.id.tv_title));

        // Logging out opens login, finishes both settings and the main screen, and clears the
        // token. A new main screen then gates settings again.
        started(decor(settings), R.id.btn_log_out, UserLoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(SharedUtils.getInstance().getString("token"));
        MainActivity again = main();
        started(center(again), R.id.ll_setting, UserLoginActivity.class);
    }

    @Test
    public void j34_profileSavesNicknameSexAndPhoto() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        MainActivity main = main();
        Intent toProfile = started(center(main), R.id.iv_head_portrait, UserInfoActivity.class);
        UserInfoActivity profile = open(UserInfoActivity.class, toProfile);
        assertEquals("小鸟车主", text(profile, R.id.tv_user_nick));
        assertEquals("男", text(profile, R.id.tv_user_sex));

        // Nickname and sex are changed through popups and a photo is picked from the album. Saving
        // returns to main and stores an image URL under the server's upload path.
        profile.findViewById(R.id.modify_name).performClick();
        View pop = latestPopup().getContentView();
        ((EditText) pop.findViewById(R.id.pop_update_name)).setText("阿鸟");
        pop.findViewById(R.id.pop_name_ok).performClick();
        profile.findViewById(R.id.modify_sex).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_sex_nv).performClick();
        pickFromAlbum(profile, R.id.iv_user_head, new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        started(decor(profile), R.id.btn_sure, MainActivity.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String photo = SharedUtils.getInstance().getString("imgPath");
        assertTrue(photo, photo.startsWith(server.baseUrl() + "/files/upload/"));

        // 再次打开：显示的是“女”，改回“男”后连存两次仍是“男”
        profile = open(UserInfoActivity.class, toProfile);
        assertEquals("阿鸟", text(profile, R.id.tv_user_nick));
        assertEquals("女", text(profile, R.id.tv_user_sex));
        profile.findViewById(R.id.modify_sex).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_sex_nan).performClick();
        profile.findViewById(R.id.btn_sure).performClick();
        // Waits for the save request to finish before reopening, so the next screen reads the
        // saved profile.
        idle();
        profile = open(UserInfoActivity.class, toProfile);
        profile.findViewById(R.id.btn_sure).performClick();
        idle();

        // Logging in again reloads the profile from the server, so the stored values show what the
        // server kept. The photo URL stays the same after saves that changed only the sex.
        login(DEMO_MOBILE, DEMO_PASSWORD);
        assertStored(DEMO_MOBILE, "阿鸟", "男", "1");
        assertEquals(photo, SharedUtils.getInstance().getString("imgPath"));

        // 拍照后取消裁剪：不上传，头像不变
        profile = open(UserInfoActivity.class, toProfile);
        takePhotoAndCancelCrop(profile, R.id.iv_user_head);
        profile.findViewById(R.id.btn_sure).performClick();
        idle();
        assertEquals(photo, SharedUtils.getInstance().getString("imgPath"));
    }

    @Test
    public void j35_myCarsListAndDeleteOne() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        MainActivity main = main();
        Intent toCars = started(center(main), R.id.ll_vehicle_management, ManagerCarActivity.class);
        ManagerCarActivity cars = open(ManagerCarActivity.class, toCars);
        // Plates are shown masked, keeping only the province and the last two characters: 粤B12345
        // becomes "粤 *·* * * 45".
        assertEquals(Arrays.asList("粤 *·* * * 45", "粤 *·* * * 8D"), plates(cars));
        // 不是选车模式：点车牌不返回
        row(cars, 0).findViewById(R.id.car_card).performClick();
        assertFalse(cars.isFinishing());

        // The more button asks for confirmation with the full plate. After confirming, reopening
        // the list shows that the deletion was kept.
        row(cars, 0).findViewById(R.id.carPlate_more).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除车牌为：粤B12345么？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("粤 *·* * * 8D"), plates(cars));
        assertEquals(Arrays.asList("粤 *·* * * 8D"), plates(open(ManagerCarActivity.class, toCars)));
    }

    @Test
    public void j36_j37_addANewEnergyCarWithThePlateKeyboardAndPickItForAPayment() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        MainActivity main = main();
        ParkingPayActivity pay = open(ParkingPayActivity.class, started(center(main), R.id.ll_park_pay, ParkingPayActivity.class));
        ManagerCarActivity cars = open(ManagerCarActivity.class, pickCar(pay).intent);
        Intent toAdd = started(decor(cars), R.id.tv_add_plate, AddCar.class);
        // Tapping add finishes the list, so the add screen's result starts a new list.
        assertTrue(cars.isFinishing());
        AddCar add = open(AddCar.class, toAdd);
        // Tapping the prefix field shows the plate keyboard; pressing a province key and then a
        // letter fills exactly two characters.
        add.findViewById(R.id.et_plate_letter).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.keyboard_view).getVisibility());
        KeyboardView keyboard = add.findViewById(R.id.keyboard_view);
        press(keyboard, "粤");
        press(keyboard, "B");
        assertEquals("粤B", text(add, R.id.et_plate_letter));
        ((EditText) add.findViewById(R.id.et_plate_title)).setText("D66789");
        cars = open(ManagerCarActivity.class, started(decor(add), R.id.bt_add_car, ManagerCarActivity.class));
        assertEquals(Arrays.asList("粤 *·* * * 45", "粤 *·* * * 8D", "粤 *·* * * 89"), plates(cars));

        // 回到缴费页再选车：点新能源车牌，缴费页拿回整个车牌
        ShadowActivity.IntentForResult pick = pickCar(pay);
        cars = open(ManagerCarActivity.class, pick.intent);
        row(cars, 2).findViewById(R.id.car_card).performClick();
        assertTrue(cars.isFinishing());
        // 20 is the result code the list returns in pick mode. The result is passed back to the
        // payment page by hand, because Robolectric does not deliver it between the two screens.
        assertEquals(20, shadowOf(cars).getResultCode());
        shadowOf(pay).receiveResult(pick.intent, 20, shadowOf(cars).getResultIntent());
        // The payment page splits the picked plate back into its two-character prefix and the
        // rest.
        assertEquals("粤B", text(pay, R.id.et_plate_letter));
        assertEquals("D66789", text(pay, R.id.et_plate_title));

        // Once the car is recorded as entering, committing payment for that plate opens the bill
        // screen.
        server.carEnters("粤BD66789", 1, "20260101090000");
        started(decor(pay), R.id.tv_commit, BillActivity.class);
    }

    // ---- 规则和出错的分支 ----

    @Test
    public void registerAndResetPasswordShowTheServersReason() throws Exception {
        // Server validation messages reach the user as toasts. A three-character password and a
        // wrong SMS code each start nothing.
        assertNull(register(open(PhoneRegisterActivity.class, null), "13900000003", true, "abc"));
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        assertNull(resetPassword(open(ResetPasswordActivity.class, null), DEMO_MOBILE, false, "newpass1", "newpass1"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addCarWithAnEmptyPlateOnlyWarns() throws Exception {
        login(DEMO_MOBILE, DEMO_PASSWORD);
        AddCar add = open(AddCar.class, null);
        ((EditText) add.findViewById(R.id.et_plate_title)).setText("12399");
        assertNull(tap(add.findViewById(R.id.bt_add_car)));
        assertEquals("请输入车牌号后添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOwnerWithoutCarsSeesTheEmptyNote() throws Exception {
        login(OWNER_MOBILE, PASSWORD);
        ManagerCarActivity cars = open(ManagerCarActivity.class, null);
        // This account has no cars, so the empty-state view shows and the list has no rows.
        assertEquals(View.VISIBLE, cars.findViewById(R.id.noFrame).getVisibility());
        assertEquals(0, plates(cars).size());
    }

    // ---- 小工具 ----

    /** 主界面“我的”页的视图 */
    private static View center(MainActivity main) {
        // Switches to the user tab first, so the fragment exists before its view is read.
        main.findViewById(R.id.tv_user).performClick();
        return fragment(main, UserCenterFragment.class).getView();
    }

    private static String name(Intent intent) {
        // null when a tap started nothing, which lets tests use assertNull on rejected
        // submissions.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void assertToast(View root, int id, String toast) {
        root.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** 在登录界面填账号密码、点登录；返回随后启动的界面 */
    private static String logIn(UserLoginActivity screen, String mobile, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_user_phone)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_user_password)).setText(password);
        return name(tap(screen.findViewById(R.id.tv_user_login)));
    }

    /** 登录后存下的账号；sex 为 null 时不比 */
    private static void assertStored(String mobile, String nick, String sex, String role) {
        SharedUtils s = SharedUtils.getInstance();
        assertEquals(Arrays.asList(mobile, nick, sex, role),
                Arrays.asList(s.getString("mobile"), s.getString("nick_name"), sex == null ? null : s.getString("sex"), s.getString("role")));
        assertTrue(s.getString("token").length() > 0);
    }

    /** 填手机号（要验证码时先取码，读短信），填密码，点注册；返回注册后启动的界面 */
    private String register(PhoneRegisterActivity screen, String phone, boolean sms, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_register_phone)).setText(phone);
        // Requesting a code and waiting idle lets the server record the SMS before lastSms reads
        // it.
        if (sms) {
            screen.findViewById(R.id.bt_obtain_code).performClick();
            idle();
            ((EditText) screen.findViewById(R.id.et_register_ymz)).setText(server.lastSms(phone));
        }
        ((EditText) screen.findViewById(R.id.et_register_password)).setText(password);
        return name(tap(screen.findViewById(R.id.btn_user_register)));
    }

    private String resetPassword(ResetPasswordActivity screen, String phone, boolean sms, String password, String again) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_user_phone)).setText(phone);
        // A code is always requested. With sms false, "x" is typed as the code to get the server's
        // rejection.
        screen.findViewById(R.id.btn_send_code).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.et_user_code)).setText(sms ? server.lastSms(phone) : "x");
        ((EditText) screen.findViewById(R.id.et_user_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(again);
        return name(tap(screen.findViewById(R.id.btn_submit)));
    }

    /** 缴费页点“选择车辆”：它为结果打开的车辆列表须是选车模式 */
    private static ShadowActivity.IntentForResult pickCar(ParkingPayActivity pay) {
        pay.findViewById(R.id.tv_choose_card).performClick();
        // Keeps the request for a result so a test can later feed the car list's result back to
        // the payment page.
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals("pay", pick.intent.getStringExtra("type"));
        return pick;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(ManagerCarActivity cars, int i) {
        return AppTestSupport.row((RecyclerView) cars.findViewById(R.id.rv_plate_num), i);
    }

    /** 车辆列表各行显示的车牌 */
    private static List<String> plates(ManagerCarActivity cars) {
        RecyclerView rv = (RecyclerView) cars.findViewById(R.id.rv_plate_num);
        List<String> shown = new ArrayList<>();
        // Reads each bound row through rowText, so the test sees exactly the masked text on
        // screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.add(rowText(rv, i, R.id.carPlate));
        }
        return shown;
    }
}
