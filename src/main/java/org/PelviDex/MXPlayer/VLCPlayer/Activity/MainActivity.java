/*
 * Uses one RecyclerView for two screens: the folder list from MediaRepository and, after a folder
 * tap, that folder's videos in the current sort order. openBucket records which screen is shown,
 * and both the sort dialog and the back key consult it. Listing waits until storage read
 * permission is held, at creation or once the request is granted.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.data.MediaItem;
import app.media.data.MediaRepository;
import app.video.adapter.AlbumAdapter;
import app.video.adapter.VideoAdapter;

import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.util.List;

/**
 * The launcher: lists the video folders, and a folder's videos in the chosen order.
 */
public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MediaRepository repository;
    /**
     * Null while folders are shown; otherwise the id of the open folder.
     */
    private String openBucket;
    /**
     * Index of the chosen sort_orders entry, passed as is to loadVideos; 0 until one is picked.
     */
    private int sort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        repository = new MediaRepository(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showAlbums();
        } else {
            // The callback decides on the first result only, which is read access; if it is
            // denied, the list stays empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAlbums();
        }
    }

    private void showAlbums() {
        openBucket = null;
        recyclerView.setAdapter(new AlbumAdapter(this, repository.loadAlbums()));
    }

    public void showVideos(String bucketId) {
        openBucket = bucketId;
        List<MediaItem> videos = repository.loadVideos(bucketId, sort);
        // The same list serves as both rows and playlist, so a row's position is its playlist
        // index.
        recyclerView.setAdapter(new VideoAdapter(this, videos, videos,
                getResources().getDisplayMetrics().widthPixels, false, "folderVideo"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            new AlertDialog.Builder(this).setTitle(R.string.sort).setItems(R.array.sort_orders, (dialog, which) -> {
                // which is the tapped entry's index; the new order shows at once only if a folder
                // is open, and otherwise applies to the next folder opened.
                sort = which;
                if (openBucket != null) {
                    showVideos(openBucket);
                }
            }).show();
            return true;
        }
        if (item.getItemId() == R.id.status) {
            startActivity(new Intent(this, WhatsappStatusActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from a folder returns to the folder list instead of leaving the screen.
        if (openBucket != null) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
