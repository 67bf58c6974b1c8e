/*
 * Drives the main screen under Robolectric against three videos that TestMedia registers before
 * each test: two in folder "11" and one in "22". list() lays out the activity's RecyclerView so
 * its rows exist, and text() reads one text view from a laid-out row. The first test walks a path
 * through the screen: the folder rows, one folder's videos, a sort choice, a tap that opens the
 * player, then back and the status menu entry. The second test checks that a denied read
 * permission leaves the list with no adapter.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.PelviDex.MXPlayer.VLCPlayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.TestMedia;

/** Starts the program as the host does, with three videos in two folders. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void addVideos() throws Exception {
        TestMedia.storage();
        // Folder "11" gets two videos and folder "22" gets one, which is why the first test
        // expects two folder rows with counts "2" and "1".
        TestMedia.addVideo("11", "b.mp4", 1536, 1700000000L, 9000);
        TestMedia.addVideo("11", "a.mp4", 4096, 1700000500L, 3000);
        TestMedia.addVideo("22", "c.mp4", 2048, 1600000000L, 1000);
    }

    private static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rec);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this
        // call, findViewHolderForAdapterPosition returns null and text() throws a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Throws a NullPointerException if the row isn't laid out or has no view with that id, so
        // callers re-run list() after anything that changes the rows.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersThenVideosInChosenOrderThenPlayer() {
        // Granted before setupActivity, so the activity already holds the read permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", text(list, 0, R.id.count));
        assertEquals("1", text(list, 1, R.id.count));

        // Tapping the first folder row ("11", count 2) swaps the list to that folder's videos, so
        // the list is laid out again to get the new holders.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list = list(activity);
        assertEquals("a.mp4", text(list, 0, R.id.name));
        // a.mp4 was added with size 4096, which the row shows as "4 KB".
        assertEquals("4 KB", text(list, 0, R.id.size));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort dialog offers eight choices. Choosing the one at index 2 puts b.mp4 at the top.
        assertEquals(8, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog.getListView()).performItemClick(2);
        // Runs any work the click left on the main looper before the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
        list = list(activity);
        assertEquals("b.mp4", text(list, 0, R.id.name));

        // After the sort, row 1 is a.mp4. The player gets position 1, and the static playlist
        // holds the same order, so its entry at index 1 is a.mp4 too.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals("a.mp4", VideoPlayerActivity.playlist.get(1).getDisplayName());

        // Back from a folder's videos returns to the two folder rows instead of closing the
        // screen.
        activity.onBackPressed();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.status));
        assertEquals(WhatsappStatusActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionListsNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Answers request code 1 with -1, the denied result. The list is then left with no adapter
        // at all.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertNull(list(activity).getAdapter());
    }
}
