/*
 * Grants the permissions these screens may check, then starts each screen with Robolectric and
 * checks it shows its header title or a known view. The confirmation screen is checked by
 * searching its whole view tree for its title text. InvitationActivity and RecordFinishActivity
 * also open a share board from a view. shareToWeChat clicks that view, checks the board's first
 * item and taps it, then expects the toast saying the app behind that item is missing.
 */
package com.syremex.and.travel.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.SelectCityActivityTest;
import com.syremex.and.travel.activity.person.CreditCardManageActivity;
import com.syremex.and.travel.activity.person.MyPackageDetailActivity;
import com.syremex.and.travel.activity.setting.InvitationActivity;
import com.syremex.and.travel.travel.activity.intercity_ConfirmationoforderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that only show, or only open the share board: each as the host starts it. */
public class StaticScreensTest extends AppTest {

    /**
     * Reads the title from header_title, the shared header that the screens with a title bar show.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.header_title)).getText().toString();
    }

    /** Opens the share board from the view and taps WeChat on it, which is not installed here. */
    private static void shareToWeChat(Activity activity, int opener) {
        activity.findViewById(opener).performClick();
        // The board is taken as the latest AlertDialog, so the click must have shown it before
        // this line runs.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信", shadowOf(board).getItems()[0].toString());
        // Tapping the first item ends in a toast and not in a started activity, because the app it
        // targets is not installed under Robolectric.
        shadowOf(board).clickOnItem(0);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachOpensWithItsViewsAndTheShareScreensOpenTheBoard() {
        // The permissions are granted on the shadow application before any screen is built, so
        // screens that check them while being set up carry on instead of stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        assertEquals("银行卡", title(Robolectric.setupActivity(CreditCardManageActivity.class)));
        assertEquals("费用明细", title(Robolectric.setupActivity(MyPackageDetailActivity.class)));
        assertNotNull(Robolectric.setupActivity(RentOrderFinishActivity.class).findViewById(R.id.text_home));
        // This screen is checked by searching its decor view for the title text, using
        // SelectCityActivityTest.find, rather than by reading header_title.
        assertNotNull(SelectCityActivityTest.find(Robolectric.setupActivity(intercity_ConfirmationoforderActivity.class)
                .getWindow().getDecorView(), "确认城际订单"));

        Activity invitation = Robolectric.setupActivity(InvitationActivity.class);
        assertEquals("邀请好友", title(invitation));
        // The invitation screen opens its board from the header's right button; the finish screen
        // below opens it from text_red_package.
        shareToWeChat(invitation, R.id.header_right_btn);

        Activity record = Robolectric.setupActivity(RecordFinishActivity.class);
        assertEquals("行程结束", title(record));
        shareToWeChat(record, R.id.text_red_package);
    }
}
