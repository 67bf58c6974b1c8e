/*
 * Builds the foreground media notification for PlayerService, with play/pause and stop actions
 * that return to the service as intents carrying action strings. updateNotification picks play or
 * pause from the status string, cancels the previous notification with id 555, creates the channel
 * on Android O and later, then calls startForeground with the same id. stopForegroundService drops
 * foreground state and the notification. The media style is bound to the service's
 * mediaSessionToken.
 */
package org.PelviDex.MXPlayer.VLCPlayer.PlayerControl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.MainActivity;
import org.PelviDex.MXPlayer.VLCPlayer.R;

class PlayerNotificationHelper {
    private NotificationManager notificationManager;
    private final PlayerService playerService;

    public PlayerNotificationHelper(PlayerService playerService) {
        this.playerService = playerService;
    }

    /**
     * Builds a service PendingIntent that delivers the action back to PlayerService; each action
     * is given its own request code.
     */
    private PendingIntent createActionIntent(String action, int requestCode) {
        Intent intent = new Intent(this.playerService, PlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(this.playerService, requestCode, intent, 0);
    }

    /**
     * The channel id here must match the one given to the builder. The notification manager is
     * fetched once and cached for later calls.
     */
    private void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION_ID", "Show Notification", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription("show notification");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.playerService.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationManager manager = this.notificationManager;
        if (manager != null) {
            manager.createNotificationChannel(notificationChannel);
        }
    }

    public void stopForegroundService() {
        // Passing true also removes the notification.
        this.playerService.stopForeground(true);
    }

    public void updateNotification(String action) {
        // Defaults to a pause action; only the PAUSED status swaps it, its icon and title for play.
        PendingIntent playPauseIntent = createActionIntent("PlayerService.ACTION_PAUSE", 1);
        int playPauseIcon = R.drawable.pause;
        String playPauseTitle = "pause";
        if ("PlaybackStatus.PAUSED".equals(action)) {
            playPauseIntent = createActionIntent("PlayerService.ACTION_PLAY", 2);
            playPauseIcon = R.drawable.exo_icon_play;
            playPauseTitle = "play";
        }
        PendingIntent stopIntent = createActionIntent("PlayerService.ACTION_STOP", 3);
        Intent intent = new Intent(this.playerService, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // A tap on the notification opens MainActivity as the launcher would.
        PendingIntent contentIntent = PendingIntent.getActivity(this.playerService, 0, intent, 0);
        // The earlier notification is cancelled before the same id 555 is posted again through
        // startForeground.
        NotificationManagerCompat.from(this.playerService).cancel(555);
        // Notification channels exist only from Android O, so earlier versions skip the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Service service = this.playerService;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "NOTIFICATION_ID");
        builder.setSmallIcon(R.drawable.exo_edit_mode_logo);
        builder.setContentTitle("Music");
        builder.setContentText("Hello World! Testing video service");
        builder.setContentIntent(contentIntent);
        builder.addAction(playPauseIcon, playPauseTitle, playPauseIntent);
        builder.addAction(R.drawable.exo_icon_stop, "stop", stopIntent);
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setMediaSession(MediaSessionCompat.Token.fromToken(this.playerService.mediaSessionToken));
        // Indexes 0 and 1 follow the order the actions were added: play/pause, then stop.
        mediaStyle.setShowActionsInCompactView(new int[]{0, 1});
        mediaStyle.setShowCancelButton(true);
        // The cancel button fires the same stop intent as the stop action.
        mediaStyle.setCancelButtonIntent(stopIntent);
        builder.setStyle(mediaStyle);
        service.startForeground(555, builder.build());
    }
}
