/*
 * Binds each MediaAlbum to a row with a thumbnail made from the album's cover path, its display
 * name and its count, and hands a tap back to MainActivity.showVideos with the album's bucket id,
 * which swaps the same list over to that folder's videos. Thumbnail creation and the placeholder
 * fallback come from VideoAdapter's static helpers.
 */
package app.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.data.MediaAlbum;

import org.PelviDex.MXPlayer.VLCPlayer.Activity.MainActivity;
import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.util.List;

/**
 * Video folders: the newest video's thumbnail, the folder's name and its video count; a tap lists
 * the folder's videos.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {

    private final MainActivity activity;
    private final List<MediaAlbum> albums;

    public AlbumAdapter(MainActivity activity, List<MediaAlbum> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaAlbum album = albums.get(position);
        // The thumbnail is decoded anew on every bind, on the calling thread; when none can be
        // made, show() puts in the placeholder.
        VideoAdapter.show(holder.thumbnail, VideoAdapter.thumbnail(album.coverPath));
        holder.name.setText(album.displayName);
        holder.count.setText(String.valueOf(album.getCount()));
        // Set on every bind, so a recycled row opens the album it now shows, not the one it showed
        // before.
        holder.itemView.setOnClickListener(v -> activity.showVideos(album.bucketId));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name, count;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.name);
            count = view.findViewById(R.id.count);
        }
    }
}
