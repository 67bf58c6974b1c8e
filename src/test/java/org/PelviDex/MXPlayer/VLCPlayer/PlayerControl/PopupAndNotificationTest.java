/*
 * Covers the two ways playback continues outside the full-screen player: the Floating popup
 * service and the notification that PlayerService posts. It reuses VideoPlayerActivityTest's
 * static helpers to bind the service, start the player on a three-item playlist, check that a
 * player is released and drain the main looper. It also clears the static playlist after each
 * test. The popup test follows the overlay-permission round trip into Floating, and the Floating
 * test drives that service directly with a position, a "current" value and a list. The
 * notification test taps actions by delivering their saved intents.
 */
package org.PelviDex.MXPlayer.VLCPlayer.PlayerControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.VideoPlayerActivity;
import org.PelviDex.MXPlayer.VLCPlayer.Activity.VideoPlayerActivityTest;
import org.PelviDex.MXPlayer.VLCPlayer.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class PopupAndNotificationTest {

    @After
    public void release() {
        VideoPlayerActivity.playlist = null;
    }

    @Test
    public void popupAsksForTheOverlayPermissionThenStartsFloating() {
        VideoPlayerActivityTest.bindable();
        // Without the overlay permission, the popup button opens the overlay settings screen
        // instead of starting a service.
        ActivityController<VideoPlayerActivity> controller = VideoPlayerActivityTest.start(1);
        VideoPlayerActivity activity = controller.get();
        activity.findViewById(R.id.popup).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // the settings screen gives back no result code: the permission granted there counts
        ShadowSettings.setCanDrawOverlays(true);
        // Cleared so that getNextStartedService below returns the service started by the result,
        // not one started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(Floating.class.getName(), started.getComponent().getClassName());
        // The popup receives position 1, the whole three-item list and a "current" extra, and the
        // activity's player is released at the hand-off.
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals(3, ((java.util.List<?>) started.getSerializableExtra("list")).size());
        assertTrue(started.hasExtra("current"));
        assertTrue(VideoPlayerActivityTest.released(activity.player));
        controller.destroy();

        // With the permission now granted, the popup button starts Floating directly.
        activity = VideoPlayerActivityTest.open(1);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.popup).performClick();
        assertEquals(Floating.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void floatingPlaysInAnOverlayThatClosesOrReopensThePlayer() {
        VideoPlayerActivityTest.bindable();
        // open(0) builds the playlist, and its static list is passed as the Serializable "list"
        // extra, with position 2 and "current" set to 0.
        Intent intent = new Intent().putExtra("position", 2).putExtra("current", 0L)
                .putExtra("list", (Serializable) VideoPlayerActivityTest.open(0).playlist);
        // create then startCommand builds the first popup and its player, which are kept to
        // compare against after the second start.
        ServiceController<Floating> controller = Robolectric.buildService(Floating.class, intent).create().startCommand(0, 1);
        Floating floating = controller.get();
        View first = floating.popupView;
        Player firstPlayer = floating.playerView.getPlayer();
        // a second start replaces the popup, and the system is not to restart it with no intent
        assertEquals(Service.START_NOT_STICKY, floating.onStartCommand(intent, 0, 2));
        // Once the looper has run, the first popup is detached and its player released, while the
        // new popup is attached and playing item 2.
        VideoPlayerActivityTest.idle();
        assertFalse(first.isAttachedToWindow());
        assertTrue(VideoPlayerActivityTest.released(firstPlayer));
        assertTrue(floating.popupView.isAttachedToWindow());
        assertEquals(2, floating.playerView.getPlayer().getCurrentWindowIndex());

        PlayerView playerView = floating.playerView;
        boolean shown = playerView.isControllerVisible();
        // A single down event on the popup's player view flips the controller's visibility.
        playerView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotEquals(shown, playerView.isControllerVisible());

        // Full opens the player activity at the same position 2, and the service stops itself.
        floating.popupView.findViewById(R.id.full).performClick();
        Intent full = shadowOf(floating).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getIntExtra("position", -1));
        assertTrue(shadowOf(floating).isStoppedBySelf());

        // Close followed by destroy leaves the popup detached and its player released.
        floating.popupView.findViewById(R.id.close).performClick();
        controller.destroy();
        assertFalse(floating.popupView.isAttachedToWindow());
        assertTrue(VideoPlayerActivityTest.released(playerView.getPlayer()));
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification returns null when nothing is posted under that id, and the final check
        // in the notification test relies on that.
        return shadowOf(manager).getNotification(555);
    }

    /** Sends a notification action to the service as the system would. */
    private static void tap(PlayerService service, Notification.Action action) {
        // The shadow keeps the intent inside the PendingIntent, so it is delivered straight to
        // onStartCommand.
        service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 1);
    }

    @Test
    public void notificationPausesPlaysAndStops() {
        PlayerService service = VideoPlayerActivityTest.bindable();
        VideoPlayerActivity activity = VideoPlayerActivityTest.open(0);
        // Idled first so the notification exists before it is read.
        VideoPlayerActivityTest.idle();
        Notification notification = notification();
        assertEquals("pause", notification.actions[0].title);
        assertEquals("stop", notification.actions[1].title);

        // Pause clears play-when-ready, and the re-read notification's first action becomes play,
        // with action "PlayerService.ACTION_PLAY". Tapping it resumes playback.
        tap(service, notification.actions[0]);
        assertFalse(activity.player.getPlayWhenReady());
        Intent play = shadowOf(notification().actions[0].actionIntent).getSavedIntent();
        assertEquals("PlayerService.ACTION_PLAY", play.getAction());
        tap(service, notification().actions[0]);
        assertTrue(activity.player.getPlayWhenReady());

        // Stop removes the notification.
        tap(service, notification().actions[1]);
        assertEquals(null, notification());
    }
}
