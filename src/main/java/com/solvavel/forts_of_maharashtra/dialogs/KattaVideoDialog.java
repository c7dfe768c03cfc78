package com.solvavel.forts_of_maharashtra.dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.solvavel.forts_of_maharashtra.R;

import java.io.File;

/**
 * Plays a downloaded post video. The "uri" argument is the post's image name; the video was saved
 * beside the pictures as that name plus ".mp4".
 */
public class KattaVideoDialog extends DialogFragment {

    String root = Environment.getExternalStorageDirectory().toString() + "/Forts Of Maharashtra";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.katta_video_dialog, container, false);
        VideoView videoView = view.findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.fromFile(new File(root, getArguments().getString("uri") + ".mp4")));
        videoView.start();
        return view;
    }
}
