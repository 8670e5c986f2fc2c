/*
 * Robolectric tests for the flight lookup screen. They sign in, fill the form, pick a date, look
 * the flight up, then check either the result handed back or the server's message. lookUp and
 * confirmFlight are public static so other tests can drive the same steps. Both rely on find from
 * SelectCityActivityTest to press dialog buttons by their label.
 */
package com.syremex.and.travel.activity.appointment;

import static com.syremex.and.travel.activity.appointment.SelectCityActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.bean.Airplane;
import com.syremex.and.travel.bean.TabAirport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InputAirplaneMsgActivityTest extends AppTest {

    /** Starts the screen with the intent, enters the flight number and today's date, and looks the flight up. */
    public static Activity lookUp(Intent intent, String flightNo) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any text is set or any view is clicked.
        Activity activity = Robolectric.buildActivity(InputAirplaneMsgActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.text_air_code)).setText(flightNo);
        // Clicking the time field opens a date dialog. Confirming it without changing anything
        // keeps the date it opened with.
        activity.findViewById(R.id.text_air_time).performClick();
        // The latest dialog's decor view is searched for a view with this label. If none matches,
        // find returns null and this line throws.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        activity.findViewById(R.id.button_ok).performClick();
        return activity;
    }

    /** Confirms the first flight that the lookup offers, once it shows. */
    public static void confirmFlight() {
        // The flight list dialog shows only after the lookup has answered, so the step waits until
        // the latest dialog holds the list before pressing its button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_airplane) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void findsASeededFlightAndReturnsItsArrivalAirport() throws Exception {
        signIn("13800000014");
        Activity activity = lookUp(new Intent().putExtra("isGo", true), "CA1501");
        confirmFlight();
        // The screen finishes after it sets its result, so once it is finishing the result intent
        // and code can be read.
        waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("CA1501", ((Airplane) result.getSerializableExtra("airplane")).getFlightNo());
        // The first element of the airport's location array must match the seeded airport within
        // 1e-6.
        assertEquals(121.3363, ((TabAirport) result.getSerializableExtra("airport")).getLocation()[0], 1e-6);
    }

    @Test
    public void anUnknownFlightShowsTheServersMessage() throws Exception {
        signIn("13800000015");
        Activity activity = lookUp(new Intent().putExtra("isGo", true), "XX0000");
        // The unknown number produces this toast text rather than a flight list, and the screen
        // stays open.
        waitFor(() -> "未查询到该航班信息".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }
}
