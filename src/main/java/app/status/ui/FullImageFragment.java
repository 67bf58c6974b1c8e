package app.status.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.PelviDex.MXPlayer.VLCPlayer.R;

/**
 * Shows one image file, zoomable, from the path given at construction.
 */
@SuppressLint("ValidFragment")
public class FullImageFragment extends Fragment {

    String imagePath;

    // The system re-creates the fragment through this constructor after a rotation, with the
    // arguments that the path constructor set.
    public FullImageFragment() {
    }

    public FullImageFragment(String path) {
        this.imagePath = path;
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image, container, false);

        final SubsamplingScaleImageView fullImageView = view.findViewById(R.id.wtsupViewImage);
        // The path is read from the arguments only when the view is created.
        imagePath = getArguments().getString("path");
        fullImageView.setImage(ImageSource.uri(imagePath));

        return view;
    }
}
