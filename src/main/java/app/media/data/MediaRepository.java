/*
 * Reads video metadata from the Android MediaStore and turns it into MediaAlbum and MediaItem
 * objects for display. loadAlbums first gathers the distinct bucket ids, then queries each bucket
 * for its newest video to build one album. loadVideos lists one bucket's videos in a chosen order.
 * The private formatters turn raw column strings into display text for date, duration and size,
 * and each row's duration is read from the file itself through MediaMetadataRetriever. Each cursor
 * is closed before its method returns.
 */
package app.media.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaRepository {

    private final Context context;

    public MediaRepository(Context context) {
        this.context = context;
    }

    /**
     * Expects seconds since the epoch, as MediaStore stores DATE_MODIFIED, so it multiplies by
     * 1000 before building a Date; the day-month-year text uses the device's default time zone.
     */
    private String formatDate(String date) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(Long.parseLong(date) * 1000));
    }

    /**
     * Splits milliseconds by subtracting the whole larger units: 3725000 gives 1 h, 62 - 60 = 2
     * min and 3725 - 3720 = 5 s, so "01:02:05". Under an hour the hour part is dropped, so 65000
     * gives "01:05". Integer.parseInt throws on null or on values above Integer.MAX_VALUE.
     */
    @SuppressLint("DefaultLocale")
    private String formatDuration(String time) {
        long millisecond = Integer.parseInt(time);
        long hours = TimeUnit.MILLISECONDS.toHours(millisecond);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisecond));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond));
        return hours >= 1 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Picks the first unit below 1024 among KB, MB and GB and truncates to at most two decimals.
     * 1536000 bytes is 1500 KB, which is not below 1024, so 1.4648 MB prints as "1.46 MB"; 512
     * bytes prints "0.5 KB". Sizes of 1024 GB or more still print in GB.
     */
    private String formatSize(String size) {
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

    public List<MediaAlbum> loadAlbums() {
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID}, null, null,
                null);
        // The LinkedHashSet drops repeated bucket ids but keeps the order in which the cursor
        // first returned them, so albums come out in that order.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        while (query.moveToNext()) {
            set.add(query.getString(0));
        }
        query.close();
        ArrayList<String> bucketIdList = new ArrayList<>(set);
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID};
        ArrayList<MediaAlbum> list = new ArrayList<MediaAlbum>();

        for (int i = 0; i < bucketIdList.size(); i++) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.BUCKET_ID + " =?",
                    new String[]{bucketIdList.get(i)}, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            // Rows are sorted newest first, so the first row gives the name and cover path of the
            // most recently modified video, and getCount gives how many videos the bucket holds.
            if (cursor.moveToNext()) {
                MediaAlbum album = new MediaAlbum();
                album.setDisplayName(cursor.getString(0));
                album.setNote(cursor.getString(1));
                album.setBucketId(cursor.getString(2));
                album.setCoverPath(cursor.getString(1));
                album.setCount(cursor.getCount());
                list.add(album);
            }
            cursor.close();
        }
        return list;
    }

    public List<MediaItem> loadVideos(String bucketId, int sort) {
        String orderBy;
        // Sort codes: 0 and 1 sort by modified date, newest and oldest first; 2 and 3 by duration,
        // longest and shortest first; 4 and 5 by name, A-Z and Z-A; 6 and 7 by size, largest and
        // smallest first. Any other code passes a null order and leaves the provider's default.
        switch (sort) {
            case 0:
                orderBy = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                break;
            case 1:
                orderBy = MediaStore.Video.Media.DATE_MODIFIED;
                break;
            case 2:
                orderBy = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 3:
                orderBy = MediaStore.Video.Media.DURATION;
                break;
            case 4:
                orderBy = MediaStore.Video.Media.DISPLAY_NAME;
                break;
            case 5:
                orderBy = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                break;
            case 6:
                orderBy = MediaStore.Video.Media.SIZE + " DESC";
                break;
            case 7:
                orderBy = MediaStore.Video.Media.SIZE;
                break;
            default:
                orderBy = null;
                break;
        }
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION
                },
                MediaStore.Video.Media.BUCKET_ID + " =?", new String[]{bucketId}, orderBy);
        ArrayList<MediaItem> list = new ArrayList<>();
        MediaItem item;
        while (query.moveToNext()) {
            item = new MediaItem();
            item.setPlaceholder(query.getString(0));
            item.setSize(formatSize(query.getString(1)));
            item.setDate(formatDate(query.getString(2)));
            item.setPath(query.getString(3));
            item.setDisplayName(query.getString(4));
            // Any failure while reading the file's metadata is printed, and the item is still
            // added with its duration left null.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, FileProvider.getUriForFile(context,
                            "fashion.point.snv.maxplayer.provider", new File(query.getString(3))));
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    item.setDuration(formatDuration(time));
                } finally {
                    // Released in finally, so the retriever is freed even when reading fails.
                    retriever.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setType(1);
            list.add(item);
        }
        query.close();
        return list;
    }
}
