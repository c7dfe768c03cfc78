package com.solvavel.forts_of_maharashtra;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like the outside faces of a cube: each page swings about the edge it shares
 * with its neighbour, up to 90 degrees one page away.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position is -1 for the page one step left, 0 for the page in view, 1 one step right.
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
