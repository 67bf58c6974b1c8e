/*
 * Supplies the image viewer's pager with one FullImageFragment per MediaItem, built from that
 * item's path when the pager asks for the position; the page count is the list's size, read on
 * every call.
 */
package app.media.player.core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.media.data.MediaItem;
import app.status.ui.FullImageFragment;

import java.util.List;

/**
 * The image viewer's pages, one image each.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<MediaItem> images;

    public ImagePagerAdapter(FragmentManager fragmentManager, List<MediaItem> images) {
        // Only the page on screen is resumed; neighbouring pages stay created but are held at the
        // started state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.images = images;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new FullImageFragment(images.get(position).getPath());
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
