/*
 * Lists the .mp4 files of a fixed status folder on external storage in a vertical list.
 * onCreateView shows a progress bar and starts LoadVideosTask, which builds a MediaItem for each
 * file off the main thread. Each item gets a formatted size, a modification date and a duration
 * read through MediaMetadataRetriever. On the main thread the task hides the progress bar and
 * inserts type 2 entries into videoList. It then passes that list, an unpadded copy and
 * screenWidth to VideoAdapter, or shows the empty layout when no video was found.
 */
package app.status.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.data.MediaItem;
import app.video.adapter.VideoAdapter;

import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class VideoStatusFragment extends Fragment {

    public RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    Activity activity;
    public List<MediaItem> videoList;
    public VideoAdapter adapter;
    public int screenWidth;

    // The system re-creates the fragment through this constructor after a rotation; onAttach
    // then gives it the activity.
    public VideoStatusFragment() {
    }

    /**
     * Only this constructor sets screenWidth, from the display's real metrics in pixels; an
     * instance made through the no-argument constructor keeps 0.
     */
    @SuppressLint("NewApi")
    public VideoStatusFragment(Activity activity) {
        this.activity = activity;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_wtsupvideo, container, false);

        progressBar = root.findViewById(R.id.progressBar);
        emptyLayout = root.findViewById(R.id.noVideoLayout);
        recyclerView = root.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Shown while the folder is scanned; the task hides it when it ends.
        progressBar.setVisibility(View.VISIBLE);
        LoadVideosTask loadVideos = new LoadVideosTask();
        loadVideos.execute();

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint("DefaultLocale")
        public Void doInBackground(Void... voids) {
            // A fresh list is made on each run, and onPostExecute reads it on the main thread
            // after this returns.
            videoList = new ArrayList<>();
            try {
                final String DIRECT_PATH = Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.statuses/";
                // A missing folder makes listFiles return null; the NullPointerException from
                // reading its length is caught below, which leaves videoList empty.
                final File[] fileNew = new File(DIRECT_PATH).listFiles();
                if (fileNew.length > 0) {
                    for (File f : fileNew) {
                        // Matched with contains, so any path holding ".mp4" anywhere passes, not
                        // only names that end in it.
                        if (f.exists() && f.toString().contains(".mp4")) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setPlaceholder("");
                            // f.length() is in bytes, the unit formatSize expects.
                            mediaItem.setSize(formatSize(String.valueOf(f.length())));
                            // lastModified is already in milliseconds, which DateFormat.format
                            // accepts as a Number, so no scaling is needed here.
                            mediaItem.setDate(new SimpleDateFormat("dd-MM-yyyy").format(f.lastModified()));
                            mediaItem.setPath(f.getAbsolutePath());
                            mediaItem.setDisplayName(f.getName());
                            mediaItem.setType(1);
                            if (f.exists()) {
                                String time;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    // getUriForFile throws IllegalArgumentException when none of
                                    // the provider's configured paths covers the file. Like every
                                    // other failure here, it falls to the catch, and the duration
                                    // becomes "00:00".
                                    Uri uri = FileProvider.getUriForFile(activity,
                                            "fashion.point.snv.maxplayer.provider", f);
                                    retriever.setDataSource(activity, uri);
                                    String timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    // Parsed as a long and then as an int, so a null value, or one
                                    // above Integer.MAX_VALUE ms, throws and falls to "00:00".
                                    // 754000 ms gives 0 h, 12 min and 754 - 720 = 34 s, so
                                    // "12:34".
                                    long millisecond = Integer.parseInt(String.valueOf(Long.parseLong(timeString)));
                                    long hours = TimeUnit.MILLISECONDS.toHours(millisecond);
                                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisecond));
                                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond));
                                    time = hours >= 1 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                                            : String.format("%02d:%02d", minutes, seconds);
                                } catch (Exception e) {
                                    // The item is kept with a zero duration, not dropped, when its
                                    // metadata cannot be read.
                                    time = "00:00";
                                } finally {
                                    retriever.release();
                                }
                                mediaItem.setDuration(time);
                                videoList.add(mediaItem);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hidden before the size check, so it goes away whether or not any videos were found.
            progressBar.setVisibility(View.GONE);
            if (videoList.size() > 0) {
                int counter = 0;
                ArrayList<MediaItem> items = new ArrayList<>(videoList);
                // insert a type 2 entry at position 0 and then every 7 positions
                for (int i = 0; i < videoList.size(); i++) {
                    // The size is read again on each pass, so inserted entries count toward
                    // positions. 6 videos get one filler at 0, giving 7 entries; 7 videos get
                    // fillers at 0 and 7, giving 9 entries.
                    if (i == counter) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setType(2);
                        videoList.add(i, mediaItem);
                        counter = counter + 7;
                    }
                }
                adapter = new VideoAdapter(activity, videoList, items, screenWidth, true, "wtsupVideo");
                recyclerView.setAdapter(adapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same truncating choice of KB, MB or GB as MediaRepository's formatter. 2048 bytes
     * prints "2 KB"; 5 GB in bytes gives 5242880 KB, then 5120 MB, so it prints "5 GB".
     */
    public String formatSize(String size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        double aDouble = Double.parseDouble(size);
        double kb = aDouble / 1024;
        double mb = kb / 1024;
        double gb = mb / 1024;
        if (kb < 1024) {
            return decimalFormat.format(kb) + " KB";
        } else if (mb < 1024) {
            return decimalFormat.format(mb) + " MB";
        } else {
            return decimalFormat.format(gb) + " GB";
        }
    }
}
