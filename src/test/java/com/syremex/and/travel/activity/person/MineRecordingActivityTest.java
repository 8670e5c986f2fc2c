/*
 * Writes recordings into RecordUtil's audio folder under names of the form =user=name.wav. One
 * belongs to the signed-in user, one to another user, and one is a bare =user= file with no name.
 * The recording list opened from the user centre's help grid must show only the first. The test
 * then plays that row, renames it through a dialog and deletes it. After each step it checks both
 * the row's views and the files on disk.
 */
package com.syremex.and.travel.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.util.RecordUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class MineRecordingActivityTest extends UserCentreTest {

    /** A take recorded in RecordUtil's folder and saved under a name, as the trip screen saves it; the device knows its length. */
    private static File recording(String user, String name) throws Exception {
        // The nanoTime suffix keeps takes from separate calls from clashing in the shared folder.
        File take = new File(RecordUtil.FILE_PATH, "take" + System.nanoTime() + ".wav");
        take.getParentFile().mkdirs();
        // Sixty-four zero bytes are enough, because the length the list shows comes from the
        // metadata registered below, not from the file's contents.
        Files.write(take.toPath(), new byte[64]);
        String saved = RecordUtil.AUDIO_PATH + "=" + user + "=" + name + ".wav";
        new RecordUtil().renameRecordFile(take.getPath(), saved);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(saved)));
        // Registers a length of 65000 ms for the final file with both the metadata retriever and
        // the media player shadows. 65000 ms is 65 s, which the list shows as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(65000, 0));
        return new File(saved);
    }

    @Test
    public void theUsersRecordingIsListedPlayedRenamedAndDeleted() throws Exception {
        UserCenterActivity centre = userCentre();
        String user = LocationApplication.username;
        File mine = recording(user, "行程录音");
        // This recording belongs to another user and must not be listed.
        recording("13800000000", "别人的录音");
        // This one-byte file has the user's prefix but no name and no .wav ending; the list count
        // of 1 shows that it is left out as well.
        Files.write(new File(RecordUtil.AUDIO_PATH, "=" + user + "=").toPath(), new byte[1]);

        RecyclerView help = centre.findViewById(R.id.list_help);
        // Reading the first help row waits until the grid has laid it out, so getChildAt(0) on the
        // next line finds a view.
        text(help, 0, R.id.text_help_item);
        MineRecordingActivity recordings = open(centre, help.getChildAt(0).findViewById(R.id.lay_help_item), MineRecordingActivity.class);
        RecyclerView list = recordings.findViewById(R.id.rv_recording);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("行程录音", text(list, 0, R.id.tv_record_name));
        assertEquals("01:05", text(list, 0, R.id.tv_record_duration));

        View row = list.getChildAt(0);
        row.findViewById(R.id.fl_record_player).performClick();
        // The first tap starts playback and shows the chronometer and the line; the second tap
        // hides the line as INVISIBLE, so the row keeps its space.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chronometer_record).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_record_line).getVisibility());
        row.findViewById(R.id.fl_record_player).performClick();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_record_line).getVisibility());

        row.findViewById(R.id.ibtn_record_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_recording)).setText("机场");
        rename.findViewById(R.id.btn_recording_save).performClick();
        // Saving renames the file on disk. The old name must be gone and the new name must exist
        // under the same user prefix.
        File renamed = new File(RecordUtil.AUDIO_PATH, "=" + user + "=机场.wav");
        assertFalse(rename.isShowing());
        assertFalse(mine.exists());
        assertTrue(renamed.exists());
        assertEquals("机场", text(list, 0, R.id.tv_record_name));

        // The row is looked up again because the list has rebound it with the new name.
        list.getChildAt(0).findViewById(R.id.ibtn_record_delete).performClick();
        assertFalse(renamed.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
