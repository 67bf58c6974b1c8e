/*
 * Shows a swipeable, full-screen pager over the static image list, starting at the "position"
 * extra, with a 1-based counter, a share button and a save button. The field currentPosition is
 * the shared state. It is set from the intent, kept in step by the page listener, and read by
 * share and save to pick the image they act on. setImageList must be called before the activity
 * starts, because onCreate hands imageList straight to the adapter and the counter. On back press
 * while online, a loading dialog and an interstitial come first, and the activity finishes once
 * the ad closes or fails to load; offline it finishes at once.
 */
package org.PelviDex.MXPlayer.VLCPlayer.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.media.player.core.adapter.ImagePagerAdapter;
import app.media.player.core.ads.AdLoader;
import app.media.data.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.PelviDex.MXPlayer.VLCPlayer.R;

public class ViewImageActivity extends AppCompatActivity {

    TextView counterText;
    ImageView backArrowView;
    Context context=this;
    int currentPosition;
    ViewPager imagePager;
    ImageView saveButton,shareButton;

    /**
     * Stores the list in a static field shared by every instance; onCreate reads it without
     * copying, so the caller sets it before starting the activity.
     */
    public static void setImageList(List<MediaItem> list) {
        imageList = list;
    }

    public static List<MediaItem> imageList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        // Defaults to the first image when the intent carries no "position" extra.
        currentPosition=getIntent().getIntExtra("position",0);
        if (isNetworkConnected()){
            try {
                // The ad is best effort: any exception is printed and the viewer still opens.
                AdLoader.loadAd(this, findViewById(R.id.adLayout),findViewById(R.id.adsroot));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        counterText=findViewById(R.id.totTextView);
        backArrowView=findViewById(R.id.backArrow);
        saveButton=findViewById(R.id.saveImage);
        shareButton=findViewById(R.id.shareImage);
        imagePager=findViewById(R.id.imageViewPager);
        ImagePagerAdapter imgAdapter=new ImagePagerAdapter(getSupportFragmentManager(), imageList);
        imagePager.setAdapter(imgAdapter);
        imagePager.setCurrentItem(currentPosition);
        // The counter is 1-based, so position 0 in a list of 5 shows "1/5".
        counterText.setText((currentPosition+1)+"/"+imageList.size());

        backArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file is shared through the app's FileProvider, readable by the app chosen.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "fashion.point.snv.maxplayer.provider", new File(imageList.get(currentPosition).getPath())));
                // Lets the chosen receiving app read the content URI for this send.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey please check this application \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies go to a fixed folder under DCIM on external storage; mkdirs also
                    // creates any missing parent folders on the first save.
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    File myDir = new File(root + "/DCIM/WhatsappStatus");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // The name carries the time in milliseconds, so a later save doesn't
                    // overwrite an earlier one.
                    long milliSeconds = System.currentTimeMillis();
                    // The extension includes the dot and comes from the last dot, so "/a/b.c.jpg"
                    // gives ".jpg"; a path with no dot makes substring(-1) throw, which the outer
                    // catch only prints.
                    String fileExt = imageList.get(currentPosition).getPath().substring(imageList.get(currentPosition).getPath().lastIndexOf("."));
                    File file = new File(myDir, "WhatsappImage_"+milliSeconds + fileExt);

                    // Both streams are closed when the copy ends, whether it succeeds or fails.
                    try (FileInputStream inputStream = new FileInputStream(imageList.get(currentPosition).getPath());
                         FileOutputStream outputStream = new FileOutputStream(file)) {
                        int length = 0;
                        byte[] buffer = new byte[1024];
                        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of
                        // the stream.
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                    }

                    // Opening the output stream creates the file, so after a copy that didn't
                    // throw this branch takes the success path.
                    if(file.exists()){
                        ContentValues values = new ContentValues();
                        // The saved image is registered through the Images table of MediaStore,
                        // using its DATA and DATE_TAKEN columns.
                        values.put(MediaStore.Images.Media.DATA, file.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Toast.makeText(ViewImageActivity.this, "Saved :" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(ViewImageActivity.this, "Save Failed,Please try again !", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updating currentPosition here is what makes share and save act on the page now
                // shown.
                currentPosition=position;
                counterText.setText((currentPosition+1)+"/"+imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private InterstitialAd interstitialAd;

    /**
     * Each call builds a new interstitial. Its listener drives the exit: a closed ad or a failed
     * load both end in closeActivity, while a loaded ad dismisses the dialog before it shows.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closeActivity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // loadingDialog is built by showLoadingDialog, which onBackPressed calls just
                // before this method.
                loadingDialog.dismiss();
                closeActivity();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    loadingDialog.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {

            }
        });

    }

    Dialog loadingDialog;

    /**
     * Keeps the dialog in loadingDialog so the ad callbacks can dismiss it; it has no title, a
     * transparent background, full width and wrapped height.
     */
    public void showLoadingDialog() {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dia_loading_ad);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = loadingDialog.getWindow();
        // Starts from the window's current attributes so only the width and height change.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        loadingDialog.show();
    }

    // When online, an interstitial is shown before the activity closes
    @Override
    public void onBackPressed() {
        if (isNetworkConnected()){
            showLoadingDialog();
            loadInterstitialAd();
        }else {
            closeActivity();
        }
    }

    public void closeActivity(){
        finish();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Gives false both when there is no active network and when one exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
