/*
 * Two static Glide helpers that center-crop a url into an ImageView, using the view's own context
 * for the load.
 */
package com.solvavel.forts_of_maharashtra.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvavel.forts_of_maharashtra.R;

/**
 * Glide loads for post pictures and profile icons.
 */
public class GlideUtil {

    /**
     * Has no placeholder, so the view keeps its current drawable until the picture arrives.
     */
    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Shows profile_image while loading.
     */
    public static void loadProfileIcon(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.profile_image)
                .centerCrop()
                .into(imageView);
    }
}
