/*
 * Lists forts with an icon and a name. A tap opens FortDataActivity with the fort's district, its
 * position and the whole list in a bundle. An interstitial ad is loaded when the adapter is built.
 * Every third tap, counted across all rows, tries to show it; when the ad is closed, the tapped
 * fort opens and a new ad is requested. Row text size follows the stored AppliedTheme preference.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.OctogonImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.Base;
import com.solvavel.forts_of_maharashtra.Fort;
import com.solvavel.forts_of_maharashtra.FortDataActivity;
import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter
{
	/**
	 * Put into every launch intent as a serializable extra, so its Fort elements must be
	 * serializable for the bundle to be written.
	 */
	ArrayList<Fort> list;
	Context context;
	/**
	 * One tap counter for the whole adapter, not per row. It runs 1, 2, 3 and is reset to 0 on the
	 * third tap.
	 */
	private int count;
	private InterstitialAd interstitial;

	public ListViewAdapter(Context con, ArrayList<Fort> list)
	{
		this.context = con;
		this.list = list;


		// Loaded up front so an ad may be ready by the third tap.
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
		// Returns the index, not the Fort. Callers must read the list themselves.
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
		// Recycled rows reuse the holder stored in the tag, which avoids repeating findViewById.
		if (convertview == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertview = inflater.inflate(R.layout.list_view_item, parent,
					false);

			holder = new Holder();

			holder.fortIconImage = (OctogonImageView) convertview.findViewById(R.id.fort_icon_imageview);
			holder.txvFortName = (TextView) convertview.findViewById(R.id.text_fort_name);
			convertview.setTag(holder);
		}
		else
		{

			holder = (Holder) convertview.getTag();
		}

		// The fort image is a drawable resource looked up by name
		int id = context.getResources().getIdentifier(list.get(position).getImage(),"drawable",context.getPackageName());

		// The resolved drawable ID is handed to Picasso, which loads it into the octagon-shaped
		// view.
		Picasso.with(context).load(id).into(holder.fortIconImage);

		// An empty preference gives 18sp, "Small" gives 16 and "Large" gives 26. Any other
		// non-empty value sets nothing, so a recycled row keeps the size it had before.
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

		// Rebound on each getView so the captured position matches the row now shown, not the row
		// the view was first created for.
		convertview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				count++;
				// Example: the first and second taps open the fort directly. The third tap resets
				// the counter and shows the ad if it is loaded, otherwise it opens the fort at
				// once.
				if (count == 3)
				{
					count = 0;
					// While the ad is showing, navigation waits for onAdClosed.
					if (interstitial.isLoaded())
					{
						interstitial.show();
					}
					else
					{
						Intent i_data = new Intent(context, FortDataActivity.class);
						i_data.putExtra("district_name", list.get(position).getDistrict());
						i_data.putExtra("position", position);

						Bundle b = new Bundle();
						b.putSerializable("array_list", list);
						i_data.putExtra("BUNDLE", b);

						context.startActivity(i_data);
					}

					// Set after show() and replacing any earlier listener. It captures this tap's
					// position, so closing the ad opens the fort tapped third.
					interstitial.setAdListener(new AdListener()
					{
						@Override
						public void onAdClosed() {
							Intent i_data = new Intent(context, FortDataActivity.class);
							i_data.putExtra("district_name", list.get(position).getDistrict());
							i_data.putExtra("position", position);

							Bundle b = new Bundle();
							b.putSerializable("array_list", list);
							i_data.putExtra("BUNDLE", b);

							context.startActivity(i_data);
							// An interstitial shows once per load, so a new request gives the next
							// third tap an ad to show.
							AdRequest adRequest = new AdRequest.Builder().build();
							interstitial.loadAd(adRequest);
						}
					});
				}
				else
				{
					Intent i_data = new Intent(context, FortDataActivity.class);
					i_data.putExtra("district_name", list.get(position).getDistrict());
					i_data.putExtra("position", position);

					Bundle b = new Bundle();
					b.putSerializable("array_list", list);
					i_data.putExtra("BUNDLE", b);

					context.startActivity(i_data);
				}
			}
		});

		return convertview;
	}

	public class Holder
	{
		OctogonImageView fortIconImage;
		TextView txvFortName;
	}
}
