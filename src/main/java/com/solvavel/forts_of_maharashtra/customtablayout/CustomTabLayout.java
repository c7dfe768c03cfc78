/*
 * Extends the Material TabLayout so that each added tab's view can be inspected. After the normal
 * add, addTab walks the children of that tab's view looking for TextViews. All three constructors
 * call init, which has an empty body.
 */
package com.solvavel.forts_of_maharashtra.customtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context)
    {
        super(context);

        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init()
    {

    }

    @Override
    public void addTab(Tab tab)
    {
        super.addTab(tab);

        // Relies on TabLayout keeping its tab views inside its first child in tab-position order,
        // so the new tab's view is found at tab.getPosition().
        ViewGroup mainView = (ViewGroup)getChildAt(0);
        ViewGroup tabView = (ViewGroup)mainView.getChildAt(tab.getPosition());

        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++)
        {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView)
            {
            }
        }
    }
}
