/*
 * Shows one network picture per grid cell, taken from each map's image key, using plain ImageViews
 * without a layout file.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的资料的照片网格：每项一张图（image）
 */
public class Information_Photo_Adapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public Information_Photo_Adapter(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before its data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// The height is a fixed 200 pixels, not dp, and is set again on every bind; the width
		// fills the column.
		image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		// The image is requested at 100x100 and center-cropped; a missing or blank image key shows
		// the hear_ico icon.
		ImageUtil.loadImageByURL(list.get(position).get("image"), image, R.drawable.hear_ico, R.drawable.hear_ico,
				100, 100, context);
		return image;
	}
}
