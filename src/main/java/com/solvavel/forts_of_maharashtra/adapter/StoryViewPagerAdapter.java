/*
 * Shows one story description per ViewPager page. Each page is inflated from the layout ID the
 * caller supplies, and its text size is set from the AppliedTheme preference. Each page's root
 * view is added to the pager in instantiateItem and removed in destroyItem.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvavel.forts_of_maharashtra.Base;
import com.solvavel.forts_of_maharashtra.Fort;
import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;

public class StoryViewPagerAdapter extends PagerAdapter
{
	ArrayList<Fort> storylist;
	Context context;
	/**
	 * Overwritten every time a page is built. Because the pager also builds neighbouring pages, it
	 * refers to the last page created, not necessarily the visible one.
	 */
	TextView txvDescription;
	/**
	 * The layout must have a RelativeLayout root and contain a TextView with ID txt_story.
	 */
	int layout;

	public StoryViewPagerAdapter(Context context, ArrayList<Fort> list, int layout)
	{
		this.context = context;
		this.storylist = list;
		this.layout = layout;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layout, container, false);

		txvDescription = (TextView) view.findViewById(R.id.txt_story);

		// An empty value gives 18sp, "Small" gives 16 and "Large" gives 26. Any other value keeps
		// the size from the layout.
		if(!Base.preferenceGetString("AppliedTheme","").equals(""))
		{
			System.out.println("if_in_data");
			if(Base.preferenceGetString("AppliedTheme","").equals("Small"))
				txvDescription.setTextSize(16);
			else if(Base.preferenceGetString("AppliedTheme","").equals("Large"))
			{
				System.out.println("large_in_font");
				txvDescription.setTextSize(26);
			}
		}
		else
		{
			System.out.println("else_in_data");
			txvDescription.setTextSize(18);
		}

		// Example: the page at position 4 shows storylist.get(4).getDescription().
		txvDescription.setText(storylist.get(position).getDescription());

		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public int getCount() {
		return storylist.size();
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Defers to PagerAdapter's default, which treats pages as unchanged, so
		// notifyDataSetChanged does not rebuild pages already created.
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The cast relies on the layout root being a RelativeLayout, since that root is the key
		// returned by instantiateItem.
		return view == ((RelativeLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
