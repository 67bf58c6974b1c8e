/*
 * Checks MediaRepository against three MediaStore rows in two buckets: album grouping, counts and
 * cover choice, plus the formatting of a listed video's size, date and duration, including a video
 * whose duration can't be read.
 */
package app.media.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.TestMedia;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaRepositoryTest {

    private final MediaRepository repository = new MediaRepository(RuntimeEnvironment.getApplication());
    private String newest;

    @Before
    public void addVideos() throws Exception {
        TestMedia.storage();
        TestMedia.addVideo("11", "b.mp4", 1536, 1700000000L, 0);
        newest = TestMedia.addVideo("11", "a.mp4", 2048, 1700000500L, 0);
        TestMedia.addVideo("22", "c.mp4", 4096, 1600000000L, 0);
        // Only a.mp4 gets a readable duration.
        TestMedia.setDuration(newest, 65000);
    }

    @Test
    public void albumsGiveCountAndNewestVideoAsCover() {
        List<MediaAlbum> albums = repository.loadAlbums();
        assertEquals(2, albums.size());
        assertEquals("11", albums.get(0).bucketId);
        assertEquals(2, albums.get(0).getCount());
        // The cover is the bucket's most recently modified video, a.mp4 at 1700000500.
        assertEquals(newest, albums.get(0).coverPath);
        assertEquals(1, albums.get(1).getCount());
    }

    @Test
    public void videosOfOneBucketByNameWithSizeDateAndDuration() {
        // Sort order 4 lists by name, so a.mp4 comes before b.mp4.
        List<MediaItem> videos = repository.loadVideos("11", 4);
        assertEquals(2, videos.size());
        MediaItem first = videos.get(0);
        assertEquals("a.mp4", first.getDisplayName());
        // 2048 / 1024 gives 2 KB; b.mp4's 1536 bytes give 1.5 KB.
        assertEquals("2 KB", first.getSize());
        // DATE_MODIFIED is in seconds, hence the ×1000 before formatting in local time.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(1700000500000L)), first.getDate());
        // 65000 ms is 1 min 5 s.
        assertEquals("01:05", first.getDuration());
        // b.mp4's duration can't be read: it is listed all the same, with none
        assertEquals("1.5 KB", videos.get(1).getSize());
        assertNull(videos.get(1).getDuration());
        // Type 1 marks a video row rather than an ad row.
        assertEquals(1, videos.get(1).getType());
    }
}
