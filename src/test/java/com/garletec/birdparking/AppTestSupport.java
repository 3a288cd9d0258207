/*
 * Drives the app under Robolectric against a local backend. server() installs into OkGo an OkHttp
 * client whose first interceptor fails any non-https call and records, by URL path, the last form
 * the app posted and the last answer it got; sent() and answer() read those records. Most helpers
 * that open screens, log in or tap end in idle(), which pumps the main looper until that client's
 * dispatcher has no running or queued calls. The client, the two records and the list of open
 * MainActivities are static and outlive a test, so server() resets them at the start of each one.
 * Higher-level flows such as paying for a stay, buying packages or merchant cards, and giving and
 * receiving a card by QR code chain these steps together.
 */
package com.garletec.birdparking;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletec.birdparking.merchant_stores.activity.WebView;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.parking_pay.activity.ParkingPayActivity;
import com.garletec.birdparking.users.activity.MyPurchaseBisCard;
import com.garletec.birdparking.users.activity.PurchaseBisCardActivity;
import com.garletec.birdparking.users.activity.ScanCodeActivity;
import com.garletec.birdparking.users.activity.StopPackageActivity;
import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.fragment.NewPackageFragment;
import com.garletec.birdparking.users.fragment.UserCenterFragment;
import com.garletec.birdparking.users.utils.SharedUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the backend stand-in, location on, logging in through the login
 * screen, and waiting for requests and the main looper.
 */
public final class AppTestSupport {

    /**
     * Credentials typed into the login screen; batchOrder and giveQr log in with MERCHANT_MOBILE
     * and PASSWORD.
     */
    public static final String DEMO_MOBILE = "22222222222";
    public static final String DEMO_PASSWORD = "YOUR_DEMO_PASSWORD";
    public static final String MERCHANT_MOBILE = "13800000002";
    public static final String OWNER_MOBILE = "13800000003";
    public static final String PASSWORD = "123456";

    /**
     * Written into the installed WeChat package's metadata by installWeChat, then expected as the
     * class of the started pay intent by assertWeChatPays.
     */
    private static final String WECHAT_PAY_ENTRY = "com.tencent.mm.plugin.pay.PayEntryActivity";

    /**
     * The client OkGo currently uses, which idle() watches; server() and offline() replace it, and
     * it is null until one of them runs, in which case idle() only drains the looper.
     */
    private static OkHttpClient client;
    /**
     * Both maps are keyed by the URL's encoded path, with no host or query, and keep only the
     * latest entry per path; server() empties them.
     */
    private static final Map<String, String> answers = new HashMap<>();   // 路径 -> 服务器最近一次的答复
    private static final Map<String, Map<String, String>> forms = new HashMap<>();   // 路径 -> 应用最近一次发的表单
    /**
     * MainActivities created since the last closeMainActivities call; the callback registered
     * there adds them on create and removes them on destroy.
     */
    private static final List<MainActivity> mains = new ArrayList<>();

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in and points OkGo at it (refusing any request the app would send in
     * cleartext); location is on near the seed's park 1.
     */
    public static BackendServer server() {
        // Cancels the previous test's polling timers before the new server exists, and starts
        // tracking the MainActivities this test creates.
        closeMainActivities();
        BackendServer server = BackendServer.start();
        answers.clear();
        forms.clear();
        // Built from the server's own client so its routing to the local server stays in place;
        // index 0 puts the recorder ahead of every interceptor that client already has.
        OkHttpClient.Builder builder = server.client().newBuilder();
        // 排在把请求转给本机服务器之前，看到的是应用自己的地址
        builder.interceptors().add(0, chain -> {
            // 应用的接口请求都走 https；明文的请求在这里就失败，像没有网络一样
            if (!chain.request().url().isHttps()) {
                // The call fails with this IOException, so the app sees the same failure as a
                // network error.
                throw new IOException("cleartext " + chain.request().url());
            }
            // Only form bodies are recorded; a JSON or multipart body leaves forms unchanged, so
            // sent() still returns the previous form for that path, or null.
            if (chain.request().body() instanceof FormBody) {
                FormBody body = (FormBody) chain.request().body();
                Map<String, String> form = new HashMap<>();
                for (int i = 0; i < body.size(); i++) {
                    form.put(body.name(i), body.value(i));
                }
                forms.put(chain.request().url().encodedPath(), form);
            }
            // A request that throws further down records no answer, so answer() keeps the previous
            // one for that path.
            okhttp3.Response r = chain.proceed(chain.request());
            // peekBody copies the whole body without consuming it, so the app can still read the
            // response; error statuses are recorded too.
            answers.put(chain.request().url().encodedPath(), r.peekBody(Long.MAX_VALUE).string());
            return r;
        });
        client = builder.build();
        // Every OkGo request goes through this client from now on, and idle() counts calls on this
        // same dispatcher.
        OkGo.getInstance().setOkHttpClient(client);
        locationOn();
        return server;
    }

    /**
     * MainActivity asks /app/base/token every 2 s until it is destroyed, and tests leave it open:
     * stop the timers of those open, so that they don't poll with a token that a later login
     * replaces (an earlier test's application is gone, so its screens can't be destroyed).
     */
    private static void stopTimers() {
        // Reads MainActivity's private field "timer". Timer.cancel stops future runs, but a poll
        // that is already running still finishes.
        for (MainActivity main : mains) {
            ((Timer) ReflectionHelpers.getField(main, "timer")).cancel();
        }
        // Emptied so the list does not keep growing across tests.
        mains.clear();
    }

    /**
     * Takes down every window this test opened. A thread the app left running (a code countdown,
     * a late answer) then changes views that are no longer drawn, so it can't lay them out or run
     * their animations on the next test's clock.
     */
    public static void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Copied first because removeView changes the window list while it is being walked;
        // passing true removes each view at once instead of posting the removal.
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
    }

    /** Stops the timers of the MainActivities open and follows those this test opens. */
    public static void closeMainActivities() {
        stopTimers();
        // Each call registers another callback on the current application and none is ever
        // unregistered; if two are active, a MainActivity is listed twice, and cancelling its
        // timer a second time has no further effect.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    mains.add((MainActivity) activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping destroyed activities means a screen torn down in a test, such as the
                // one fromUserCenter closes, is not touched again by stopTimers.
                mains.remove(activity);
            }
        });
    }

    /** 应用最近一次向 path 发的表单 */
    public static Map<String, String> sent(String path) {
        // Null when the app has not posted a form body to path since server().
        return forms.get(path);
    }

    /** 服务器对应用最近一次请求 path 的答复 */
    public static String answer(String path) {
        // Null when the app has made no recorded request to path since server().
        return answers.get(path);
    }

    /** Every request fails at once, without leaving the machine. */
    public static void offline() {
        // This client has no link to the server, so nothing is recorded; because the static client
        // is replaced, idle() now watches this one and sees each call end at once.
        client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                throw new IOException("offline");
            }
        }).build();
        OkGo.getInstance().setOkHttpClient(client);
    }

    /** Location permission granted, GPS on, and a position beside the seed's park 1. */
    public static void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Both coarse and fine location are granted, so a check for either one passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5408);
        location.setLongitude(113.9436);
        location.setTime(System.currentTimeMillis());
        // The fix is timestamped now and becomes the last known GPS location, and listeners
        // already registered for GPS receive it.
        shadowOf(lm).simulateLocation(location);
    }

    /** Logs in by typing into the login screen and tapping 登录; returns the stored token. */
    public static String login(String mobile, String password) throws InterruptedException {
        // Stops the old MainActivities from polling before this login stores a new token.
        stopTimers();
        // setup() takes the screen through create, start and resume, so its views exist and accept
        // text.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        // The click sends the login request; idle() then waits for the answer and for the
        // callbacks that store the token.
        login.findViewById(R.id.tv_user_login).performClick();
        idle();
        // Copies the stored values into MainActivity's static fields, which screens built later
        // read; role falls back to "1" when none was stored.
        MainActivity.token = SharedUtils.getInstance().getString("token");
        MainActivity.role = SharedUtils.getInstance().getString("role", "1");
        return MainActivity.token;
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void idle() throws InterruptedException {
        // At most 400 rounds with a 10 ms sleep each, so a call still running after roughly 4 s,
        // plus looper time, fails the test.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A call counts while it is queued or running on OkHttp's dispatcher; results that a
            // finished call posts to the main thread are run by the next idle.
            if (client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0) {
                // Waits, idles again and checks a second time, because a callback run by the first
                // idle can start a follow-up call: after a login answer starts a second request,
                // the second check sees it and the loop goes on.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                if (client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("requests still running");
    }

    /** A request to the server that is not the app's own (another phone, an earlier step); the answer's JSON. */
    public static JsonObject post(BackendServer server, String path, String... kv) throws IOException {
        // kv holds name, value pairs; an odd count throws ArrayIndexOutOfBoundsException when the
        // last name is added.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // Sent through the server's own client rather than the recording one, so it never shows up
        // in sent() or answer() and idle() does not count it.
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (okhttp3.Response response = server.client().newCall(request).execute()) {
            // The body has to be a JSON object; any other JSON makes getAsJsonObject throw.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A time minutes ago, as the gate reports it. */
    public static String minutesAgo(double minutes) {
        // Formatted in the default time zone; the cast keeps whole milliseconds, so 1.5 minutes is
        // 90000 ms, and 90 minutes before 12:00:00 gives a time ending in 103000.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - (long) (minutes * 60000)));
    }

    /**
     * Taps opener, then 相册 in the popup it shows, and answers the gallery with a picture file
     * holding content, as the system's gallery does (the picked image's DATA column is its path).
     */
    public static File pickFromAlbum(Activity activity, int opener, byte[] content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front so the tap goes straight on to the popup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(opener).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_head_album).performClick();
        // Taking the start request lets receiveResult answer with its request code, the way a real
        // result comes back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = File.createTempFile("picked", ".jpg");
        Files.write(file.toPath(), content);
        // The authority is made up; only this URI is wired to the cursor below, so the app's query
        // on the returned data must use it unchanged.
        Uri uri = Uri.parse("content://gallery.example/images/" + file.getName());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // One row whose DATA column holds the temp file's path, so the app reads the picture from
        // disk.
        cursor.setResults(new Object[][]{{file.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return file;
    }

    /**
     * Taps opener, then 拍照 in the popup; the camera answers with a photo and the crop screen is
     * left with back. Robolectric's media store refuses the DATA column that the app files the
     * photo under, so a provider that only hands out an entry stands in for it.
     */
    public static void takePhotoAndCancelCrop(Activity activity, int opener) throws InterruptedException {
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return ContentUris.withAppendedId(uri, 1);
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Registering under MediaStore.AUTHORITY sends every media-store URI the app resolves to
        // this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(opener).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_head_take).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture result carries no data; only the status answers the request.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Cancelling the crop ends the flow without a cropped image; idle() then runs whatever the
        // screen does next.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Taps the key labelled label on a plate keyboard. */
    public static void press(KeyboardView keyboard, String label) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // String.valueOf turns a null label into "null", so keys without a label never match
            // an ordinary label; the first matching key is pressed.
            if (label.equals(String.valueOf(key.label))) {
                // Key positions are measured inside the padding, so the padding is added; with
                // paddingLeft 0, x 100 and width 80 the tap lands at 140.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart, read as a single tap.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** 打开主界面，等它的请求回来 */
    public static MainActivity main() throws InterruptedException {
        // idle() waits for the screen's first requests; idleFor then moves the clock 100 ms ahead
        // so that short delayed posts run too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Forgets the screens main started while loading, so a later check sees only starts caused
        // by the test.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** 建好 intent 启动的界面（intent 须是打开 cls 的），等它的请求回来 */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        // With a null intent Robolectric builds a default one for cls; a non-null intent without a
        // component throws NullPointerException here.
        if (intent != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the first fragment of the activity's manager that is cls or a subclass of it; child
     * fragments nested in other fragments are not searched.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** 打开主界面的“我的”，点 rowId 那一行；返回它启动的界面（没有时为 null），主界面随后关掉 */
    public static Intent fromUserCenter(int rowId) throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Switches the main screen to the user center, whose fragment the next line looks up.
        main.get().findViewById(R.id.tv_user).performClick();
        Intent next = tap(fragment(main.get(), UserCenterFragment.class).getView().findViewById(rowId));
        // Destroying the screen cancels nothing by itself, but the lifecycle callback then drops
        // it from mains.
        main.pause().stop().destroy();
        return next;
    }

    /** 清掉已记下的启动，点一下 view，返回随后启动的界面（没有就是 null） */
    public static Intent tap(View view) throws InterruptedException {
        // Cleared first so only starts caused by this click are returned; if the click starts two
        // screens, the first one is returned.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 点一下 root 里的 id，它启动的须是 expected */
    public static Intent started(View root, int id, Class<?> expected) throws InterruptedException {
        Intent next = tap(root.findViewById(id));
        // A null intent is compared as null, so the failure shows the expected class name instead
        // of a NullPointerException.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    public static View row(ListView list, int position) {
        // Builds a fresh row without a convertView; it is not attached to the list, and clicks on
        // its children run whatever listeners the adapter set on it.
        return list.getAdapter().getView(position, null, list);
    }

    /** 第 position 行（列表先按一个高屏幕排好） */
    public static View row(RecyclerView rv, int position) {
        // Measures exactly 1080 by 6000 px; a row placed below 6000 px is not laid out and
        // findViewByPosition returns null for it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Same texts as texts(), read from a freshly built row.
     */
    public static String rowText(ListView list, int position, int id) {
        return texts(row(list, position), id);
    }

    public static String rowText(RecyclerView rv, int position, int id) {
        return texts(row(rv, position), id);
    }

    /** 点列表的第 position 行，返回它启动的界面 */
    public static Intent clickRow(ListView list, int position) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Runs the list's item click listener with a freshly built row and does not idle, so
        // requests started by the click may still be in flight.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** root 里这些 TextView 的字，空格隔开 */
    public static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A separator is added only once something has been written, so with texts "" and "A"
            // the result is "A", while "X" and "12345" give "X 12345".
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) root.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** 最近弹出的对话框里的列表 */
    public static ListView dialogList() {
        // Null when the latest dialog contains no ListView that has an adapter.
        return listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static ListView listIn(View v) {
        // Depth-first: returns the first ListView with an adapter. A ListView without one is still
        // a ViewGroup, so its children are searched instead.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** 点最近的对话框列表的第 position 行，等随后的请求回来 */
    public static void pickRow(int position) throws InterruptedException {
        // Idles first so a list filled by a request is complete before its row is clicked.
        idle();
        clickRow(dialogList(), position);
        idle();
    }

    /** 在最近的停车场对话框里点名为 name 的停车场 */
    public static void pickPark(String name) throws InterruptedException {
        idle();
        ListView list = dialogList();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item has to be a ParkNameList; the first exact name match is picked.
            if (name.equals(((ParkNameList) list.getItemAtPosition(i)).getName())) {
                pickRow(i);
                return;
            }
        }
        throw new AssertionError("no park " + name);
    }

    /** 下拉到位松手：转圈，并像手势结束时那样通知页面设下的监听 */
    public static void pullToRefresh(SwipeRefreshLayout swipe) throws InterruptedException {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
    }

    /** 列表拉到底后继续上拉 */
    public static void loadMore(ListView list, View swipe) throws InterruptedException {
        // Selecting the last row and advancing the clock 100 ms lets the list scroll to its end
        // before the drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Dragging from y 300 to y 100 moves upward, which is a pull-up at the bottom of the list.
        drag(swipe, 300, 100);
        idle();
    }

    public static void drag(View view, float fromY, float toY) {
        // Ten moves, 10 ms apart, each covering a tenth of the distance: for 300 to 100 they land
        // at 280, 260 and so on down to 100, then the up event comes at 120 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** 支付宝等在自己的线程里答复：等到 done 成立（最多约 3 秒） */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is checked before each round, so a condition that already holds returns without
        // sleeping; each round also runs idle(), so the wait can run past 3 s.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * 装上一个微信：包名 com.tencent.mm，签名是微信 SDK 自己核对的那个（从 SDK 里读），元数据里
     * 写着它的支付入口。
     */
    public static void installWeChat() throws ClassNotFoundException {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The signature string is read from the SDK class itself, so the SDK's own signature check
        // accepts this package.
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY_ENTRY);
        // Once installed, the package manager reports the package with this signature and
        // metadata.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** 应用付款后启动的微信支付入口须带着服务器对 path 答复的预支付单号 */
    public static void assertWeChatPays(String path) throws InterruptedException {
        // A null intent, when nothing was started, throws NullPointerException here.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm/" + WECHAT_PAY_ENTRY, wx.getComponent().flattenToString());
        // answer(path) has to hold JSON with a data object that contains prepayid.
        String prepay = JsonParser.parseString(answer(path)).getAsJsonObject().getAsJsonObject("data").get("prepayid").getAsString();
        assertEquals(prepay, wx.getStringExtra("_wxapi_payreq_prepayid"));
    }

    /**
     * 一辆车 minutes 分钟前进了停车场 parkId；已登录的用户在缴费页查到它的账单，支付平台随后通知
     * 已付。返回订单号。
     */
    public static String paidStay(BackendServer server, String plate, int parkId, int minutes) throws InterruptedException {
        // The backend records the car as having entered parkId at a time minutes ago, in the
        // gate's format.
        server.carEnters(plate, parkId, minutesAgo(minutes));
        // The plate is split into two fields: "AB12345" goes in as "AB" and "12345".
        ParkingPayActivity pay = open(ParkingPayActivity.class, null);
        ((EditText) pay.findViewById(R.id.et_plate_letter)).setText(plate.substring(0, 2));
        ((EditText) pay.findViewById(R.id.et_plate_title)).setText(plate.substring(2));
        // Commit has to start a screen that carries an order_sn extra, otherwise a
        // NullPointerException is thrown.
        String sn = tap(pay.findViewById(R.id.tv_commit)).getStringExtra("order_sn");
        // Reports the order as paid through the "alipay" channel; the helper fails if the server
        // does not accept it.
        assertTrue(server.paid(sn, "alipay"));
        return sn;
    }

    /** 已登录的用户在套餐页给 plate 买 park 的月卡；返回它打开的账单（ParkingBill） */
    public static Intent packageOrder(String park, String plate) throws InterruptedException {
        StopPackageActivity stop = open(StopPackageActivity.class, null);
        View page = fragment(stop, NewPackageFragment.class).getView();
        // Opens the park dialog, which pickPark waits for and then picks from.
        page.findViewById(R.id.tv_choose_park).performClick();
        pickPark(park);
        ((EditText) page.findViewById(R.id.et_plate_letter)).setText(plate.substring(0, 2));
        ((EditText) page.findViewById(R.id.et_plate_title)).setText(plate.substring(2));
        // The buy button has to start a screen; its intent is returned.
        return tap(page.findViewById(R.id.tv_buy_three));
    }

    /** 同上，支付平台随后通知已付 */
    public static void paidPackage(BackendServer server, String park, String plate) throws InterruptedException {
        assertTrue(server.paid(packageOrder(park, plate).getStringExtra("order_sn"), "alipay"));
    }

    /** 商家在“购买商家卡”里买海岸城的第 row 种商家卡；返回它打开的账单（ParkingBill） */
    public static Intent batchOrder(int row) throws InterruptedException {
        // Logs in as the merchant again each time, so the token in use is the merchant's.
        login(MERCHANT_MOBILE, PASSWORD);
        PurchaseBisCardActivity buy = open(PurchaseBisCardActivity.class, null);
        buy.findViewById(R.id.tv_choose_park).performClick();
        pickPark("海岸城地下停车场");
        // The pay button is taken from a freshly built row of the purchase list, not one attached
        // to the list.
        return tap(row((ListView) buy.findViewById(R.id.listView_purchase), row).findViewById(R.id.item_purchase_pay));
    }

    /** 商家买下一批 50 张 2 小时停车券（海岸城），支付平台随后通知已付 */
    public static void paidBatch(BackendServer server) throws InterruptedException {
        // Row 0 is the first kind of card in the list.
        assertTrue(server.paid(batchOrder(0).getStringExtra("order_sn"), "alipay"));
    }

    /** 商家在“我的商家卡”里点第一批卡的“赠送”；返回对话框里二维码的内容 */
    public static String giveQr() throws Exception {
        login(MERCHANT_MOBILE, PASSWORD);
        MyPurchaseBisCard mine = open(MyPurchaseBisCard.class, null);
        // Presses the give button of the first card row, then waits for the dialog holding the
        // code.
        row((ListView) mine.findViewById(R.id.listView_myPurchase), 0).findViewById(R.id.item_my_purchase_bt).performClick();
        idle();
        ImageView img = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img);
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // ARGB pixels, row by row; RGBLuminanceSource turns them into the grey levels the reader
        // needs.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // 应用画的是端正、无噪点的码，按 PURE_BARCODE 读，免得随机内容偶尔找不到定位块
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * 已登录的用户扫二维码，应用打开核验网页；Robolectric 的 WebView 不取网页，这里替它取一次
     * （领卡就发生在取网页时）。返回网页的地址。
     */
    public static String receive(BackendServer server, String qr) throws Exception {
        ScanCodeActivity scan = open(ScanCodeActivity.class, null);
        // Called directly, as if the camera had just read qr.
        scan.onScanQRCodeSuccess(qr);
        // open() checks that the screen the scan started is WebView before building it.
        WebView web = open(WebView.class, shadowOf(scan).getNextStartedActivity());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Fetched through the server's own client, so it is neither recorded nor counted by
        // idle(); the body is discarded and the response closed.
        server.client().newCall(new Request.Builder().url(url).build()).execute().close();
        return url;
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if the
        // activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
