/*
 * Renders rows in which type 1 items are videos and type 2 items are banner slots, and exports
 * static helpers for ad rows, thumbnails and the placeholder that ImageAdapter and AlbumAdapter
 * reuse. rows drives positions and view types, while videos is the playlist handed to
 * VideoPlayerActivity through a static setter before it is started at the tapped item's index in
 * that list. MainActivity passes one list as both, so there a row's position and its playlist
 * index coincide.
 */
package app.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.data.MediaItem;
import app.media.player.core.ads.AdLoader;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.VideoPlayerActivity;
import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.util.List;

/**
 * Video rows: a type 1 row shows a video and plays it with the videos as playlist; a type 2 row is
 * a full-width ad slot.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<MediaItem> rows;
    private final List<MediaItem> videos;

    public VideoAdapter(Activity activity, List<MediaItem> rows, List<MediaItem> videos, int screenWidth,
                        boolean flag, String tag) {
        this.activity = activity;
        this.rows = rows;
        this.videos = videos;
    }

    /** The full-width ad slot of a type 2 row. */
    static RecyclerView.ViewHolder adRow(Activity activity, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ad, parent, false);
        // The ad request starts as the holder is created and binding skips ad holders, so each
        // such holder loads once and keeps its banner when reused; the card stays hidden until an
        // ad arrives.
        AdLoader.loadAd(activity, view.findViewById(R.id.adLayout), view.findViewById(R.id.adsroot));
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** Shows a picture, or the placeholder when none could be made. */
    static void show(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.placeholder);
        }
    }

    static Bitmap thumbnail(String path) {
        // Returns null when no frame can be read from the file, which show() turns into the
        // placeholder.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return adRow(activity, parent);
        }
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders are plain ViewHolders, so this type check, not the view type, decides whether
        // there is anything to bind.
        if (!(viewHolder instanceof Holder)) {
            return;
        }
        Holder holder = (Holder) viewHolder;
        MediaItem item = rows.get(position);
        show(holder.thumbnail, thumbnail(item.getPath()));
        holder.name.setText(item.getDisplayName());
        // Size, date and duration arrive as formatted strings from MediaItem; a null one leaves
        // its TextView empty.
        holder.size.setText(item.getSize());
        holder.date.setText(item.getDate());
        holder.duration.setText(item.getDuration());
        holder.itemView.setOnClickListener(v -> {
            // indexOf finds the first equal item, so with an ad row at 0, the row at 1 plays
            // playlist index 0.
            VideoPlayerActivity.setPlaylist(videos);
            activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putExtra("position", videos.indexOf(item)));
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name, size, date, duration;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.name);
            size = view.findViewById(R.id.size);
            date = view.findViewById(R.id.date);
            duration = view.findViewById(R.id.duration);
        }
    }
}
