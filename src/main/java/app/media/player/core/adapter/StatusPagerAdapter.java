/*
 * Backs the status browser's two-tab pager: position 0 builds the image page and any other
 * position the video page, each given the hosting activity, and the same position test picks the
 * tab title.
 */
package app.media.player.core.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.status.ui.ImageStatusFragment;
import app.status.ui.VideoStatusFragment;

/**
 * The status browser's two tabs: images and videos.
 */
public class StatusPagerAdapter extends FragmentPagerAdapter {

    private final Activity activity;

    public StatusPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the video page; getCount keeps the positions to 0 and
        // 1.
        return position == 0 ? new ImageStatusFragment(activity) : new VideoStatusFragment(activity);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Images" : "Videos";
    }
}
