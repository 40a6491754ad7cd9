/*
 * Multi-select list: each map shows its name key as a checkable row, and its select key holds
 * "true" or "false". selectItem flips that value in the shared map and refreshes the list. Callers
 * then read choices back from the same list they passed in.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选（经营范围、擅长项目）：每项显示 name，是否选中记在该项的 "select"（"true"/"false"）
 */
public class MultipleSelectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public MultipleSelectAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
	}

	/** 切换一项的选中状态 **/
	public void selectItem(int position) {
		HashMap<String, String> data = datas.get(position);
		// A missing or non-"true" value parses as false, so a toggle goes null to "true" to
		// "false".
		data.put("select", String.valueOf(!Boolean.parseBoolean(data.get("select"))));
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice,
					parent, false);
		}
		CheckedTextView item = (CheckedTextView) convertView;
		item.setText(datas.get(position).get("name"));
		// Checked state is set on every bind, so a recycled row never keeps another item's check.
		item.setChecked(Boolean.parseBoolean(datas.get(position).get("select")));
		return convertView;
	}
}
