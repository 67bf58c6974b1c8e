/*
 * Plays a video, or a shared list of videos, in a full-screen ExoPlayer with custom on-screen
 * controls. onCreate builds one media source per entry of the static playlist (set earlier through
 * setPlaylist), or a single source from the intent's data URI when there is no playlist, then
 * seeks to the item index and millisecond offset passed as extras. Brightness, volume and speed
 * dialogs change the window, the music stream and the player, and SettingsStore keeps brightness,
 * speed and the lock state between sessions. The popup button asks for overlay permission if it is
 * needed, then hands the list, index and position to the Floating service and leaves. The player
 * is also given to a bound PlayerService once the connection arrives.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.adapter.PlaylistAdapter;
import app.media.data.MediaItem;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import app.video.player.core.utils.GestureListener;
import app.video.player.core.utils.SettingsStore;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.PelviDex.MXPlayer.VLCPlayer.PlayerControl.Floating;
import org.PelviDex.MXPlayer.VLCPlayer.PlayerControl.PlayerService;
import org.PelviDex.MXPlayer.VLCPlayer.R;

public class VideoPlayerActivity extends AppCompatActivity {

    // The overlay-permission request, checked again in onActivityResult.
    private static final int REQUEST_CODE = 2084;

    /**
     * Static, so it stays set across launches until setPlaylist replaces it. When it is non-null,
     * onCreate plays its entries in sequence and uses them for titles and sharing; when it is
     * null, only the intent's data URI is played.
     */
    public static List<MediaItem> playlist;

    /**
     * Index of the playing entry. It equals the player's window index because each playlist entry
     * becomes exactly one window. It is read from the "position" extra, updated on position
     * discontinuities and passed on to the floating player.
     */
    public int playlistIndex;
    /**
     * Start offset in milliseconds from the "current" extra; it is used only by the initial seek
     * in onCreate.
     */
    private long currentPosition;
    private PlaybackParameters playbackParameters;
    private MediaSource mediaSource;

    private ImageButton rotateButton, lockButton, unlockButton, backButton, shareButton, brightnessButton,
            volumeButton, repeatButton, popupButton, playlistButton, resizeButton;
    private PlayerView playerView;

    public TextView titleText, volumeText;
    private TextView speedText, speedDialogText;

    /**
     * The window's attribute object, taken in onCreate. The brightness dialog writes
     * screenBrightness into it and sets it back on the window for the change to show.
     */
    public WindowManager.LayoutParams windowLayoutParams;

    public com.google.android.material.bottomsheet.BottomSheetDialog playlistSheet;

    private SeekBar volumeSeekBar;
    /**
     * Both are loaded from SettingsStore in onCreate, so they start from the values saved last
     * time.
     */
    private float originalBrightness, defaultSpeed;
    /**
     * Set once in onCreate from the real display size: widthPixels in portrait, heightPixels
     * otherwise. Both branches therefore take the same physical edge of the display.
     */
    private int screenWidth;
    /**
     * Boxed Boolean, initialised to false in the constructor, so onBackPressed and onPause can
     * unbox it safely.
     */
    private Boolean controlsLocked;
    private Boolean repeatOn;

    public AudioManager audioManager;

    public SimpleExoPlayer player;
    public PlayerService playerService;
    /**
     * True from onServiceConnected until onServiceDisconnected.
     */
    public boolean serviceBound;

    final Context context;

    public VideoPlayerActivity() {
        context = this;
        controlsLocked = repeatOn = false;
    }

    /**
     * Must run before the activity is started for playlist mode, because onCreate reads the field
     * only once.
     */
    public static void setPlaylist(List<MediaItem> playlist) {
        VideoPlayerActivity.playlist = playlist;
    }

    @SuppressLint("SetTextI18n")
    private void applyPlaybackSpeed(int speedPercent) {
        speedDialogText.setText(Integer.toString(speedPercent));
        float computedSpeed = speedPercent / 100.f;
        String sequel = String.format("%sX", computedSpeed);
        speedText.setText(sequel);
        playbackParameters = new PlaybackParameters(computedSpeed);
        player.setPlaybackParameters(playbackParameters);
        // Saved, so the next speed dialog and the next onCreate start from this speed.
        SettingsStore.getInstance(getApplicationContext()).setSpeed(computedSpeed);
    }

    //Brightness Dialog
    @SuppressLint("SetTextI18n")
    private void showBrightnessDialog() {
        //custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_brightness);
        dialog.setTitle("Title...");

        final TextView seekBarText = dialog.findViewById(R.id.progress);
        final SeekBar seekBar = dialog.findViewById(R.id.seekBar);

        // The stored brightness is a 0–1 float, scaled to the seek bar's 0–100 range and
        // truncated, e.g. 0.6 gives 60.
        int brightnessLevel = (int) (SettingsStore.getInstance(this).getBrightness() * 100.0f);

        seekBar.setProgress(brightnessLevel);
        seekBarText.setText(Integer.toString(brightnessLevel));

        // Display Brightness bar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The inverse of that scale, e.g. progress 60 gives 0.6. Each move is applied to
                // the window and saved straight away, not only when the drag ends.
                windowLayoutParams.screenBrightness = progress / 100.0f;
                getWindow().setAttributes(windowLayoutParams);
                seekBar.setProgress(progress);
                seekBarText.setText(Integer.toString(progress));
                SettingsStore.getInstance(getApplicationContext()).setBrightness(windowLayoutParams.screenBrightness);
            }
        });
        dialog.show();
    }

    //Volume Dialog
    private void showVolumeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_volume);
        dialog.setTitle("Title...");

        volumeText = dialog.findViewById(R.id.progress);
        volumeSeekBar = dialog.findViewById(R.id.seekBar);

        //max volume as per device
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The seek bar's max is set to the stream's own maximum, so progress is the raw volume
        // index. For example, a maximum of 15 gives positions 0 to 15.
        int MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar.setMax(MAX_VOLUME);
        volumeSeekBar.setProgress(currentVolume);
        volumeText.setText(Integer.toString(currentVolume));
        // Display Volume bar
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                volumeText.setText(Integer.toString(progress));
                // Flags 0 set the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        dialog.show();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        // Opens the overlay-permission settings again; the user's return is handled once more by
        // onActivityResult.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            requestOverlayPermission();
        });
        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel());

        builder.show();

    }

    private void lockControls() {
        // controlsLocked flips here and again in unlockControls, so the two must stay paired.
        controlsLocked = !controlsLocked;
        // Hides the four control groups and leaves only the unlock button, which is the exact
        // reverse of unlockControls.
        findViewById(R.id.bottom_control).setVisibility(View.INVISIBLE);
        findViewById(R.id.center_left_control).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_control).setVisibility(View.INVISIBLE);
        findViewById(R.id.center_right_control).setVisibility(View.INVISIBLE);
        unlockButton.setVisibility(View.VISIBLE);
        // The locked state is persisted through SettingsStore as well as kept in controlsLocked.
        SettingsStore.getInstance(getApplicationContext()).setLocked(Boolean.TRUE);
    }

    private void requestOverlayPermission() {
        Intent permissionManage;
        // From Android M on, this opens the settings page for this package's overlay permission.
        // The return arrives in onActivityResult under REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            permissionManage = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        } else
            permissionManage = null;
        startActivityForResult(permissionManage, REQUEST_CODE);
    }

    /**
     * Writes the extras "position", "list" and "current", the same keys onCreate reads, so the
     * floating player resumes the same item at the same millisecond. It then leaves through
     * onBackPressed, which releases this activity's player.
     */
    private void startFloatingPlayer() {
        Intent playerIntent = new Intent(this, Floating.class);
        playerIntent.putExtra("position", playlistIndex);
        playerIntent.putExtra("list", (Serializable) VideoPlayerActivity.playlist);
        playerIntent.putExtra("current", player.getCurrentPosition());
        this.startService(playerIntent);
        this.onBackPressed();
    }

    private void expandTitleWidth() {
        ViewGroup.LayoutParams titleParams = titleText.getLayoutParams();
        // Landscape: the title may span the whole stored width.
        titleParams.width = screenWidth;
        titleText.setLayoutParams(titleParams);
    }

    private void shrinkTitleWidth() {
        ViewGroup.LayoutParams titleParams = titleText.getLayoutParams();
        // Portrait: one seventh of the stored width, e.g. 1080 pixels gives 154.
        titleParams.width = screenWidth / 7;
        titleText.setLayoutParams(titleParams);
    }

    private void unlockControls() {
        controlsLocked = !controlsLocked;
        findViewById(R.id.bottom_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_left_control).setVisibility(View.VISIBLE);
        findViewById(R.id.top_control).setVisibility(View.VISIBLE);
        findViewById(R.id.center_right_control).setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.INVISIBLE);
        SettingsStore.getInstance(getApplicationContext()).setLocked(Boolean.FALSE);
    }

    /**
     * Bound in onCreate and unbound in onDestroy. On connection the service receives this
     * activity's player instance, not a new one.
     */
    private final ServiceConnection playerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerService.ServiceBinder binder = (PlayerService.ServiceBinder) service;
            playerService = binder.getService();
            serviceBound = true;
            playerService.setPlayer(player);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * For file URIs the title is the last path segment, e.g. ".../Movies/clip.mp4" gives
     * "clip.mp4". For content URIs it is the DISPLAY_NAME of the first row. Any other scheme
     * leaves the title as an empty string. The cursor is closed whenever it is non-null.
     */
    private String getMediaTitle() {
        String title = "";
        String scheme = getIntent().getData().getScheme();
        if (scheme.equals(ContentResolver.SCHEME_FILE))
            title = getIntent().getData().getLastPathSegment();
        else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = getContentResolver().query(getIntent().getData(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                title =cursor.getString(nameIndex);
            }
            if (cursor != null)
                cursor.close();
        }
        return title;
    }

    /**
     * The current resize mode; the resize button steps it FIT → FILL → ZOOM → FIT.
     */
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay-permission request is handled here. The settings screen gives back no
        // result code, so the permission itself is checked; when it is refused the dialog is
        // shown and the activity finishes.
        if (requestCode == REQUEST_CODE)
            if (Settings.canDrawOverlays(getApplicationContext()))
                startFloatingPlayer();
            else {
            showPermissionDialog();
            finish();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the controls are locked, back does nothing. Otherwise the player is released
        // before the activity finishes.
        if (!controlsLocked) {
            player.release();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            expandTitleWidth();
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
            shrinkTitleWidth();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_videoplayer);

        Display mdisp = getWindowManager().getDefaultDisplay();
        DisplayMetrics mdispSize = new DisplayMetrics();
        // Real metrics give the full display size, including areas used by system bars.
        mdisp.getRealMetrics(mdispSize);
        // assign default Brightness variable
        originalBrightness = (SettingsStore.getInstance(this).getBrightness());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        defaultSpeed = (SettingsStore.getInstance(this).getSpeed());
        playerView = findViewById(R.id.player_view);

        // Without extras both default to 0, so playback starts at the first item from its
        // beginning.
        playlistIndex = getIntent().getIntExtra("position", 0);
        currentPosition = getIntent().getLongExtra("current", 0);

        player = new SimpleExoPlayer.Builder(this).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, "org.PelviDex.MXPlayer.VLCPlayer"));

        if (playlist != null) {
            // One progressive source per entry, in list order. A single entry is used directly;
            // otherwise the sources are concatenated, so window i is playlist entry i.
            MediaSource[] mediaSources = new MediaSource[playlist.size()];
            for (int i = 0; i < playlist.size(); i++) {
                mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(playlist.get(i).path));
            }
            mediaSource =
                    mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
        } else {
            // With no playlist, the intent's data string is the only source.
            mediaSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(Uri.parse(getIntent().getDataString()));
        }

        windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.screenBrightness = originalBrightness;
        // Restores the saved brightness before playback starts.
        getWindow().setAttributes(windowLayoutParams);

        playbackParameters = new PlaybackParameters(defaultSpeed);
        player.setPlaybackParameters(playbackParameters);
        playerView.setPlayer(player);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Seeks to window playlistIndex at currentPosition milliseconds. For example, position 2
        // and current 30000 start the third item at 30 seconds.
        player.seekTo(playlistIndex, currentPosition);

        //custom controls
        rotateButton = findViewById(R.id.rotate);
        lockButton = findViewById(R.id.lock);
        unlockButton = findViewById(R.id.unlock);
        resizeButton = findViewById(R.id.exo_crop);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        brightnessButton = findViewById(R.id.brightness);
        volumeButton = findViewById(R.id.exo_volume);
        speedText = findViewById(R.id.pspeed);
        repeatButton = findViewById(R.id.repeat);
        popupButton = findViewById(R.id.popup);
        playlistButton = findViewById(R.id.playlist);

        //playlist sheet
        playlistSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.playlist_sheet, null);
        RecyclerView mRV = view.findViewById(R.id.r1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRV.setLayoutManager(layoutManager);
        mRV.getLayoutManager().scrollToPosition(playlistIndex);
        mRV.setAdapter(new PlaylistAdapter(this, playlist, player));
        playlistSheet.setContentView(view);

        //initialize the speed text
        speedText.setText(String.format("%sX", (defaultSpeed)));

        backButton.setOnClickListener(view1 -> onBackPressed());
        shareButton.setOnClickListener(view12 -> {
            // pause video for share intent
            player.setPlayWhenReady(false);
            Intent shareFile = new Intent(Intent.ACTION_SEND);
            shareFile.setType("video/*");
            // A file is shared through the app's FileProvider; opened from another app on a
            // content URI, with no playlist, that URI is shared as it came.
            Uri data = getIntent().getData();
            // The path comes from the current playlist entry, or else from the intent URI. When it
            // is wrapped, the file goes through FileProvider under the fixed authority, and the
            // read grant below lets the chosen app open the URI.
            String path = playlist != null ? playlist.get(playlistIndex).getPath() : data.getPath();
            shareFile.putExtra(Intent.EXTRA_STREAM, playlist == null && ContentResolver.SCHEME_CONTENT.equals(data.getScheme())
                    ? data : FileProvider.getUriForFile(this, "fashion.point.snv.maxplayer.provider", new File(path)));
            shareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The current title goes out as both the body text and the subject.
            shareFile.putExtra(Intent.EXTRA_TEXT, titleText.getText().toString());
            shareFile.putExtra(Intent.EXTRA_SUBJECT, titleText.getText().toString());
            startActivity(Intent.createChooser(shareFile, "Share Video"));
        });
        lockButton.setOnClickListener(v -> lockControls());
        unlockButton.setOnClickListener(view13 -> unlockControls());
        resizeButton.setOnClickListener(view14 -> {
            // Each branch sets the next mode and an icon. The cycle is FIT → FILL (fit icon), FILL
            // → ZOOM (zoom icon), ZOOM → FIT (full icon).
            if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                resizeButton.setImageResource(R.drawable.fit);
            } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                resizeButton.setImageResource(R.drawable.zoom);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            } else if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                resizeButton.setImageResource(R.drawable.full);
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            }
        });
        brightnessButton.setOnClickListener(view15 -> showBrightnessDialog());
        volumeButton.setOnClickListener(v -> showVolumeDialog());
        speedText.setOnClickListener(v -> {
            androidx.appcompat.app.AlertDialog.Builder sb =
                    new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivity.this, R.style.control);
            final LayoutInflater inflater = LayoutInflater.from(VideoPlayerActivity.this);
            final View playbackView = inflater.inflate(R.layout.playback_dialog, null);

            ImageButton sdown = playbackView.findViewById(R.id.sdown);
            ImageButton sup = playbackView.findViewById(R.id.sup);

            speedDialogText = playbackView.findViewById(R.id.dspeed);

            // The speed is held as a whole percent, e.g. 1.25 gives 125. AtomicInteger lets both
            // click lambdas change the same counter.
            AtomicInteger speed = new AtomicInteger((int) (SettingsStore.getInstance(VideoPlayerActivity.this).getSpeed() * 100));
            speedDialogText.setText(Integer.toString(speed.get()));

            sdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At or below 100 the speed drops by 5; above 100 it drops by 10. A result
                    // under 24 is undone, so from 25 the step to 20 goes back to 25, and stepping
                    // down from 100 stops at 25.
                    if (speed.get() <= 100) {
                        speed.set(speed.get() - 5);
                        if (speed.get() < 24)
                            speed.set(speed.get() + 5);
                    } else {
                        speed.set(speed.get() - 10);
                    }
                    applyPlaybackSpeed(speed.get());
                }
            });

            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below 100 the speed rises by 5; from 100 up it rises by 10. A result over
                    // 401 is undone, so 400 + 10 = 410 goes back to 400, the highest speed reached
                    // from 100.
                    if (speed.get() < 100)
                        speed.set(speed.get() + 5);
                    else {
                        speed.set(speed.get() + 10);
                        if (speed.get() > 401)
                            speed.set(speed.get() - 10);
                    }
                    applyPlaybackSpeed(speed.get());
                }
            });

            sb.setView(playbackView);
            sb.show();
        });
        repeatButton.setOnClickListener(v -> {
            // Alternates between replaying the current item and no repeat. repeatOn flips only
            // after the mode and icon are set.
            if (!repeatOn) {
                repeatButton.setImageResource(R.drawable.repeatone);
                // repeat the current item
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            } else {
                repeatButton.setImageResource(R.drawable.repeat);
                // repeat off
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
            repeatOn = !repeatOn;
        });
        titleText = findViewById(R.id.title);
        // Checks the orientation of the screen for initial values
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = mdispSize.widthPixels;
            shrinkTitleWidth();
        }
        else {
            screenWidth = mdispSize.heightPixels;
            expandTitleWidth();
        }
        // With a playlist, the title is the display name of the starting entry; otherwise it comes
        // from the intent URI.
        if (playlist != null)
            titleText.setText(playlist.get(playlistIndex).displayName);
        else
            titleText.setText(getMediaTitle());
        rotateButton.setOnClickListener(view16 -> {
            int orientation = getResources().getConfiguration().orientation;
            // Switches between sensor-driven landscape and fixed portrait, based on the
            // orientation at the time of the click.
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // Reacts only when the window changes, for example on auto-advance to the next
                // item or a jump chosen from the sheet. A seek within the same item leaves the
                // index, the title and the sheet alone.
                int newIndex = player.getCurrentWindowIndex();
                if (newIndex != playlistIndex) {
                    playlistIndex = newIndex;
                    titleText.setText(playlist.get(newIndex).displayName);
                    playlistSheet.dismiss();
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }
        });
        // Touch gestures on the video go to GestureListener, which is given the player, the view
        // and the audio manager.
        playerView.setOnTouchListener(new GestureListener(this, player, playerView, audioManager));
        // opens the floating player, asking for the overlay permission first if needed
        popupButton.setOnClickListener((View v) -> {
            // Below M, or once the permission is granted, the floating player starts at once.
            // Otherwise the settings page opens and onActivityResult continues the flow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                String packageName = getPackageName();
                Intent permissionManage = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                startActivityForResult(permissionManage, REQUEST_CODE);
                return;
            }
            startFloatingPlayer();
        });
        //show playlist on bottom sheet
        playlistButton.setOnClickListener(v -> playlistSheet.show());
        // BIND_AUTO_CREATE creates PlayerService if it is not already running; the player is
        // handed over in onServiceConnected.
        bindService(new Intent(this, PlayerService.class), playerServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Pairs with bindService in onCreate.
        unbindService(playerServiceConnection);
        player.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // unlock controls on pause
        if (controlsLocked) {
            // Clears the lock both in memory and in SettingsStore, so the controls are visible and
            // usable when the activity comes back.
            unlockControls();
        }
        // Stops playback while the activity is not in the foreground. The player itself is kept
        // and is released in onDestroy.
        player.setPlayWhenReady(false);
        super.onPause();
    }
}
