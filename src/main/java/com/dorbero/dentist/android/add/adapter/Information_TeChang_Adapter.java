/*
 * Shows each specialty name as a bare TextView per grid cell, read from the name key of each map.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的资料的特长网格：每项一个特长名称（name）
 */
public class Information_TeChang_Adapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public Information_TeChang_Adapter(ArrayList<HashMap<String, String>> list, Context context) {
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
		// No layout is inflated, so the text uses the platform's default style; a recycled cell
		// keeps its view and only its text is replaced.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		text.setText(list.get(position).get("name"));
		return text;
	}
}
