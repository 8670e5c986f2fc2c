/*
 * The class setup starts the back end and publishes its HTTP address and push host and port as
 * system properties. The single test counts queued and finished Volley requests, then runs the
 * main looper in 10 ms steps until 20 steps in a row see no pending request and a known location,
 * or until 15 seconds pass. It then lays the window out at a fixed pixel size, draws it into a
 * bitmap, and stops the timer, the push client and the back end.
 */
package com.syremex.and.travel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.syremex.and.travel.activity.help.ConstantCache;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.netty.PushClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * The program's start (README "Start"), not a test: the host's part. It starts the stand-in back end, lets Robolectric
 * create LocationApplication from the manifest, launches MainActivity as a first-time user, waits until the home
 * screen's first requests are answered, prints the texts on the screen and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    private static StandInServer server;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        // Both port arguments are 0; the ports actually used are read back through httpPort() and
        // pushPort().
        server = StandInServer.start(0, 0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.httpPort());
        System.setProperty("push.host", "127.0.0.1");
        System.setProperty("push.port", String.valueOf(server.pushPort()));
    }

    @Test
    public void start() throws Exception {
        // Granted before the activity starts; the wait loop below also requires
        // ConstantCache.latLng to be set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AtomicInteger pending = new AtomicInteger();
        // The counter rises for each queued request and falls for each finished one, so 0 means
        // nothing is in flight.
        LocationApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        // quiet counts consecutive 10 ms steps with no pending request and a known location, and
        // any failing step resets it to 0. Twenty quiet steps, about 200 ms, end the wait, and so
        // does the 15-second deadline; after that the screen is captured as it stands.
        for (int quiet = 0; quiet < 20 && System.currentTimeMillis() < end;
                quiet = pending.get() == 0 && ConstantCache.latLng != null ? quiet + 1 : 0) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        View screen = activity.getWindow().getDecorView();
        // Printed before the forced layout below, so visibility is as the activity left it.
        printTexts(screen);
        // 1080×1920 pixels matches the 360×640 dp configuration at xxhdpi, which is 3 pixels per
        // dp.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());

        // The app's timer and push connection are stopped before the server, so neither is left
        // running once it is gone.
        LocationApplication.getInstance().stopTimer();
        PushClient.close();
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree. A TextView is printed only if it has text and is
        // never descended into; only groups are walked further.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
