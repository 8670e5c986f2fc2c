/*
 * Tests the application class against the test back end and the push channel, and checks the
 * histories and login data it stores. `received` counts messages of one type that `server` has
 * recorded. `restart` stops the running instance's timer and push client, then builds a second
 * instance on the same base context and runs its `onCreate`, so it reads what the first stored.
 * The tests cover start-up registration, a ping on writer idle, a Volley request answered, and a
 * push-requested login carrying the user's name and token but no password. They also cover the
 * city history capped at ten, the pickup history keyed by city, district and key, and user and
 * token persistence and clearing.
 */
package com.syremex.and.travel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.bean.CityBean;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.netty.handler.timeout.IdleStateEvent;

public class LocationApplicationTest extends AppTest {

    /** How many messages of the type reached the back end, from every test run so far. */
    private static int received(String type) {
        // The count spans every test so far, so callers compare it with a count taken before
        // acting rather than with a fixed number.
        int n = 0;
        for (Map<String, Object> message : server.received()) {
            if (type.equals(message.get("type"))) n++;
        }
        return n;
    }

    /** A second start of the app in the same process, reading what the first one stored. */
    private static LocationApplication restart() {
        LocationApplication first = LocationApplication.getInstance();
        // The first instance's timer and push connection are stopped, so only the new instance
        // runs them after its `onCreate`.
        first.stopTimer();
        PushClient.close();
        LocationApplication again = new LocationApplication();
        // `attachBaseContext` is protected on `ContextWrapper`, so reflection gives the new
        // instance the first one's base context, through which it reads the stored data.
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, again, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, first.getBaseContext()));
        again.onCreate();
        return again;
    }

    @Test
    public void startsAgainstTheBackEndRegistersOnPushAndIsAnswered() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LocationApplication);
        // Start-up counts as done once a REGISTER has reached the back end and the push bootstrap
        // holds a channel.
        waitFor(() -> received("REGISTER") > 0 && PushClient.getBootstrap().socketChannel != null);

        int pings = received("PING");
        // A writer-idle event fired down the channel pipeline makes the client send a PING, as an
        // idle timer would.
        PushClient.getBootstrap().socketChannel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
        waitFor(() -> received("PING") > pings);

        final JSONObject[] reply = new JSONObject[1];
        // A real POST through the app's helper and request queue; only its arrival at
        // `onMySuccess` is checked.
        VolleyRequestUtil.RequestPost(RuntimeEnvironment.getApplication(), "http://app.rideapp.example/appdev/rest/api/user/getVersion",
                "version", new HashMap<String, String>(), new VolleyListenerInterface(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        reply[0] = result;
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
        // the app's request queue reaches the back end that server.url names and hands its answer on
        waitFor(() -> reply[0] != null);
    }

    @Test
    public void aLoginAskedForOnPushIsAnsweredWithTheUsersOwnNameAndToken() throws Exception {
        String uid = signIn("13800000031");
        waitFor(() -> PushClient.getBootstrap().socketChannel != null);
        int logins = received("LOGIN");
        Map<String, Object> ask = new HashMap<>();
        ask.put("type", "LOGIN");
        // The back end pushes a LOGIN request to this user's channel, and the client answers with
        // a new LOGIN message.
        server.push(uid, ask);
        waitFor(() -> received("LOGIN") > logins);

        Map<String, Object> login = null;
        // The last LOGIN recorded is the newest, which is the answer to this push.
        for (Map<String, Object> message : server.received()) {
            if ("LOGIN".equals(message.get("type"))) login = message;
        }
        assertEquals("13800000031", login.get("userName"));
        assertTrue(LocationApplication.userToken != null);
        assertEquals(LocationApplication.userToken, login.get("accessToken"));
        assertNull(login.get("password"));
    }

    private static CityBean city(String name) {
        // Only the name varies between cities; its first character is also passed, in the position
        // after the name.
        return new CityBean("1", "c", "CN", "p", name, "d", "0", name.substring(0, 1), 0);
    }

    private static List<String> names(List<CityBean> cities) {
        List<String> names = new ArrayList<>();
        for (CityBean city : cities) names.add(city.getCity());
        return names;
    }

    @Test
    public void cityHistoryKeepsTenNewestFirstAndMovesAKnownCityToTheFront() {
        LocationApplication application = LocationApplication.getInstance();
        // C0 to C11, then C5 again. With ten kept, C0 and C1 fall off, and C5 moves to the front
        // without a second copy.
        for (int i = 0; i < 12; i++) application.putCity(city("C" + i));
        application.putCity(city("C5"));

        List<String> expected = new ArrayList<>();
        expected.add("C5");
        // This builds C5, C11, C10, C9, C8, C7, C6, C4, C3, C2: ten entries.
        for (int i = 11; i >= 2; i--) if (i != 5) expected.add("C" + i);
        assertEquals(expected, names(application.getCityBeanList()));
        // A new instance reading the same list shows that the order is stored, not only held in
        // memory.
        assertEquals(expected, names(restart().getCityBeanList()));
    }

    private static SuggestionResult.SuggestionInfo dot(String city, String district, String key) {
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.city = city;
        info.district = district;
        info.key = key;
        return info;
    }

    @Test
    public void pickupHistoryMatchesCityDistrictAndKeyAndSurvivesAReloadPastTen() {
        LocationApplication application = LocationApplication.getInstance();
        // Twelve Dongcheng stops come first. Stop 3 in Xicheng is then a new entry because its
        // district differs. Dongcheng Stop 3 again matches an existing entry on all three fields
        // and moves to the front.
        for (int i = 0; i < 12; i++) application.putDot(dot("Beijing", "Dongcheng", "Stop " + i));
        application.putDot(dot("Beijing", "Xicheng", "Stop 3"));
        application.putDot(dot("Beijing", "Dongcheng", "Stop 3"));

        List<SuggestionResult.SuggestionInfo> dots = restart().getDotBeanList();
        // Thirteen entries survive the reload, so this history is not cut at ten. The order is
        // Dongcheng Stop 3, Xicheng Stop 3, then Stop 11 down to Stop 0 without Stop 3, which puts
        // Stop 0 at index 12.
        assertEquals(13, dots.size());
        assertEquals("Dongcheng", dots.get(0).district);
        assertEquals("Stop 3", dots.get(0).key);
        assertEquals("Xicheng", dots.get(1).district);
        assertEquals("Stop 11", dots.get(2).key);
        assertEquals("Stop 0", dots.get(12).key);
    }

    @Test
    public void userAndTokensPersistAcrossAStartAndClearTogether() {
        // Values given to the setters come back as static fields after a restart.
        LocationApplication.setUserInfo("13800000000", "u1", "Ann", "/h.png");
        LocationApplication.setTokens("tok", "ref");
        restart();
        assertEquals("u1", LocationApplication.uid);
        assertEquals("Ann", LocationApplication.nickname);
        assertEquals("/h.png", LocationApplication.userHeader);
        assertEquals("tok", LocationApplication.userToken);

        // Setting nulls clears what was stored, so the next restart finds no user and no token.
        LocationApplication.setUserInfo(null, null, null, null);
        LocationApplication.setTokens(null, null);
        restart();
        assertNull(LocationApplication.uid);
        assertNull(LocationApplication.userToken);
    }
}
