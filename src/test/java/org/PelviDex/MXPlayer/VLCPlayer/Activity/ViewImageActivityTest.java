/*
 * Tests the full-screen image viewer under Robolectric over real files that TestMedia.statusFolder
 * writes. open builds one MediaItem per name, sets them as the viewer's static image list and
 * starts the activity at a position. It keeps the controller so a test can recreate the activity.
 * The tests check the page counter and the banner slot, saving the current image into a folder
 * under the test storage, the share chooser, and when back waits before finishing.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.google.android.gms.ads.AdView;

import org.PelviDex.MXPlayer.VLCPlayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.TestMedia;
import app.media.data.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    private File folder;
    private ActivityController<ViewImageActivity> controller;

    /** Opens the viewer at the position over the given status files, as a tapped image cell does. */
    private ViewImageActivity open(int position, String... names) throws Exception {
        // The test expects each written file to hold its own name as bytes. Each item gets only a
        // path, so the viewer works from files on disk.
        folder = TestMedia.statusFolder(names);
        List<MediaItem> images = new ArrayList<>();
        for (String name : names) {
            MediaItem item = new MediaItem();
            item.setPath(new File(folder, name).getPath());
            images.add(item);
        }
        ViewImageActivity.setImageList(images);
        controller = Robolectric.buildActivity(ViewImageActivity.class, new Intent().putExtra("position", position)).setup();
        return controller.get();
    }

    private static String counter(ViewImageActivity activity) {
        return ((TextView) activity.findViewById(R.id.totTextView)).getText().toString();
    }

    private static File[] saved() throws Exception {
        File[] files = new File(TestMedia.storage(), "DCIM/WhatsappStatus").listFiles();
        // listFiles returns null while the folder doesn't exist yet, and that case counts as no
        // saved files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void counterFollowsTheSwipeAndBannerSlotWaits() throws Exception {
        ViewImageActivity activity = open(1, "a.jpg", "b.jpg", "c.png");
        // Position 1 of three shows "2/3", so the counter is one-based.
        assertEquals("2/3", counter(activity));
        ((ViewPager) activity.findViewById(R.id.imageViewPager)).setCurrentItem(2);
        assertEquals("3/3", counter(activity));
        // The ad slot holds an AdView. Once the main looper runs, the whole ad root is GONE.
        assertTrue(((RelativeLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adsroot).getVisibility());

        // turning the screen makes the system create the pages anew, each with its image
        activity = controller.recreate().get();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(((SubsamplingScaleImageView) page.getView().findViewById(R.id.wtsupViewImage)).hasImage());
        }
    }

    @Test
    public void saveCopiesEachImageUnderItsOwnName() throws Exception {
        // Earlier saved files are deleted first, so exactly one file must appear after the first
        // save. It holds a.jpg's bytes, and its name is the fixed prefix, a run of digits and the
        // source's .jpg extension.
        ViewImageActivity activity = open(0, "a.jpg", "b.jpg", "nodot");
        for (File file : saved()) {
            file.delete();
        }
        activity.findViewById(R.id.saveImage).performClick();
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("WhatsappImage_\\d+\\.jpg"));
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(files[0].toPath()));

        // SystemClock.sleep advances Robolectric's clock by 1 ms before the second save, which
        // must then add a second file rather than replace the first.
        SystemClock.sleep(1);
        ((ViewPager) activity.findViewById(R.id.imageViewPager)).setCurrentItem(1);
        activity.findViewById(R.id.saveImage).performClick();
        assertEquals(2, saved().length);

        // A file with no extension, swapped into item 2's path, is not saved, so the count stays
        // at two.
        File noDot = new File(TestMedia.storage(), "nodot");
        Files.write(noDot.toPath(), new byte[1]);
        ViewImageActivity.imageList.get(2).setPath(noDot.getPath());
        ((ViewPager) activity.findViewById(R.id.imageViewPager)).setCurrentItem(2);
        activity.findViewById(R.id.saveImage).performClick();
        assertEquals(2, saved().length);
    }

    @Test
    public void shareOffersTheImageStream() throws Exception {
        ViewImageActivity activity = open(0, "a.jpg");
        // Share starts a chooser that wraps a send intent. Its stream is the FileProvider URI for
        // a.jpg, readable by the receiver.
        activity.findViewById(R.id.shareImage).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "fashion.point.snv.maxplayer.provider", new File(folder, "a.jpg")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void backWaitsForTheInterstitialOnlineOnly() throws Exception {
        ViewImageActivity activity = open(0, "a.jpg");
        // While online, back shows a loading dialog and holds off finishing. Only after the main
        // looper runs is the dialog gone and the activity finishing.
        activity.onBackPressed();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(activity.isFinishing());

        activity = open(0, "a.jpg");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, back finishes the activity at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = open(0, "a.jpg");
        // The on-screen back arrow finishes the activity without the main looper being idled.
        activity.findViewById(R.id.backArrow).performClick();
        assertTrue(activity.isFinishing());
    }
}
