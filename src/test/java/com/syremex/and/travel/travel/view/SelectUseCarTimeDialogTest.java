/*
 * Drives SelectUseCarTimeDialog, which is built with a flight take-off time in milliseconds. turn
 * imitates a finger by setting the wheel's item and calling the wheel's listener directly. The
 * test checks today's first minute, then a pick after take-off, a valid pick, and a flight that
 * has already left.
 */
package com.syremex.and.travel.travel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.syremex.and.travel.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

public class SelectUseCarTimeDialogTest extends AppTest {

    /** Turns the wheel to the item as a finger does: the item becomes current and the wheel reports it. */
    private static void turn(WheelView wheel, int index) {
        // The listener is read by reflection from the wheel's field named "listener".
        wheel.setCurrentItem(index);
        ((OnItemSelectedListener) ReflectionHelpers.getField(wheel, "listener")).onItemSelected(index);
    }

    private static int minuteNow() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    @Test
    public void todaysFirstHourStartsAfterTheCurrentMinuteAndAPickMustNotBeAfterTakeOff() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        long[] picked = new long[1];
        SelectUseCarTimeDialog dialog;
        int minute, first;
        // Moving each wheel away and back forces today's first-hour minutes to be rebuilt. The
        // loop repeats if the clock's minute changed meanwhile, so the expected value and the list
        // come from the same minute.
        do {
            minute = minuteNow();
            dialog = new SelectUseCarTimeDialog(activity, System.currentTimeMillis() + 3 * 3600000L).build(true);
            turn(dialog.date, 1);
            turn(dialog.date, 0);
            turn(dialog.hour, 1);
            turn(dialog.hour, 0);
            first = (Integer) dialog.minute.getAdapter().getItem(0);
        } while (minute != minuteNow());
        // At minute 30 the first item is 31. At minute 58 the expected value is 0, because 59 is
        // not below 59.
        assertEquals(minute + 1 < 59 ? minute + 1 : 0, first);

        SelectUseCarTimeDialog shown = dialog.ok(v -> picked[0] = (Long) v.getTag());
        shown.show();
        // Take-off is three hours away, so the second date is past it: OK toasts, the callback is
        // not run (picked stays 0) and the dialog stays open.
        turn(dialog.date, 1);
        dialog.btn_ok.performClick();
        assertEquals("预约时间应不得晚于航班起飞时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, picked[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        turn(dialog.date, 0);
        dialog.btn_ok.performClick();
        // The values are compared in whole minutes, since the tag and getTime may differ within a
        // minute.
        assertEquals(dialog.getTime() / 60000, picked[0] / 60000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Take-off was a minute ago. The window is kept so the test can check that the OK click
        // closes it.
        SelectUseCarTimeDialog departed = new SelectUseCarTimeDialog(activity, System.currentTimeMillis() - 60000).build(true).ok(v -> picked[0] = -1);
        departed.show();
        Dialog window = ShadowDialog.getLatestDialog();
        departed.btn_ok.performClick();
        assertEquals("航班已起飞", ShadowToast.getTextOfLatestToast());
        assertFalse(window.isShowing());
        assertEquals("抱歉，航班已起飞，无法预约", departed.getTimeString());
    }
}
