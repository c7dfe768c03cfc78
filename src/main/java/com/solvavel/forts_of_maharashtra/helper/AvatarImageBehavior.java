/*
 * Moves and shrinks a circular image as a Toolbar it depends on shifts vertically inside a
 * CoordinatorLayout. On each change of the Toolbar, it first captures start and final geometry,
 * then places the image by linear interpolation between those points. The interpolation fraction
 * is the Toolbar's current Y divided by the distance from its start centre down to the status bar
 * height. The captured values persist in fields across calls, so the first call fixes the start
 * state.
 */
package com.solvavel.forts_of_maharashtra.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solvavel.forts_of_maharashtra.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<CircleImageView> {

    private static final String TAG = "behavior";

    private static final int EXTRA_FINAL_AVATAR_PADDING = 80;
    private static final float MIN_AVATAR_PERCENTAGE_SIZE = 0.3f;

    /**
     * Used only to read dimension resources, both in the constructor and later on each geometry
     * capture.
     */
    private final Context mContext;
    private float mAvatarMaxSize;
    private float mFinalLeftAvatarPadding;

    /**
     * Start and final values are captured lazily in maybeInitProperties, and 0 means not captured
     * yet. X positions and mStartYPosition are the image's centre coordinates in pixels.
     */
    private float mStartPosition;
    private int mStartXPosition;
    private int mFinalXPosition;
    private float mStartToolbarPosition;
    private int mStartYPosition;
    private int mFinalYPosition;
    private int mStartHeight;
    private int finalHeight;

    /**
     * Reads the image's largest size and left padding from resources when the layout inflates the
     * behavior.
     */
    public AvatarImageBehavior(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        init();

        mFinalLeftAvatarPadding = mContext.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void init() {
        bindDimensions();
    }

    private void bindDimensions() {
        mAvatarMaxSize = mContext.getResources().getDimension(R.dimen.image_width);
    }

    /**
     * Only a Toolbar dependency triggers onDependentViewChanged.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CircleImageView child, View dependency) {

        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CircleImageView child, View dependency) {

        maybeInitProperties(child, dependency);

        // With a Toolbar centre at 500 and a status bar of 50, the distance is 450. A Toolbar Y of
        // 225 then gives a factor of 0.5.
        int maxScrollDistance = (int) (mStartToolbarPosition - getStatusBarHeight());
        float expandedPercentageFactor = dependency.getY() / maxScrollDistance;

        // At factor 1 only half the height is subtracted, so the centre stays at the start Y. At
        // factor 0 the centre reaches mFinalYPosition. The integer division rounds odd heights
        // down.
        float distanceYToSubtract = ((mStartYPosition - mFinalYPosition)
                * (1f - expandedPercentageFactor)) + (child.getHeight() / 2);

        float distanceXToSubtract = ((mStartXPosition - mFinalXPosition)
                * (1f - expandedPercentageFactor)) + (child.getWidth() / 2);

        // With a start height of 200, a final height of 100 and a factor of 0.5, 50 is subtracted,
        // which gives a size of 150.
        float heightToSubtract = ((mStartHeight - finalHeight) * (1f - expandedPercentageFactor));

        child.setY(mStartYPosition - distanceYToSubtract);
        child.setX(mStartXPosition - distanceXToSubtract);

        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Width and height both come from the start height, so the image stays square.
        lp.width = (int) (mStartHeight - heightToSubtract);
        lp.height = (int) (mStartHeight - heightToSubtract);
        child.setLayoutParams(lp);

        // Returning true tells the CoordinatorLayout that the child's size or position changed.
        return true;
    }

    /**
     * Each value is set only while it is 0. A value that is genuinely 0 is therefore re-read on
     * every call, and all other values keep their first reading.
     */
    private void maybeInitProperties(CircleImageView child, View dependency) {
        if (mStartYPosition == 0)
            mStartYPosition = (int) (dependency.getY());

        if (mFinalYPosition == 0)
            mFinalYPosition = (dependency.getHeight() / 2);

        if (mStartHeight == 0)
            mStartHeight = child.getHeight();

        if (finalHeight == 0)
            finalHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.image_final_width);

        if (mStartXPosition == 0)
            mStartXPosition = (int) (child.getX() + (child.getWidth() / 2));

        // The final centre X is the Material action bar content inset plus half the final size.
        if (mFinalXPosition == 0)
            mFinalXPosition = (mContext.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + (finalHeight / 2));

        if (mStartToolbarPosition == 0)
            mStartToolbarPosition = dependency.getY() + (dependency.getHeight() / 2);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the
     * identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
