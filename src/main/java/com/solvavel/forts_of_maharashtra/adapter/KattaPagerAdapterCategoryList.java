/*
 * Gives a ViewPager two fragment pages, KattaCatFragment_Time at position 0 and
 * KattaCatFragment_Like at position 1. Live fragments are tracked by position in a SparseArray,
 * which is filled as the pager attaches pages and emptied as it destroys them. That lets a caller
 * reach a current page through getRegisteredFragment.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvavel.forts_of_maharashtra.fragment.KattaCatFragment_Like;
import com.solvavel.forts_of_maharashtra.fragment.KattaCatFragment_Time;

public class KattaPagerAdapterCategoryList extends FragmentStatePagerAdapter
{
	int mNumOfTabs;
	Activity activity;
	String type;
    /**
     * Mirrors the pager's attached fragments. It is empty until instantiateItem runs, and get
     * returns null for any position not currently attached.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public KattaPagerAdapterCategoryList(FragmentManager fm, int NumOfTabs, Activity activ)
	{
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.activity = activ;
		this.type =type;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Position 0 orders by time and position 1 by likes, going by the fragment types returned.
		switch (position)
		{
			case 0:
				return new KattaCatFragment_Time();
			case 1:
				return new KattaCatFragment_Like();
			default:
				return null;
		}
	}

	@Override
	public int getCount()
	{
		// Taken from the constructor argument, so the caller decides how many pages exist.
		return mNumOfTabs;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Stores the fragment the superclass restored or created, so getRegisteredFragment returns
		// the shown instance.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removed first so the cache never outlives the fragment.
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public Fragment getRegisteredFragment(int position)
	{
		return registeredFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return null;
	}
}
