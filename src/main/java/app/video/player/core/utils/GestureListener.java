/*
 * Turns touches on the player view into one gesture per touch. The first move beyond the touch
 * slop fixes the mode, and each later move sets volume, brightness or position from the total
 * distance since the down event, not from step deltas. A touch that never leaves the slop counts
 * as a tap and toggles the controller on release. Brightness goes to the window attributes and is
 * saved through SettingsStore.
 */
package app.video.player.core.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.VideoPlayerActivity;

/**
 * Touches on the video: a tap toggles the controller; a vertical drag changes the volume on the
 * right half and the window brightness on the left half; a horizontal drag seeks, the view's
 * width standing for a minute.
 */
public class GestureListener implements View.OnTouchListener {

    private static final int NONE = 0, VOLUME = 1, BRIGHTNESS = 2, SEEK = 3;
    /**
     * Milliseconds for a drag across the full view width, so half the width moves 30000 ms.
     */
    private static final long SEEK_PER_WIDTH = 60000;

    private final VideoPlayerActivity activity;
    private final SimpleExoPlayer player;
    private final PlayerView playerView;
    private final AudioManager audioManager;
    private final int touchSlop;

    /**
     * Reset to NONE on each down, then chosen once and kept until the next down.
     */
    private int mode;
    private float startX, startY, startBrightness;
    private int startVolume;
    private long startPosition;

    public GestureListener(VideoPlayerActivity activity, SimpleExoPlayer player, PlayerView playerView,
                           AudioManager audioManager) {
        this.activity = activity;
        this.player = player;
        this.playerView = playerView;
        this.audioManager = audioManager;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Measured from the last down; on the down event itself these values are not used.
        float dx = event.getX() - startX;
        float dy = event.getY() - startY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                startX = event.getX();
                startY = event.getY();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                startBrightness = activity.windowLayoutParams.screenBrightness;
                startPosition = player.getCurrentPosition();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    // Wider than tall seeks; otherwise the start side decides. Example: with a
                    // slop of 24, dx 40 and dy 10 picks SEEK.
                    mode = Math.abs(dx) > Math.abs(dy) ? SEEK : startX > v.getWidth() / 2f ? VOLUME : BRIGHTNESS;
                }
                if (mode == VOLUME) {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Dragging up (negative dy) raises the volume: with max 15, dragging up a
                    // fifth of the height gives round(-0.2 × 15) = -3, so three steps are added,
                    // then clamped to 0..max.
                    int volume = startVolume - Math.round(dy / v.getHeight() * max);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                } else if (mode == BRIGHTNESS) {
                    // The full height spans the whole 0..1 range, in the same direction as volume;
                    // the 0.01 floor keeps the value above zero.
                    activity.windowLayoutParams.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness - dy / v.getHeight()));
                    activity.getWindow().setAttributes(activity.windowLayoutParams);
                    SettingsStore.getInstance(activity).setBrightness(activity.windowLayoutParams.screenBrightness);
                } else if (mode == SEEK) {
                    // Clamped only below zero; dx of half the width adds 30000 ms.
                    player.seekTo(Math.max(0, startPosition + (long) (dx / v.getWidth() * SEEK_PER_WIDTH)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == NONE) {
                    if (playerView.isControllerVisible()) {
                        playerView.hideController();
                    } else {
                        playerView.showController();
                    }
                }
                return true;
        }
        return false;
    }
}
