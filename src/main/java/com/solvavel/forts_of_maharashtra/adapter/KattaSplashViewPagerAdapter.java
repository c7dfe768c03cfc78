/*
 * Builds splash pages for a ViewPager, one per drawable ID in the given array, each inflated from
 * the same item layout with that image set. Only the page at position 2 makes the profile image,
 * Google sign-in button and two text views visible. On every other page they keep the visibility
 * set in the layout. The button calls googleSignIn on the context, so the context must be a
 * KattaRegistrationActivity.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvavel.forts_of_maharashtra.KattaRegistrationActivity;
import com.solvavel.forts_of_maharashtra.R;

public class KattaSplashViewPagerAdapter extends PagerAdapter
{
	Context context;
	LayoutInflater inflater;
	/**
	 * Drawable resource IDs, one per page. Their length is the page count.
	 */
	int images[];

	public KattaSplashViewPagerAdapter(Context con, int img[])
	{
		this.context = con;
		this.images = img;
	}

	@Override
	public int getCount()
	{
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The cast relies on the item layout's root being a RelativeLayout, because
		// instantiateItem returns that inflated root as the page key.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.katta_splash_viewpager_item, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
		ImageView iv = (ImageView) itemView.findViewById(R.id.profile_image);
		Button btnGoogleSignIn = (Button) itemView.findViewById(R.id.google_sign_in);
		TextView txv = (TextView) itemView.findViewById(R.id.text_view);
		TextView txv1= (TextView) itemView.findViewById(R.id.text_view1);
		// Position runs from 0 to images.length - 1 because getCount returns the array length.
		imageView.setImageResource(images[position]);

		// Example: with a three-image array, position 2 is the last page, which is the only one
		// that shows the sign-in controls.
		if(position==2)
		{
			iv.setVisibility(View.VISIBLE);
			btnGoogleSignIn.setVisibility(View.VISIBLE);
			txv.setVisibility(View.VISIBLE);
			txv1.setVisibility(View.VISIBLE);
		}

		// Attached on every page. It can be used only where the button is visible.
		btnGoogleSignIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((KattaRegistrationActivity)(context)).googleSignIn();
			}
		});
		((ViewPager) container).addView(itemView);
		// The returned root view is the key that isViewFromObject and destroyItem later receive.
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
