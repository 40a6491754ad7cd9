/*
 * Grid of network images: each map's url key is loaded into the single ImageView of an inflated
 * cell through the shared image loader. Counts and items come straight from the list passed in,
 * and getItemId is the position.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片网格：每项的 "url" 为网络图片地址
 */
public class ShowImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> images;

	public ShowImageAdapter(Context context, ArrayList<HashMap<String, String>> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_layout_syq_image, parent, false);
		}
		// Each bind starts a load for this position's URL into the reused ImageView, so recycled
		// cells are pointed at their new image.
		ApplicationContext.imageLoader.web(images.get(position).get("url"), (ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}
