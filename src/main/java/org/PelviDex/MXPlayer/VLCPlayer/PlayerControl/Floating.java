/*
 * A started service that plays a playlist in a draggable overlay window. The intent carries the
 * list under "list", the starting index under "position" and the offset in milliseconds under
 * "current". onStartCommand tears down any popup already shown, then showFloatingPlayer inflates
 * the overlay, wires the touch handling, builds the player and seeks. The fields player and
 * popupView are shared by onStartCommand, showFloatingPlayer and onDestroy. The full-screen button
 * sends the same three extras to VideoPlayerActivity; both it and the close button stop the
 * service, and onDestroy then releases the player and removes the window.
 */
package org.PelviDex.MXPlayer.VLCPlayer.PlayerControl;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import app.media.data.MediaItem;

import java.io.Serializable;
import java.util.List;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.VideoPlayerActivity;
import org.PelviDex.MXPlayer.VLCPlayer.R;

public class Floating extends Service{

    private SimpleExoPlayer player;
    public PlayerView playerView;
    public View popupView;
    public WindowManager windowManager;
    private int windowType;
    private int playPosition;

    @SuppressLint({"InflateParams", "WrongConstant"})
    private void showFloatingPlayer(Intent intent) {

        popupView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);

        // The overlay type depends on the API level: TYPE_APPLICATION_OVERLAY from Android O (API
        // 26), the system-alert type below that.
        windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // FLAG_NOT_FOCUSABLE keeps key input with whatever lies beneath while the popup floats.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With CENTER gravity, x and y are offsets from the screen center, so y = 100 places the
        // popup 100 px below it.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 100;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(popupView, layoutParams);

        // Tap toggles the controls, dragging moves the popup window
        popupView.findViewById(R.id.player_view).setOnTouchListener(new View.OnTouchListener() {
            // The window position and the raw touch point are captured on ACTION_DOWN; each move
            // then adds the finger's raw displacement.
            private int initialX;
            private int initialY;
            private float touchStartX;
            private float touchStartY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every touch down toggles the controller, even when the gesture goes on
                        // to become a drag.
                        if (playerView.isControllerVisible()) {
                            playerView.hideController();
                        } else {
                            playerView.showController();
                        }
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // For example, with the window at (0, 100), a touch down at raw (300, 500)
                        // followed by a move to (350, 480) puts the window at (50, 80).
                        layoutParams.x = initialX + (int) (event.getRawX() - touchStartX);
                        layoutParams.y = initialY + (int) (event.getRawY() - touchStartY);
                        windowManager.updateViewLayout(popupView, layoutParams);
                        return true;
                }
                // Other actions, such as ACTION_UP, are not consumed.
                return false;
            }
        });

        this.playPosition = intent.getIntExtra("position", 0);
        // The playlist must be present, since its size sizes the source array below.
        List<MediaItem> playlist = (List<MediaItem>) intent.getSerializableExtra("list");
        long viewingTime = intent.getLongExtra("current", 0);


        playerView = popupView.findViewById(R.id.player_view);

        player = new SimpleExoPlayer.Builder(this).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "org.PelviDex.MXPlayer.VLCPlayer"));

        // Builds one progressive source per item, parsing each item's path as a URI.
        MediaSource[] mediaSources = new MediaSource[playlist.size()];
        for (int i = 0; i < playlist.size(); i++) {
            ProgressiveMediaSource.Factory mediaSourceBuilder = new ProgressiveMediaSource.Factory(dataSourceFactory);
            MediaSource mediaSource = mediaSourceBuilder.createMediaSource(Uri.parse(playlist.get(i).path));
            mediaSources[i] = mediaSource;
        }

        MediaSource mediaSource;
        // A single item is played directly. Two or more are concatenated, so playback runs through
        // them in order and window indexes match list indexes.
        if (mediaSources.length == 1) {
            mediaSource = mediaSources[0];
        } else {
            mediaSource = new ConcatenatingMediaSource(mediaSources);
        }

        playerView.setPlayer(player);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        // Seeks to window playPosition at viewingTime milliseconds, resuming where the sender left
        // off.
        player.seekTo(playPosition, viewingTime);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        ImageButton close = popupView.findViewById(R.id.close);
        close.setOnClickListener(v -> {
            stopSelf();
        });

        ImageButton full = popupView.findViewById(R.id.full);
        full.setOnClickListener(view -> {
            Intent intent1 = new Intent(getApplicationContext(), VideoPlayerActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes the current window index and offset so the full-screen player resumes at the
            // same point.
            intent1.putExtra("position", player.getCurrentWindowIndex());
            intent1.putExtra("list", (Serializable) playlist);
            intent1.putExtra("current", player.getCurrentPosition());
            startActivity(intent1);
            // stopSelf leads to onDestroy, which releases this player and removes the popup.
            stopSelf();
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.setPlayWhenReady(false);
        player.release();
        // The popup is removed only if one was created.
        if (popupView != null) {
            windowManager.removeView(popupView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command while a popup shows replaces it: its window is removed and its player
        // released before the new one is built.
        if (popupView != null) {
            windowManager.removeView(popupView);
            player.release();
        }
        showFloatingPlayer(intent);
        // Not sticky: the system is not to restart the service with no intent, which holds no
        // playlist to show.
        return START_NOT_STICKY;
    }
}
