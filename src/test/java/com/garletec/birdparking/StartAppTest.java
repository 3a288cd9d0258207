/*
 * Runs the app's start path end to end: FlashActivity is built, the main looper is advanced past
 * its delay, and MainActivity is built from the Intent the splash started. The home list's Park
 * rows after its header views are printed nearest first, and the assert needs 科技园停车场 at the top.
 * The decor view is then drawn with native graphics into target/home.png, whose path is printed.
 */
package com.garletec.birdparking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garletec.birdparking.common.entity.Park;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): the backend stand-in runs with its seed, location is on, FlashActivity
 * hands over to MainActivity, and the home tab is drawn to target/home.png and printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * JUnit makes a new instance for each test, so the test gets its own server, stopped after it.
     */
    private final BackendServer server = AppTestSupport.server();

    @After
    public void stop() {
        server.stop();
        AppTestSupport.closeWindows();
    }

    @Test
    public void startsAtTheSplashAndShowsTheNearestParksOnTheHomeTab() throws Exception {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // 1600 ms of looper time passes the splash delay, so the start of MainActivity is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestSupport.idle();
        ListView list = (ListView) main.findViewById(R.id.rv_fg_home);
        StringBuilder shown = new StringBuilder();
        // Counting starts after the header views, so position i holds a Park.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Park park = (Park) list.getItemAtPosition(i);
            shown.append(park.getName()).append("  ").append(park.getDistance()).append("m  ")
                    .append(park.getPrice()).append("元/小时\n");
        }
        System.out.println("首页停车场（由近到远）:\n" + shown);
        assertTrue(shown.toString(), shown.toString().startsWith("科技园停车场"));

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; GraphicsMode NATIVE is what makes
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("首页截图: " + png.getAbsolutePath());
    }
}
