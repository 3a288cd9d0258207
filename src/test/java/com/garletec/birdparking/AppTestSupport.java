package com.garletec.birdparking;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garletec.birdparking.users.activity.UserLoginActivity;
import com.garletec.birdparking.users.utils.SharedUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the backend stand-in, location on, logging in through the login
 * screen, and waiting for requests and the main looper.
 */
public final class AppTestSupport {

    public static final String DEMO_MOBILE = "22222222222";
    public static final String MERCHANT_MOBILE = "13800000002";
    public static final String OWNER_MOBILE = "13800000003";
    public static final String PASSWORD = "123456";

    private static OkHttpClient client;
    private static final List<MainActivity> mains = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Starts the backend stand-in and points OkGo at it; location is on near the seed's park 1. */
    public static BackendServer server() {
        try {
            closeMainActivities();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BackendServer server = BackendServer.start();
        client = server.client();
        OkGo.getInstance().setOkHttpClient(client);
        locationOn();
        return server;
    }

    /**
     * MainActivity asks /app/base/token every 2 s until it is destroyed, and tests leave it open:
     * stop the timers of those an earlier test opened, so that they don't poll with this test's
     * token (their own application is gone, so they can't be destroyed).
     */
    public static void closeMainActivities() throws ReflectiveOperationException {
        Field timer = MainActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        for (MainActivity main : mains) {
            ((Timer) timer.get(main)).cancel();
        }
        mains.clear();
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
                mains.remove(activity);
            }
        });
    }

    /** Every request fails at once, without leaving the machine. */
    public static void offline() {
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5408);
        location.setLongitude(113.9436);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** Logs in by typing into the login screen and tapping 登录; returns the stored token. */
    public static String login(String mobile, String password) throws InterruptedException {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        login.findViewById(R.id.tv_user_login).performClick();
        idle();
        MainActivity.token = SharedUtils.getInstance().getString("token");
        MainActivity.role = SharedUtils.getInstance().getString("role", "1");
        return MainActivity.token;
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0) {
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
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (okhttp3.Response response = server.client().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A time minutes ago, as the gate reports it. */
    public static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /**
     * Taps opener, then 相册 in the popup it shows, and answers the gallery with a picture file
     * holding content, as the system's gallery does (the picked image's DATA column is its path).
     */
    public static File pickFromAlbum(Activity activity, int opener, byte[] content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(opener).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_head_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = File.createTempFile("picked", ".jpg");
        Files.write(file.toPath(), content);
        Uri uri = Uri.parse("content://gallery.example/images/" + file.getName());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{file.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return file;
    }

    /** Taps the key labelled label on a plate keyboard. */
    public static void press(KeyboardView keyboard, String label) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
