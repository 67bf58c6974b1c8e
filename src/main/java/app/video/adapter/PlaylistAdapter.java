/*
 * Lists the player's queue by display name and seeks the shared SimpleExoPlayer to the start of a
 * tapped entry, using the row's position as the window index. The list order must therefore match
 * the order in which the player's media was queued.
 */
package app.video.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import app.media.data.MediaItem;

import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.util.List;

/**
 * The player's playlist sheet: a row per item with its name; a tap plays that item.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {

    private final Activity activity;
    /**
     * May be null, in which case the count is zero and no row is bound.
     */
    private final List<MediaItem> playlist;
    private final SimpleExoPlayer player;

    public PlaylistAdapter(Activity activity, List<MediaItem> playlist, SimpleExoPlayer player) {
        this.activity = activity;
        this.playlist = playlist;
        this.player = player;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(playlist.get(position).getDisplayName());
        // The position is read at tap time, not bind time, so a row that has since moved still
        // seeks to its current index; offset 0 starts that item from its beginning.
        holder.itemView.setOnClickListener(v -> player.seekTo(holder.getAdapterPosition(), 0));
    }

    @Override
    public int getItemCount() {
        // opened on a single URI, the player has no playlist
        return playlist == null ? 0 : playlist.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }
    }
}
