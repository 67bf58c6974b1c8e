/*
 * Runs while bound by the player screen, which gets the service from ServiceBinder and passes in
 * its SimpleExoPlayer through setPlayer. Notification actions arrive as start commands naming
 * pause, play or stop; each changes playWhenReady and then refreshes or removes the notification,
 * and stop also ends the service. The media session is made in onCreate and released in onDestroy.
 */
package org.PelviDex.MXPlayer.VLCPlayer.PlayerControl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Bound by the player screen: holds the media session and posts the playback notification, whose
 * actions pause, play and stop the player.
 */
public class PlayerService extends Service {

    public Object mediaSessionToken;
    private MediaSessionCompat mediaSession;
    private PlayerNotificationHelper notificationHelper;
    private SimpleExoPlayer player;

    public class ServiceBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        mediaSessionToken = mediaSession.getSessionToken().getToken();
        notificationHelper = new PlayerNotificationHelper(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        // Posts a playing notification right away, whatever the player's actual state.
        notificationHelper.updateNotification("PlaybackStatus.PLAYING");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("PlayerService.ACTION_PAUSE".equals(action)) {
            player.setPlayWhenReady(false);
            notificationHelper.updateNotification("PlaybackStatus.PAUSED");
        } else if ("PlayerService.ACTION_PLAY".equals(action)) {
            player.setPlayWhenReady(true);
            notificationHelper.updateNotification("PlaybackStatus.PLAYING");
        } else if ("PlayerService.ACTION_STOP".equals(action)) {
            player.setPlayWhenReady(false);
            // The notification is removed before stopSelf, so the service leaves the foreground
            // before it ends.
            notificationHelper.stopForegroundService();
            stopSelf();
        }
        // If the process is killed, the system will not restart this service to resend a command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mediaSession.release();
        super.onDestroy();
    }
}
