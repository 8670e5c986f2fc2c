/*
 * Robolectric tests of sign-in and sign-out against the test server from AppTest. A user enters a
 * number, ticks the agreement and requests a code. The test reads that code from the server and
 * submits it, which leaves uid, username and token in LocationApplication's static fields. The
 * push link must then send pings that carry that token. Other tests check that bad input is
 * refused, and that either a stale token or a logout sends the app back to login. The helpers talk
 * to the back end directly over HTTP, and pinged scans what the server has received.
 */
package com.syremex.and.travel.activity.login;

import static com.syremex.and.travel.activity.person.UserCenterTest.click;
import static com.syremex.and.travel.activity.person.UserCenterTest.clickText;
import static com.syremex.and.travel.activity.person.UserCenterTest.latestDialog;
import static com.syremex.and.travel.activity.person.UserCenterTest.openUserCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.activity.person.UserCenterActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.netty.PushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.netty.handler.timeout.IdleStateEvent;

public class UserLoginActivityTest extends AppTest {

    private static UserLoginActivity codeStep(String phone) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The agreement is ticked before the number is submitted. The second test shows that
        // without it the code step stays hidden.
        click(login.cb_agreement);
        login.login_name.setText(phone);
        click(login.btn_login_next);
        return login;
    }

    /** A login from another device, straight at the back end, which makes this app's token stale. */
    private static void loginElsewhere(String phone) throws Exception {
        // A code has to be requested before the login call; codeFor returns the code the server
        // issued for that number.
        call("/user/sendCode", "phone=" + phone);
        call("/user/login", "phone=" + phone + "&code=" + server.codeFor(phone));
    }

    private static void call(String path, String body) throws Exception {
        // Both calls go to the server's HTTP port on loopback, under the /appdev/rest/api base
        // path.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/appdev/rest/api" + path).openConnection();
        // setDoOutput makes HttpURLConnection send the written form body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream completes the exchange and throws on an error status. Reading the whole
        // body ensures the send call has finished before the login call.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }

    private static boolean pinged(String token) {
        for (Map<String, Object> message : server.received()) {
            // token is the receiver of equals, so a message without an accessToken does not match.
            // token itself must not be null.
            if ("PING".equals(message.get("type")) && token.equals(message.get("accessToken"))) return true;
        }
        return false;
    }

    @Test
    public void logsInWithTheIssuedCodeAndLandsOnTheMapSignedIn() {
        String phone = "13800001111";
        UserLoginActivity login = codeStep(phone);
        // After the first press of next, the code layout is shown.
        assertEquals(View.VISIBLE, login.lay_login_code.getVisibility());
        click(login.btn_send_code);
        // The send button is disabled right after it is pressed.
        assertTrue(!login.btn_send_code.isEnabled());
        // The test waits until the server holds a code for this number before reading it.
        waitFor(() -> server.codeFor(phone) != null);
        login.text_input_code.setText(server.codeFor(phone));
        click(login.btn_login_next);
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // uid must equal the server's record for the number.
        assertEquals(server.user(phone).get("uid"), LocationApplication.uid);
        assertEquals(phone, LocationApplication.username);
        String token = LocationApplication.userToken;
        assertTrue(token != null && !token.isEmpty());

        // the push link now speaks for the signed-in user
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // Starting MainActivity opens the push link. The writer-idle event fired into its pipeline
        // makes the client act as if the link had gone quiet, without waiting for a real timeout.
        waitFor(PushClient::isOpen);
        PushClient.getBootstrap().socketChannel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
        // A PING carrying the new token shows the push link uses the signed-in user.
        waitFor(() -> pinged(token));
    }

    @Test
    public void refusesAnUntickedAgreementAnInvalidNumberAndAWrongCode() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The agreement is not ticked here, so next is refused with the unchecked-agreement
        // message.
        login.login_name.setText("13800002222");
        click(login.btn_login_next);
        assertEquals(login.getString(R.string.login_agreement_unchecked), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.lay_login_code.getVisibility());

        click(login.cb_agreement);
        // A ten-digit number starting with 2 is refused, and the code layout stays hidden.
        login.login_name.setText("2380000222");
        click(login.btn_login_next);
        assertEquals(login.getString(R.string.login_number_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.lay_login_code.getVisibility());

        login.login_name.setText("13800002222");
        click(login.btn_login_next);
        click(login.btn_send_code);
        waitFor(() -> server.codeFor("13800002222") != null);
        // This chooses a code that is certain to differ from the issued one: 111111 if the server
        // issued 000000, otherwise 000000.
        login.text_input_code.setText(server.codeFor("13800002222").equals("000000") ? "111111" : "000000");
        click(login.btn_login_next);
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!login.isFinishing());
        // A failed code leaves no token set.
        assertNull(LocationApplication.userToken);
    }

    @Test
    public void aStaleTokenSendsTheAppBackToLogin() throws Exception {
        signIn("13800003333");
        LocationApplication.getInstance().stopTimer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(PushClient.isOpen());
        // The login elsewhere issues a new token for the same number, so the token this app holds
        // goes stale.
        loginElsewhere("13800003333");

        // Opening the user centre uses the stale token. The app then starts login, finishes both
        // screens, closes the push link, and clears uid and token.
        UserCenterActivity centre = openUserCentre(main);
        waitFor(centre::isFinishing);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        waitFor(() -> !PushClient.isOpen());
        // On this path uid ends up null, while logout leaves it as an empty string; each test
        // asserts its own case.
        assertNull(LocationApplication.uid);
        assertNull(LocationApplication.userToken);
    }

    @Test
    public void logoutFromTheUserCentreClearsTheUserAndOpensLogin() throws Exception {
        signIn("13800004444");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterActivity centre = openUserCentre(main);
        click(centre.findViewById(R.id.text_person_logout));
        // The logout dialog is confirmed by the label of its OK string.
        clickText(latestDialog(), centre.getString(R.string.ok));

        assertEquals(UserLoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(centre.isFinishing() && main.isFinishing());
        assertEquals("", LocationApplication.uid);
        assertNull(LocationApplication.userToken);
    }
}
