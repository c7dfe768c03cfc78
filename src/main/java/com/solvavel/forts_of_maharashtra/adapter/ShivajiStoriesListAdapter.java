/*
 * Lists titles from Fort items. A tap opens StoryDataActivity with the adapter's category and the
 * tapped position. An interstitial ad is loaded in the constructor. Every third tap across all
 * rows tries to show it, and closing it opens the chosen story and reloads the ad. Row text size
 * follows the AppliedTheme preference.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solvavel.forts_of_maharashtra.Base;
import com.solvavel.forts_of_maharashtra.Fort;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.StoryDataActivity;

import java.util.ArrayList;

public class ShivajiStoriesListAdapter extends BaseAdapter
{
	/**
	 * The rows' titles come from getFort_name. Only the index, not the item, is passed on.
	 */
	ArrayList<Fort> list;
	Context context;
	/**
	 * Adapter-wide counter, so taps on any rows add up together before the ad path is taken.
	 */
	private int count;
	private InterstitialAd interstitial;
	/**
	 * Set once in the constructor and sent unchanged with every tap, so all rows open within the
	 * same category.
	 */
	String category;

	public ShivajiStoriesListAdapter(Context con, ArrayList<Fort> list, String cat)
	{
		this.context = con;
		this.list = list;
		this.category = cat;

		// Starts loading at construction so the ad may be ready by the third tap.
		interstitial = new InterstitialAd(con);
		interstitial.setAdUnitId(con.getString(R.string.interstitial_id));

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the index, not the Fort.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent)
	{
		Holder holder;
		// Only a missing recycled view causes inflation. Otherwise the holder in the tag is
		// reused.
		if (convertview == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertview = inflater.inflate(R.layout.shivaji_story_list_item, parent,
					false);

			holder = new Holder();

			holder.txvFortName = (TextView) convertview.findViewById(R.id.text_fort_name);
			convertview.setTag(holder);
		}
		else
		{
			holder = (Holder) convertview.getTag();
		}


		// Empty gives 18sp, "Small" gives 16 and "Large" gives 26. Any other value sets no size,
		// so a recycled row keeps its old one.
		if(!Base.preferenceGetString("AppliedTheme","").equals(""))
		{
			System.out.println("if_in_data");
			if(Base.preferenceGetString("AppliedTheme","").equals("Small"))
				holder.txvFortName.setTextSize(16);
			else if(Base.preferenceGetString("AppliedTheme","").equals("Large"))
			{
				System.out.println("large_in_font");
				holder.txvFortName.setTextSize(26);
			}
		}
		else
		{
			System.out.println("else_in_data");
			holder.txvFortName.setTextSize(18);
		}

		holder.txvFortName.setText(list.get(position).getFort_name());

		// Bound anew on each getView so the captured position is the row currently displayed.
		convertview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				count++;
				// Example: taps one and two open the story directly. Tap three resets the count to
				// 0 and shows the ad if it is loaded, otherwise it opens the story.
				if (count == 3)
				{
					count = 0;
					if (interstitial.isLoaded())
					{
						interstitial.show();
					}
					else
					{
						Intent i_data = new Intent(context, StoryDataActivity.class);
						i_data.putExtra("category", category);
						i_data.putExtra("position", position);

						context.startActivity(i_data);
					}

					// Replaces any earlier listener. After the ad closes it opens the third-tapped
					// row with the same category.
					interstitial.setAdListener(new AdListener()
					{
						@Override
						public void onAdClosed() {
							Intent i_data = new Intent(context, StoryDataActivity.class);
							i_data.putExtra("category", category);
							i_data.putExtra("position", position);
							context.startActivity(i_data);

							// Each shown ad needs a new load before it can show again.
							AdRequest adRequest = new AdRequest.Builder().build();
							interstitial.loadAd(adRequest);
						}
					});
				}
				else
				{
					Intent i_data = new Intent(context, StoryDataActivity.class);
					i_data.putExtra("category", category);
					i_data.putExtra("position", position);

					context.startActivity(i_data);
				}
			}
		});

		return convertview;
	}

	public class Holder
	{
		TextView txvFortName;
	}
}
