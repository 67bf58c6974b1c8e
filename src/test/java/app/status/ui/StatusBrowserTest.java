/*
 * Drives the status browser through Robolectric on files written by TestMedia. It covers the tabs
 * and banner, the image grid with an inserted ad row, the empty layout on both pages before and
 * after recreation, and the video list's details and playback handoff. Background scans run inline
 * and the main looper is idled before a page is looked up, so each list is filled when it is
 * checked. List positions count the ad row; indices handed to the viewer and player do not.
 */
package app.status.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.VideoPlayerActivity;
import org.PelviDex.MXPlayer.VLCPlayer.Activity.ViewImageActivity;
import org.PelviDex.MXPlayer.VLCPlayer.Activity.WhatsappStatusActivity;
import org.PelviDex.MXPlayer.VLCPlayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.TestMedia;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatusBrowserTest {

    private WhatsappStatusActivity activity;
    private ActivityController<WhatsappStatusActivity> controller;

    @Before
    public void scanAtOnce() {
        // Runs AsyncTask work on the calling thread, so scans finish inside setup rather than
        // later.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the status browser and returns its fragment of the given class. */
    private <T extends Fragment> T open(Class<T> page) {
        controller = Robolectric.buildActivity(WhatsappStatusActivity.class).setup();
        return page(page);
    }

    private <T extends Fragment> T page(Class<T> page) {
        activity = controller.get();
        // Lets pending fragment transactions and posted work run, so the pager's fragments exist.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError(page);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // RecyclerView binds no rows until a measure and layout pass; 4000 px is tall enough for
        // every row of these small lists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void twoTabsAndABannerSlot() throws Exception {
        TestMedia.statusFolder();
        ImageStatusFragment images = open(ImageStatusFragment.class);
        assertEquals("Whatsapp status", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.wtTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        RelativeLayout banner = images.getView().findViewById(R.id.adLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // no ad is served here, so the slot stays hidden
        assertEquals(View.GONE, images.getView().findViewById(R.id.adsroot).getVisibility());
    }

    @Test
    public void imageGridWithFullWidthRowOpensTheViewer() throws Exception {
        // Seven images and a text file, which must not be listed.
        TestMedia.statusFolder("1.jpg", "2.jpg", "3.png", "4.jpg", "5.jpg", "6.jpg", "7.png", "note.txt");
        ImageStatusFragment images = open(ImageStatusFragment.class);
        // 7 images plus 1 ad row.
        assertEquals(8, images.adapter.getItemCount());
        // The ad row follows six images, at position 6.
        assertEquals(2, images.mediaList.get(6).getType());
        // The ad row takes 3 spans, an image cell 1.
        assertEquals(3, ((GridLayoutManager) images.recyclerView.getLayoutManager()).getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, ((GridLayoutManager) images.recyclerView.getLayoutManager()).getSpanSizeLookup().getSpanSize(7));

        RelativeLayout adRow = row(images.recyclerView, 6).itemView.findViewById(R.id.adLayout);
        assertTrue(adRow.getChildAt(0) instanceof AdView);
        row(images.recyclerView, 7).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), started.getComponent().getClassName());
        // Row 7 holds the seventh image, index 6 in the viewer's list, which has no ad row.
        assertEquals(6, started.getIntExtra("position", -1));
        assertEquals(7, ViewImageActivity.imageList.size());
        assertEquals(images.mediaList.get(7).getPath(), ViewImageActivity.imageList.get(6).getPath());
    }

    @Test
    public void emptyFolderShowsTheEmptyLayout() throws Exception {
        TestMedia.statusFolder();
        assertEquals(View.VISIBLE, open(ImageStatusFragment.class).getView().findViewById(R.id.noVideoLayout).getVisibility());
        // Each open builds a new activity, and this second one replaces controller.
        assertEquals(View.VISIBLE, open(VideoStatusFragment.class).getView().findViewById(R.id.noVideoLayout).getVisibility());
        // turning the screen makes the system create both pages anew
        controller.recreate();
        // The fragments restored after recreation must show the empty layout too.
        assertEquals(View.VISIBLE, page(ImageStatusFragment.class).getView().findViewById(R.id.noVideoLayout).getVisibility());
        assertEquals(View.VISIBLE, page(VideoStatusFragment.class).getView().findViewById(R.id.noVideoLayout).getVisibility());
    }

    @Test
    public void videoListWithDetailsPlaysTheTappedVideo() throws Exception {
        File folder = TestMedia.statusFolder("a.mp4", "b.mp4", "c.jpg");
        // Only a.mp4 gets a readable duration.
        TestMedia.setDuration(new File(folder, "a.mp4").getPath(), 5000);
        VideoStatusFragment videos = open(VideoStatusFragment.class);
        assertEquals(View.GONE, videos.getView().findViewById(R.id.progressBar).getVisibility());
        // Two videos plus one ad row; c.jpg is left out.
        assertEquals(3, videos.adapter.getItemCount());
        // In this list the ad row comes first, at position 0.
        assertEquals(2, videos.videoList.get(0).getType());
        // The order of a.mp4 and b.mp4 isn't fixed, so a's row, 1 or 2, is found by name.
        int a = videos.videoList.get(1).getDisplayName().equals("a.mp4") ? 1 : 2;
        View row = row(videos.recyclerView, a).itemView;
        // Each file holds its own 5-byte name, which shows as 0 KB.
        assertEquals("0 KB", ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertEquals("00:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // b.mp4 is at the other video position, 3 - a, and its unreadable duration reads 00:00.
        assertEquals("00:00", videos.videoList.get(3 - a).getDuration());
        // Ten characters, as in a dd-MM-yyyy date.
        assertEquals(10, ((TextView) row.findViewById(R.id.date)).getText().length());

        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The playlist leaves out the ad row, so row a is playlist index a - 1.
        assertEquals(a - 1, started.getIntExtra("position", -1));
        assertEquals(2, VideoPlayerActivity.playlist.size());
    }
}
