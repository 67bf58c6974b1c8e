/*
 * Feeds an image status grid from two lists: rows, which holds image items and ad entries and
 * fixes positions and view types, and images, the list handed to the viewer. A tap hands images to
 * ViewImageActivity and starts it at the item's index in that list, so the index differs from the
 * row position once an ad row comes before the item.
 */
package app.video.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.data.MediaItem;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.ViewImageActivity;
import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.util.List;

/**
 * Image status rows: a type 1 row is an image cell that opens the viewer on it; a type 2 row is a
 * full-width ad slot, as in VideoAdapter.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<MediaItem> rows;
    private final List<MediaItem> images;

    public ImageAdapter(Activity activity, List<MediaItem> rows, List<MediaItem> images) {
        this.activity = activity;
        this.rows = rows;
        this.images = images;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type: 2 builds an ad row, any other value an image cell.
        return rows.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return VideoAdapter.adRow(activity, parent);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItem item = rows.get(position);
        // Ad rows need no binding; their banner starts loading when the holder is created.
        if (item.getType() != 1) {
            return;
        }
        VideoAdapter.show((ImageView) holder.itemView, BitmapFactory.decodeFile(item.getPath()));
        holder.itemView.setOnClickListener(v -> {
            // The list goes through a static setter while the intent carries only the index; with
            // an ad row at 6, the row at 7 is index 6 here.
            ViewImageActivity.setImageList(images);
            activity.startActivity(new Intent(activity, ViewImageActivity.class)
                    .putExtra("position", images.indexOf(item)));
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
