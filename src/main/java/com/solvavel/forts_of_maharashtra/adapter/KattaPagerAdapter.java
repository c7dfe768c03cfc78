/*
 * Supplies three fixed fragment pages (KattaHomeFragment, MarathiKattaFragmnent,
 * KattaMyProfileFragmnent) to a ViewPager. The superclass manages their state and lifecycle.
 * instantiateItem and destroyItem copy each live fragment into a position-keyed SparseArray, so
 * callers can reach the instance on screen through getRegisteredFragment.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvavel.forts_of_maharashtra.fragment.KattaHomeFragment;
import com.solvavel.forts_of_maharashtra.fragment.KattaMyProfileFragmnent;
import com.solvavel.forts_of_maharashtra.fragment.MarathiKattaFragmnent;

public class KattaPagerAdapter extends FragmentStatePagerAdapter
{
	int mNumOfTabs;
	Activity activity;
	String type;
    /**
     * Holds only fragments the pager has attached: an entry is added in instantiateItem and
     * removed in destroyItem. A lookup for a destroyed or not-yet-created position returns null.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public KattaPagerAdapter(FragmentManager fm, int NumOfTabs, Activity activ)
	{
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.activity = activ;
		this.type =type;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Called by the superclass only when it has no saved fragment for the position, so each
		// case builds a new instance.
		switch (position)
		{
			case 0:
				return new KattaHomeFragment();
			case 1:
				return new MarathiKattaFragmnent();
			case 2:
				return new KattaMyProfileFragmnent();
			default:
				return null;
		}
	}

	@Override
	public int getCount()
	{
		// The page count comes from the caller, not from the cases handled in getItem.
		return mNumOfTabs;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The superclass either restores a saved fragment or calls getItem. Caching its result
		// stores the instance actually displayed.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Dropped before the superclass destroys it, so no reference to a discarded fragment is
		// kept.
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
