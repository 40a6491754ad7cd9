/*
 * Feeds a grid of network images whose addresses come as a JSON array, showing one center-cropped
 * ImageView per cell, with each picture fetched through ImageUtil.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;

import org.json.JSONArray;

/**
 * 一组网络图片（地址的 JSON 数组）的宫格
 */
public class GridviewItemAdapter extends BaseAdapter {
	private Context context;
	private JSONArray images;

	public GridviewItemAdapter(Context context, JSONArray images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// The cell count follows the array's current length, so appending to the same JSONArray
		// and then notifying the adapter shows the new cells.
		return images.length();
	}

	@Override
	public Object getItem(int position) {
		// optString gives an empty string for an index with no value instead of throwing;
		// ImageUtil then shows the fail icon for that cell.
		return images.optString(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// The height is 80 dp in pixels, so a density-2 screen gives 160 px; the width fills
			// the column.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (80 * context.getResources().getDisplayMetrics().density)));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Loading runs on every call, for new and recycled cells alike, so a reused cell always
		// gets the address of its new position.
		ImageUtil.loadImageByURL(images.optString(position), image, R.drawable.hear_ico, R.drawable.hear_ico, 150, 150,
				context);
		return image;
	}
}
