/*
 * Fills navigation-list rows from a label list and a parallel array of icon resources, inflating
 * the row layout whose ID the caller passes in. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;

public class NavListAdapter extends BaseAdapter
{
	Context context;
	/**
	 * Layout resource for one row. It must contain the views with IDs txt_nav_item and imageView.
	 */
	int nav_list_item_row;
	ArrayList<String> arrayList;
	/**
	 * Read at the same position as arrayList, so it needs at least as many entries as there are
	 * labels.
	 */
	int img[];

	public NavListAdapter(Context context, int nav_list_item_row, ArrayList<String> arrayList, int img[]) {

		this.context = context;
		this.nav_list_item_row = nav_list_item_row;
		this.arrayList = arrayList;
		this.img = img;
	}
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so IDs cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;
		// A new view is inflated and its holder attached only when the list has no recycled row to
		// give.
		if(convertView==null)
		{
			LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(nav_list_item_row, parent, false);
			holder=new ViewHolder();
			holder.txt_nav_item = (TextView)vi.findViewById(R.id.txt_nav_item);
			holder.imageView = (ImageView)vi.findViewById(R.id.imageView);
			vi.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)vi.getTag();
		}
		holder.txt_nav_item.setText(arrayList.get(position));
		// Example: the label at index 3 is shown with img[3], because both lookups use the same
		// position.
		holder.imageView.setImageResource(img[position]);
		return vi;
	}

	static class ViewHolder
	{
		TextView txt_nav_item;
		ImageView imageView;
	}
}
