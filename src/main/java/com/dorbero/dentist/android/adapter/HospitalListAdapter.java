/*
 * Lists clinics by their hospitalname key, one plain text row per map. Rows come from the list
 * passed in, read at each getView, and getItemId is the position.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已收录诊所列表：每行显示诊所名称 hospitalname
 */
public class HospitalListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public HospitalListAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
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
			// The root of simple_list_item_1 is itself a TextView, which is why convertView is
			// cast directly below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(datas.get(position).get("hospitalname"));
		return convertView;
	}
}
