/*
 * Lists story titles. A tap opens FullKathaActivity with the tapped row's position, which is the
 * only thing passed. An interstitial ad is loaded when the adapter is built. Every third tap
 * across the list tries to show it, and closing it opens the story and requests a new ad. Title
 * text size follows the AppliedTheme preference.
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
import com.solvavel.forts_of_maharashtra.FullKathaActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.pojo.Stories;

import java.util.ArrayList;

public class ShivajiKathaAdapter extends BaseAdapter
{
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	ArrayList<Stories> list = new ArrayList<>();
	Context context;
	/**
	 * Shared by every row, so taps on different stories add to the same count.
	 */
	private int count;
	private InterstitialAd interstitial;

	public ShivajiKathaAdapter(Context con, ArrayList<Stories> list)
	{
		this.context = con;
		this.list = list;

		// Built and loaded once per adapter. Later loads happen only after the ad is closed.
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
		// Returns the index rather than a Stories object.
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
		// Inflates a row only when no recycled view is supplied. Otherwise it reuses the holder
		// from the tag.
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

		// An empty value gives 18sp, "Small" gives 16 and "Large" gives 26. Other values leave the
		// recycled row's earlier size.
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

		// The title is read straight from the storyTitle field of the Stories item.
		holder.txvFortName.setText(list.get(position).storyTitle);

		// Reassigned each time the view is bound, so the click uses the row's current position.
		convertview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				count++;
				// Example: with the counter at 2, this tap makes it 3, resets it to 0 and goes
				// down the ad path.
				if (count == 3)
				{
					count = 0;
					if (interstitial.isLoaded())
					{
						// When the ad shows, the story is opened later from onAdClosed rather than
						// here.
						interstitial.show();
					}
					else
					{
						Intent intent_full_katha = new Intent(context, FullKathaActivity.class);
						intent_full_katha.putExtra("position", position);
						context.startActivity(intent_full_katha);
					}

					// Replaces any previous listener and captures this position, so closing the ad
					// opens the story that was tapped third.
					interstitial.setAdListener(new AdListener()
					{
						@Override
						public void onAdClosed() {
							Intent intent_full_katha = new Intent(context, FullKathaActivity.class);
							intent_full_katha.putExtra("position", position);
							context.startActivity(intent_full_katha);
							// Requests a new ad after the one just shown, ready for the next third
							// tap.
							AdRequest adRequest = new AdRequest.Builder().build();
							interstitial.loadAd(adRequest);
						}
					});
				}
				else
				{
					Intent intent_full_katha = new Intent(context, FullKathaActivity.class);
					intent_full_katha.putExtra("position",position);
					context.startActivity(intent_full_katha);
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
