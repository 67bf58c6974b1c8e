package app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Shared test helper: videos in the host's MediaStore, and one external storage folder for all
 * tests, since FileProvider keeps its roots for the whole JVM.
 */
public final class TestMedia {

    /**
     * The folder is made once and kept for the JVM, because FileProvider keeps the roots it first
     * saw.
     */
    private static Path storage;

    public static File storage() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // The directory is set again on every call, since Robolectric resets shadow state between
        // tests.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        return storage.toFile();
    }

    /** Makes the status folder anew, holding the named files, each with its name as content. */
    public static File statusFolder(String... names) throws IOException {
        File folder = new File(storage(), "Whatsapp/Media/.statuses");
        // Old files are removed so each test sees only its own names. Only the top level is
        // cleared.
        if (folder.exists()) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
        }
        folder.mkdirs();
        for (String name : names) {
            // The content is the name's bytes, so "a.mp4" is 5 bytes.
            Files.write(new File(folder, name).toPath(), name.getBytes());
        }
        return folder;
    }

    /** Inserts a video row and returns the file path that the host gave it. */
    public static String addVideo(String bucket, String name, long size, long modified, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // The bucket string is both the folder name and the bucket id.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + bucket + "/");
        values.put(MediaStore.Video.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Video.Media.SIZE, size);
        // DATE_MODIFIED is in seconds.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Video.Media.DURATION, duration);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The host chooses the file path, so it is read back from the DATA column.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Makes MediaMetadataRetriever read this duration from the file at path. */
    public static void setDuration(String path, long millis) {
        Context context = RuntimeEnvironment.getApplication();
        // The authority must be the one the provider is registered with. The URI must also equal
        // the one the code under test builds, because the metadata is keyed by data source.
        Uri uri = FileProvider.getUriForFile(context, "fashion.point.snv.maxplayer.provider", new File(path));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }
}
