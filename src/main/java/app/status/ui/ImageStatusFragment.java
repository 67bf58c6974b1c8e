/*
 * Shows the image files of a fixed status folder on external storage in a three-column grid.
 * onCreateView loads an ad banner when the device is online, then starts LoadImagesTask, which
 * fills mediaList off the main thread with files whose path contains ".jpg" or ".png". Back on the
 * main thread, the task inserts full-width type 2 entries among the images. It then hands both the
 * padded list and an unpadded copy to ImageAdapter, or shows the empty layout when nothing was
 * found.
 */
package app.status.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.player.core.ads.AdLoader;
import app.media.data.MediaItem;
import app.video.adapter.ImageAdapter;

import org.PelviDex.MXPlayer.VLCPlayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageStatusFragment extends Fragment {

    public RecyclerView recyclerView;
    LinearLayout emptyLayout;
    Activity activity;
    public ImageAdapter adapter;
    public List<MediaItem> mediaList;

    // The system re-creates the fragment through this constructor after a rotation; onAttach
    // then gives it the activity.
    public ImageStatusFragment() {
    }

    public ImageStatusFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wtsupimage, container, false);

        // The ad is requested only when a network is connected; any exception from loading it is
        // printed, and the grid still loads.
        if (isNetworkAvailable()) {
            try {
                RelativeLayout banner_adView_layout = view.findViewById(R.id.adLayout);
                CardView layoutroot = view.findViewById(R.id.adsroot);
                AdLoader.loadAd(requireActivity(), banner_adView_layout, layoutroot);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        emptyLayout = view.findViewById(R.id.noVideoLayout);
        recyclerView = view.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPadding(0, 2, 4, 0);
        // A new task runs each time the view is created and rebuilds mediaList from the folder.
        ImageStatusFragment.LoadImagesTask loadImages = new ImageStatusFragment.LoadImagesTask();
        loadImages.execute();

        return view;
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached; here it is
     * called from onCreateView, while the fragment is attached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached activity replaces any activity given to the constructor, and it is the one
        // the grid layout manager and the adapter receive.
        this.activity = (Activity) context;
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // doInBackground assigns a fresh list, and onPostExecute reads it later on the main
            // thread.
            mediaList = new ArrayList<>();
            try {
                final String DIRECT_PATH = Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.statuses/";
                // If the folder is absent, listFiles returns null and reading its length throws;
                // the catch below then leaves mediaList empty, so the empty layout is shown.
                final File[] fileNew = new File(DIRECT_PATH).listFiles();
                if (fileNew.length > 0) {
                    for (File f : fileNew) {
                        // The test uses contains, not endsWith, so any path holding ".jpg" or
                        // ".png" anywhere is taken.
                        if (f.exists() && (f.toString().contains(".jpg") || f.toString().contains(".png"))) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setPath(f.getAbsolutePath());
                            mediaItem.setType(1);
                            mediaList.add(mediaItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mediaList.size() > 0) {
                int counter = 6;
                // Copied before the fillers go in, so items holds only the images while mediaList
                // gains the type 2 entries.
                ArrayList<MediaItem> items = new ArrayList<>(mediaList);
                // insert a type 2 entry at position 6 and then every 7 positions
                for (int i = 0; i < mediaList.size(); i++) {
                    // mediaList.size() is read again on each pass, so inserted entries count
                    // toward later positions. With 13 images, fillers go at 6 and 13, giving 15
                    // entries; 6 or fewer images get none.
                    if (i == counter) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setType(2);
                        mediaList.add(i, mediaItem);
                        counter = counter + 7;
                    }
                }
                final GridLayoutManager manager = new GridLayoutManager(activity, 3);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Type 1 images take one of the three columns; any other type fills the
                        // whole row.
                        return mediaList.get(position).getType() != 1 ? 3 : 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
                adapter = new ImageAdapter(activity, mediaList, items);
                recyclerView.setAdapter(adapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
