package com.syremex.and.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.netty.PushClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in back end runs on this machine, and the settings point the app at it before
 * Robolectric creates LocationApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, 0);
            System.setProperty("server.url", "http://127.0.0.1:" + server.httpPort());
            System.setProperty("push.host", "127.0.0.1");
            System.setProperty("push.port", String.valueOf(server.pushPort()));
        }
    }

    @After
    public void stopApp() {
        LocationApplication application = LocationApplication.getInstance();
        if (application != null) {
            application.stopTimer();
            PushClient.close();
        }
    }

    /** Runs the main looper, letting replies from the back end arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
