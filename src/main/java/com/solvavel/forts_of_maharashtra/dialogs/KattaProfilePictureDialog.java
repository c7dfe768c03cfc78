package com.solvavel.forts_of_maharashtra.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.solvavel.forts_of_maharashtra.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a profile picture, the url in the "pic" argument, at full size. "no image" marks a user
 * without a picture.
 */
public class KattaProfilePictureDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.katta_profile_picture_dialog, container, false);
        ImageView imageView = view.findViewById(R.id.profile_pic_full);
        String pic = getArguments().getString("pic");
        if (pic == null || pic.isEmpty() || pic.equals("no image")) {
            imageView.setImageResource(R.drawable.profile_image);
        } else {
            Picasso.with(getActivity()).load(pic).placeholder(R.drawable.profile_image).into(imageView);
        }
        return view;
    }
}
