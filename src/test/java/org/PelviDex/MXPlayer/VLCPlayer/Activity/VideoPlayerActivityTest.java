/*
 * Exercises the full-screen video player under Robolectric on an in-memory playlist of three paths
 * under /sdcard/Movies. It checks the controls, the dialogs, touch gestures, sharing and the
 * lifecycle. The public static helpers bindable, start, open, released and idle are also used by
 * PopupAndNotificationTest. setUp makes PlayerService bindable before each test, and release
 * clears the static playlist after each one, so no list leaks into the next test. Most tests open
 * the activity, act through performClick or dispatched touch events, and then read back player
 * state, view state or the next started activity.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.PelviDex.MXPlayer.VLCPlayer.R;
import org.PelviDex.MXPlayer.VLCPlayer.PlayerControl.PlayerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.TestMedia;
import app.media.data.MediaItem;
import app.video.player.core.utils.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /** Lets the player screen bind PlayerService as the system would. */
    public static PlayerService bindable() {
        // setupService runs the service's onCreate. The binder from onBind is then registered with
        // the shadow application, so a bindService for this component connects to this same
        // instance, and callers can act on the returned service.
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, PlayerService.class), service.onBind(null));
        return service;
    }

    @Before
    public void setUp() {
        bindable();
    }

    /** Starts the player on a playlist of three at the given position, as a tapped video row does. */
    public static ActivityController<VideoPlayerActivity> start(int position) {
        // Each item carries only a path and a display name. setPlaylist stores the list in the
        // activity's static field before the activity is built, since the intent carries only the
        // position.
        List<MediaItem> playlist = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            MediaItem item = new MediaItem();
            item.setPath("/sdcard/Movies/" + name);
            item.setDisplayName(name);
            playlist.add(item);
        }
        VideoPlayerActivity.setPlaylist(playlist);
        // setup() drives the activity through create, start and resume until it is visible, so the
        // player exists by the time this returns.
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("position", position)).setup();
    }

    public static VideoPlayerActivity open(int position) {
        return start(position).get();
    }

    /** A released player's playback thread takes no more work. */
    public static boolean released(Player player) {
        // Handler.post returns false once the target looper has quit. A true result here therefore
        // means the playback thread has shut down. On a live thread the empty task is simply
        // queued, and the method returns false.
        return !new Handler(((ExoPlayer) player).getPlaybackLooper()).post(() -> { });
    }

    private static Intent shared(VideoPlayerActivity activity) {
        // The share button starts a chooser, and the send intent it wraps is read from
        // EXTRA_INTENT.
        activity.findViewById(R.id.share).performClick();
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(VideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @After
    public void release() {
        // VideoPlayerActivity.playlist is static and outlives each activity, so it is reset to
        // keep the tests independent.
        VideoPlayerActivity.playlist = null;
    }

    @Test
    public void opensOnThePlaylistItem() {
        // Position 1 selects b.mp4, the second of a, b and c.
        VideoPlayerActivity activity = open(1);
        assertEquals("b.mp4", title(activity));
        assertEquals(1, activity.player.getCurrentWindowIndex());
    }

    /** Opens the speed dialog and taps sdown or sup; returns the dialog's speed text. */
    private static String speedTap(VideoPlayerActivity activity, int button) {
        // Each call opens a fresh dialog and taps once, so the text it returns is the speed after
        // a single step, written as a whole percentage.
        activity.findViewById(R.id.pspeed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        return ((TextView) dialog.findViewById(R.id.dspeed)).getText().toString();
    }

    @Test
    public void speedStepsWithinItsBounds() {
        VideoPlayerActivity activity = open(0);
        // One tap up from 100 percent gives "110". The button shows "1.1X", and the player runs at
        // 1.1.
        assertEquals("110", speedTap(activity, R.id.sup));
        assertEquals("1.1X", ((TextView) activity.findViewById(R.id.pspeed)).getText().toString());
        assertEquals(1.1f, activity.player.getPlaybackParameters().speed, 0.001f);
        // With the stored speed at 0.25, a tap down still reads "25". With it at 4.0, a tap up
        // still reads "400". So the dialog starts from the stored value and does not step past
        // either bound.
        SettingsStore.getInstance(activity).setSpeed(0.25f);
        assertEquals("25", speedTap(activity, R.id.sdown));
        SettingsStore.getInstance(activity).setSpeed(4.0f);
        assertEquals("400", speedTap(activity, R.id.sup));
    }

    @Test
    public void resizeRepeatAndLock() {
        VideoPlayerActivity activity = open(0);
        PlayerView playerView = activity.findViewById(R.id.player_view);
        ImageButton resize = activity.findViewById(R.id.exo_crop);
        // Each tap moves to the next resize mode and its icon, in the order fill, zoom, fit.
        int[][] cycle = {{AspectRatioFrameLayout.RESIZE_MODE_FILL, R.drawable.fit},
                {AspectRatioFrameLayout.RESIZE_MODE_ZOOM, R.drawable.zoom},
                {AspectRatioFrameLayout.RESIZE_MODE_FIT, R.drawable.full}};
        for (int[] step : cycle) {
            resize.performClick();
            assertEquals(step[0], playerView.getResizeMode());
            assertEquals(step[1], shadowOf(resize.getDrawable()).getCreatedFromResId());
        }

        ImageButton repeat = activity.findViewById(R.id.repeat);
        // Repeat alternates: the first tap repeats the current item, and the second turns repeat
        // off.
        repeat.performClick();
        assertEquals(Player.REPEAT_MODE_ONE, activity.player.getRepeatMode());
        assertEquals(R.drawable.repeatone, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        repeat.performClick();
        assertEquals(Player.REPEAT_MODE_OFF, activity.player.getRepeatMode());

        // Locking hides the four control groups and shows only the unlock button. While locked,
        // back is swallowed and the activity keeps running.
        activity.findViewById(R.id.lock).performClick();
        for (int group : new int[]{R.id.top_control, R.id.center_left_control, R.id.center_right_control, R.id.bottom_control}) {
            assertEquals(View.INVISIBLE, activity.findViewById(group).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.unlock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_control).getVisibility());
        // Once unlocked, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareRotatePauseWhenLeavingAndReleaseWhenDestroyed() {
        ActivityController<VideoPlayerActivity> controller = start(2);
        VideoPlayerActivity activity = controller.get();
        // Position 2 is c.mp4, so the shared stream is the FileProvider URI for
        // /sdcard/Movies/c.mp4 under the app's provider authority, with read permission granted to
        // the receiver.
        Intent send = shared(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", new File("/sdcard/Movies/c.mp4")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Rotate requests sensor landscape.
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Playback is set to run so that onPause visibly turns it off. Destroying the activity
        // must then release the player, which is checked through its playback looper.
        activity.player.setPlayWhenReady(true);
        activity.onPause();
        assertFalse(activity.player.getPlayWhenReady());
        controller.destroy();
        assertTrue(released(activity.player));
    }

    @Test
    public void brightnessAndVolumeDialogsAndSavedSettings() {
        VideoPlayerActivity activity = open(0);
        // Seek bar progress 80 becomes window brightness 0.8, so the bar is read as a percentage.
        activity.findViewById(R.id.brightness).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(80);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // The volume bar's progress is used as the raw STREAM_MUSIC index, here 3.
        activity.findViewById(R.id.exo_volume).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(3);
        assertEquals(3, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.pspeed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sup).performClick();
        // A second activity opened afterwards starts at speed 1.1 and brightness 0.8, so both
        // values persist across activities.
        VideoPlayerActivity next = open(0);
        assertEquals(1.1f, next.player.getPlaybackParameters().speed, 0.001f);
        assertEquals(0.8f, next.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void playlistSheetTapPlaysThatItem() {
        VideoPlayerActivity activity = open(0);
        activity.findViewById(R.id.playlist).performClick();
        // The sheet's list is laid out at 1080 by 400 so its rows exist. Tapping row 2 plays
        // c.mp4, updates the title and dismisses the sheet.
        RecyclerView sheet = activity.playlistSheet.findViewById(R.id.r1);
        sheet.measure(0, 0);
        sheet.layout(0, 0, 1080, 400);
        sheet.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The main looper is idled before the player's item and the title are checked.
        idle();
        assertEquals(2, activity.player.getCurrentWindowIndex());
        assertEquals("c.mp4", title(activity));
        assertFalse(activity.playlistSheet.isShowing());
    }

    @Test
    public void viewIntentIsTitledFromTheUri() throws Exception {
        // A view intent for media store row 1, with no playlist set. The title comes from the
        // row's display name, and share passes this content URI through unchanged.
        TestMedia.storage();
        TestMedia.addVideo("11", "shared.mp4", 1024, 1700000000L, 1000);
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        assertEquals("shared.mp4", title(activity));
        assertEquals(uri, shared(activity).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0. The event goes straight to the view's dispatchTouchEvent,
        // so only that view's touch handling sees it.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void tapTogglesControllerAndRightDragChangesVolume() {
        VideoPlayerActivity activity = open(0);
        PlayerView playerView = activity.findViewById(R.id.player_view);
        // The view is laid out at 1000 by 500, so x = 800 falls in the right half and x = 200 in
        // the left half.
        playerView.layout(0, 0, 1000, 500);
        boolean shown = playerView.isControllerVisible();
        // A down and an up at the same centre point make a tap, which flips the controller's
        // visibility.
        touch(playerView, MotionEvent.ACTION_DOWN, 500, 250);
        touch(playerView, MotionEvent.ACTION_UP, 500, 250);
        assertNotEquals(shown, playerView.isControllerVisible());

        int volume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward drag on the right half, from y = 400 to y = 100, raises the music volume.
        touch(playerView, MotionEvent.ACTION_DOWN, 800, 400);
        touch(playerView, MotionEvent.ACTION_MOVE, 800, 100);
        touch(playerView, MotionEvent.ACTION_UP, 800, 100);
        assertTrue(activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        float brightness = activity.windowLayoutParams.screenBrightness;
        // An upward drag on the left half raises window brightness, and the change shows before
        // any up event.
        touch(playerView, MotionEvent.ACTION_DOWN, 200, 400);
        touch(playerView, MotionEvent.ACTION_MOVE, 200, 100);
        assertTrue(activity.windowLayoutParams.screenBrightness > brightness);
    }
}
