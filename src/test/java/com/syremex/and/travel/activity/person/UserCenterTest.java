/*
 * Drives the user centre and the screens it opens through Robolectric against the shared test
 * server. The tests cover the profile and nickname edit, the avatar taken by camera or picked from
 * the gallery then cropped and uploaded, settings and about pages, the row shortcuts and the help
 * grid, messages, and the personal information screen. Most tests sign in their own number and
 * open the centre from MainActivity's header button. Each click idles the main looper, so the
 * intents and dialogs it started can be read straight after. Results that pass through the server
 * are awaited with waitFor, then compared with the server's stored user record or with files
 * fetched from its HTTP port.
 */
package com.syremex.and.travel.activity.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.activity.message.FantasyActivity;
import com.syremex.and.travel.activity.message.MessageActivity;
import com.syremex.and.travel.activity.person.center_new.NewTripActivity;
import com.syremex.and.travel.activity.person.invoice.InvoiceActivity;
import com.syremex.and.travel.activity.setting.AboutUsActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.util.FastCheckUtils;
import com.syremex.and.travel.util.PictureFileHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class UserCenterTest extends AppTest {

    public static void click(View view) {
        // Zeroes FastCheckUtils' lastClickTime before each tap, so the app's repeat-click check
        // never treats two quick taps in a test as one. Idling the main looper afterwards runs
        // what the click posted.
        ReflectionHelpers.setStaticField(FastCheckUtils.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view under root that shows text. */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the string, ignoring case,
        // so longer labels that include it can match too.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !found.isEmpty());
        View view = found.get(0);
        // Prefers a TextView whose text equals the string exactly over the first partial match. If
        // several match exactly, the last one found wins.
        for (View each : found) {
            if (each instanceof TextView && text.equals(((TextView) each).getText().toString())) view = each;
        }
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    public static View latestDialog() {
        // Returns the decor view of the dialog shown last, so lookups search its whole content,
        // including any list inside it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static UserCenterActivity openUserCentre(MainActivity main) {
        click(main.findViewById(R.id.header_left_btn));
        // The centre is built from the intent that the header tap started, with the same checks as
        // start.
        return (UserCenterActivity) start(main, UserCenterActivity.class);
    }

    /** Builds the activity started last, checking that it is the expected one. */
    static Activity start(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is checked once. If nothing was started, the next line fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the returned screen is ready to be
        // clicked.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String serverUser(String uid, String key) {
        // Returns the field of the server's record for this user as a string, or null when the
        // record has no such key.
        Object value = server.user(uid).get(key);
        return value == null ? null : value.toString();
    }

    private static byte[] fetch(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The stream is opened before the status is read, and anything but 200 fails the
            // fetch.
            assertEquals(200, c.getResponseCode());
            return in.readAllBytes();
        }
    }

    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Makes an 8 by 8 PNG with one pixel set, so the bytes form a real decodable image for the
        // cropper and the upload.
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(3, 3, 0xFF8800);
        ImageIO.write(picture, "png", file);
        return file;
    }

    @Test
    public void showsTheProfileFromTheServerAndRenamesTheNickname() throws Exception {
        String uid = signIn("13800005555");
        // One coupon is valid from a second ago until a day ahead, so the centre's counter should
        // show 1.
        server.addCoupon(uid, 8, System.currentTimeMillis() - 1000, System.currentTimeMillis() + 86400000L);
        server.user(uid).put("nikename", "小安");
        UserCenterActivity centre = openUserCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The test waits on the coupon counter before reading the name and number fields, which
        // gives the server's answers time to reach the screen.
        waitFor(() -> "1".equals(centre.coupon_numbers.getText().toString()));
        assertEquals("小安", centre.text_person.getText().toString());
        assertEquals("13800005555", centre.text_person_number.getText().toString());
        // The nickname from the server is also kept in LocationApplication's static nickname.
        assertEquals("小安", LocationApplication.nickname);

        click(centre.text_person);
        EditText edit = latestDialog().findViewById(R.id.edit_dialog_text);
        edit.setText("");
        // An empty name is refused: the toast shows and the dialog stays open, so the same
        // EditText can be reused below.
        click(latestDialog().findViewById(R.id.btn_ok));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        edit.setText("Ann2024");
        click(latestDialog().findViewById(R.id.btn_ok));
        // The save goes to the server and back, so the test waits until the static nickname
        // changes. It then checks that the server record and the label agree.
        waitFor(() -> "Ann2024".equals(LocationApplication.nickname));
        assertEquals("Ann2024", serverUser(uid, "nikename"));
        assertEquals("Ann2024", centre.text_person.getText().toString());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first for the first view of the type, including root itself, and returns
        // null when there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the img_person sheet's item: 0 the camera, 1 the gallery. */
    private static void changeHead(UserCenterActivity centre, int item) {
        click(centre.img_person);
        // The choice sheet is a ListView inside the latest dialog. performItemClick with item as
        // both position and id taps that entry, and the idle runs what the tap posted.
        find(latestDialog(), ListView.class).performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsACroppedPhotoFromTheCameraAndCropsAPickedPicture() throws Exception {
        String uid = signIn("13800006666");
        UserCenterActivity centre = openUserCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowActivity shadow = shadowOf(centre);
        changeHead(centre, 0);
        // Without storage permission, the camera choice asks for it with request code 10000.
        assertEquals(10000, shadow.getLastRequestedPermission().requestCode);
        Intent asked = shadow.getNextStartedActivity();
        // The next started intent, if there is one, must not be the capture intent, because the
        // camera must wait for the grant.
        assertTrue(String.valueOf(asked), asked == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permissions and then delivers the result itself, as the system would
        // after the user accepts. This makes the screen go on to the camera.
        centre.onRequestPermissionsResult(10000, shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo must be at the path the app handed to the camera before the result arrives, as
        // a real camera would have written it there.
        image(new File(PictureFileHelp.getPhotoUrl("user_head")));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        // A successful capture leads to the crop screen, started for result with
        // Crop.REQUEST_CROP.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an image where the crop intent asks for its output and keeps its bytes, so they
        // can be compared with what the server later serves.
        byte[] cropped = Files.readAllBytes(image(new File(output.getPath())).toPath());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // The upload runs in the background, so the test waits for the server to record a
        // userHeader path. It then checks the app's copy, the file served under /ecarPic and the
        // stored nickname.
        waitFor(() -> serverUser(uid, "userHeader") != null);
        assertEquals(serverUser(uid, "userHeader"), LocationApplication.userHeader);
        assertArrayEquals(cropped, fetch("/ecarPic" + serverUser(uid, "userHeader")));
        assertEquals("用户6666", serverUser(uid, "nikename"));

        changeHead(centre, 1);
        Intent gallery = shadow.getNextStartedActivity();
        // The gallery choice starts ACTION_PICK directly, since storage was granted earlier in
        // this test.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.fromFile(image(new File(centre.getCacheDir(), "picked.png")));
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // Returning a picked file starts the crop on that same Uri.
        assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());
    }

    private static String urlOf(CommonWebViewActivity web) {
        // Returns the URL that the web screen's WebView loaded last, as recorded by its shadow.
        return shadowOf(web.web_view).getLastLoadedUrl();
    }

    /** Opens a settings or about item and returns the web screen it starts, titled as the item. */
    private static CommonWebViewActivity webItem(Activity from, int id, String title) throws Exception {
        click(from.findViewById(id));
        CommonWebViewActivity web = (CommonWebViewActivity) start(from, CommonWebViewActivity.class);
        // Each item opens CommonWebViewActivity with the item's own string as its title, which
        // ties the screen to the item that opened it.
        assertEquals(title, web.layout.title.getText().toString());
        return web;
    }

    private static void served(String url) throws Exception {
        // URL.getFile keeps both the path and the query. The host is ignored and the path is
        // fetched from the local test server, which must answer with a page ending in an HTML
        // close tag.
        assertTrue(new String(fetch(new URL(url).getFile()), "UTF-8").contains("</html>"));
    }

    @Test
    public void settingsAndAboutOpenTheirPagesAndTheServiceCall() throws Exception {
        signIn("13800007777");
        UserCenterActivity centre = openUserCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(centre.img_user_setting);
        PersonSettingsActivity settings = (PersonSettingsActivity) start(centre, PersonSettingsActivity.class);

        String agreement = urlOf(webItem(settings, R.id.setting_member, settings.getString(R.string.setting_member)));
        // Each settings item's loaded URL is checked for its path and then fetched, to show the
        // page is actually served.
        assertTrue(agreement.endsWith(Urls.URL_AGREEMENT_PASSENGER));
        served(agreement);
        String cost = urlOf(webItem(settings, R.id.setting_cost, settings.getString(R.string.setting_cost)));
        assertTrue(cost.contains("/share/poolingPriceRule?"));
        served(cost);
        String privacy = urlOf(webItem(settings, R.id.setting_rules, settings.getString(R.string.setting_rules)));
        assertTrue(privacy.endsWith(Urls.PRIVACY_POLICY));
        served(privacy);

        click(settings.findViewById(R.id.setting_about));
        AboutUsActivity about = (AboutUsActivity) start(settings, AboutUsActivity.class);
        String key = urlOf(webItem(about, R.id.us_key, about.getString(R.string.us_key)));
        // The QR code item loads a page on the test server, while the website item below loads a
        // fixed external address that is only compared, not fetched.
        assertTrue(key.endsWith("/share/getQRCode"));
        served(key);
        assertEquals("http://www.company.example", urlOf(webItem(about, R.id.us_web, about.getString(R.string.us_web))));
        // without CALL_PHONE the tap asks for it and calls nothing; once granted the next tap calls
        click(about.findViewById(R.id.bt_service));
        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // intent, and the request lists CALL_PHONE alone.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(about).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(about).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(about.findViewById(R.id.bt_service));
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0512-55501234", call.getDataString());
    }

    @Test
    public void theRowsOpenTheirScreensAndTheHelpGridSharesAndCalls() throws Exception {
        signIn("13800008888");
        UserCenterActivity centre = openUserCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Each pair is a row of the centre and the screen its click must start. Each intent is
        // read once, so a row that starts nothing fails on null rather than matching an earlier
        // intent.
        Object[][] rows = {{centre.lay_coupons, CouponActivity.class}, {centre.img_user_message, FantasyActivity.class},
                {centre.lay_trip, NewTripActivity.class}, {centre.lay_package, MinePackageActivity.class},
                {centre.lay_invoice, InvoiceActivity.class}};
        for (Object[] row : rows) {
            click((View) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }
        // The help grid's entries are found by their labels and clicked through their clickable
        // parent views.
        clickText(centre.list_help, "录音列表");
        Intent rec = shadowOf(centre).getNextStartedActivity();
        assertEquals(String.valueOf(rec), MineRecordingActivity.class.getName(), rec.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clickText(centre.list_help, "客服咨询");
        // With CALL_PHONE granted beforehand, the service entry asks for confirmation in a dialog,
        // and the confirm button places the call directly.
        clickText(latestDialog(), centre.getString(R.string.confirm));
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());

        // The test keeps the dialog that was showing before the share tap, so the wait below can
        // tell when a new one has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        click(centre.lay_share);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView board = find(latestDialog(), ListView.class);
        // The share board offers two items. Tapping the first ends in the toast saying the app is
        // missing, once the looper has run.
        assertEquals(2, board.getAdapter().getCount());
        board.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        click(centre.img_user_back);
        // The back image closes the centre itself.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void messagesOpenAsAPageOrAsText() throws Exception {
        String uid = signIn("13800009999");
        // A message whose content is a link to a page on the test server must open as a web page;
        // the plain-text message must open MessageActivity.
        String link = "http://127.0.0.1:" + server.httpPort() + "/page/ad?id=a1";
        server.addMessage(uid, "新用户专享", link);
        server.addMessage(uid, "行程已结束", "您的行程已结束，请及时支付。");
        UserCenterActivity centre = openUserCentre(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(centre.img_user_message);
        FantasyActivity messages = (FantasyActivity) start(centre, FantasyActivity.class);
        ListView list = messages.findViewById(R.id.list_activities);
        // The list fills after the server answers, so the test waits for both messages to be
        // listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // The message added last is at position 0, so the list holds them newest first.
        list.performItemClick(null, 0, 0);
        MessageActivity text = (MessageActivity) start(messages, MessageActivity.class);
        assertEquals("行程已结束", ((TextView) text.findViewById(R.id.message_title)).getText().toString());
        assertEquals("您的行程已结束，请及时支付。", ((TextView) text.findViewById(R.id.message_content)).getText().toString());

        // This tap goes through performItemClick and not through click, so the repeat-click time
        // is reset here by hand.
        ReflectionHelpers.setStaticField(FastCheckUtils.class, "lastClickTime", 0L);
        list.performItemClick(null, 1, 1);
        CommonWebViewActivity page = (CommonWebViewActivity) start(messages, CommonWebViewActivity.class);
        assertEquals(link, urlOf(page));
    }

    @Test
    public void personalInformationRenamesThroughEditNickName() throws Exception {
        String uid = signIn("13800001234");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        click(info.ll_nickname);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(EditNickNameActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The nickname screen is built from the intent that info started for result, so it gets
        // whatever extras info passed.
        EditNickNameActivity edit = Robolectric.buildActivity(EditNickNameActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Bob");
        click(edit.findViewById(R.id.header_right_btn));
        assertTrue(edit.isFinishing());
        // Hands the nickname screen's result code and data back to info, as the system would when
        // that screen finishes.
        shadowOf(info).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        click(info.save_edit);
        // Saving sends the profile and closes the screen once the server answers. After that, the
        // server record and LocationApplication both hold the new name.
        waitFor(info::isFinishing);
        assertEquals("Bob", serverUser(uid, "nikename"));
        assertEquals("Bob", LocationApplication.nickname);
    }
}
