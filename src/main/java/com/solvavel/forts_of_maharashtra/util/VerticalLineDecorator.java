package com.solvavel.forts_of_maharashtra.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given vertical space (in pixels) below every row of a RecyclerView.
 */
public class VerticalLineDecorator extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalLineDecorator(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = verticalSpaceHeight;
    }
}
