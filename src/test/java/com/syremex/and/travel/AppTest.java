package com.syremex.and.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in back end runs on this machine, and the settings point the app at it before
 * Robolectric creates LocationApplication from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    /** Each test class gets a back end of its own, so orders and drivers left by another class don't reach it. */
    @BeforeClass
    public static void startBackEnd() throws Exception {
        if (server != null) server.stop();
        server = StandInServer.start(0, 0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.httpPort());
        System.setProperty("push.host", "127.0.0.1");
        System.setProperty("push.port", String.valueOf(server.pushPort()));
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

    /** Posts through the app's VolleyRequestUtil to API + path and waits for the reply. */
    public static JSONObject post(String path, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        final JSONObject[] reply = new JSONObject[1];
        LocationApplication context = LocationApplication.getInstance();
        VolleyRequestUtil.RequestPost(context, "http://app.example/appdev/rest/api" + path, "", params,
                new VolleyListenerInterface(context) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        reply[0] = result;
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        throw new AssertionError(error);
                    }
                });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Logs in at the back end with the code it issued, and stores the user as UserLoginActivity does. */
    public static String signIn(String phone) throws Exception {
        post("/user/sendCode", "phone", phone);
        JSONObject data = post("/user/login", "phone", phone, "code", server.codeFor(phone)).getJSONObject("data");
        LocationApplication.setUserInfo(data.optString("username"), data.getString("uid"), data.optString("nikename"),
                data.optString("userHeader"));
        return data.getString("uid");
    }
}
