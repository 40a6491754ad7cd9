/*
 * Shows follow-up records, one row per map, with its time and content keys. Rows are read straight
 * from the list passed in, so changes to that list appear after notifyDataSetChanged. getItemId is
 * simply the position.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbero.dentist.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跟踪记录：时间与内容
 */
public class GenzhongAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public GenzhongAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params from XML are dropped;
			// recycled rows are reused and only their two texts are reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_genzhong, null);
		}
		((TextView) convertView.findViewById(R.id.tv_gz_time)).setText(datas.get(position).get("time"));
		((TextView) convertView.findViewById(R.id.tv_gz_content)).setText(datas.get(position).get("content"));
		return convertView;
	}
}
