package com.solvavel.forts_of_maharashtra.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales a bitmap down, keeping its aspect ratio, so that it fits
 * within maxWidth x maxHeight. A bitmap that already fits is returned as it is.
 */
public class KattaBitmapTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public KattaBitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        if (scale >= 1f) {
            return source;
        }
        int targetWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int targetHeight = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "KattaBitmapTransform(" + maxWidth + "x" + maxHeight + ")";
    }
}
