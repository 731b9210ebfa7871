/*
 * Feeds a grid one cell per drawable resource id. getView inflates the cell layout only when the
 * grid hands over no recycled view, then sets that cell's image from the id at its position.
 */
package com.garrario.birdjigpuzzle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One grid cell per picture; the adapter position is the picture's index in the array.
 */
public class StringAdapter extends BaseAdapter
{
	Context mContext;
	int[] images;

	public StringAdapter(Context context, int[] images)
	{
		mContext = context;
		this.images = images;
	}

	@Override
	public int getCount()
	{
		return images.length;
	}

	@Override
	public Object getItem(int position)
	{
		return images[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids run from 0 to the array length minus 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View cell = convertView;
		// A recycled cell is reused as it is; the image is set on every call so that a reused cell
		// never keeps its previous picture.
		if(cell == null)
		{
			cell = LayoutInflater.from(mContext).inflate(R.layout.cell, parent, false);
		}
		ImageView image = (ImageView) cell.findViewById(R.id.grid_item);
		image.setImageResource(images[position]);
		return cell;
	}
}
