/*
 * Binds a course schedule. Each row, inflated from item_richenganpai, shows a time span joined
 * from begin and end, plus the item's title. Row views are cached in a holder kept in the tag, and
 * a null list counts as empty.
 */
package com.dorbero.dentist.android.add.adapter;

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
 * 课程的日程安排：每项显示时间（begin~end）和内容（title）
 */
public class RiChengAnPai_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public RiChengAnPai_Adapter(ArrayList<HashMap<String, String>> listData, Context context) {
		ListData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_richenganpai, null);
			viewHolder.tv_richeng_time = (TextView) convertView.findViewById(R.id.tv_richeng_time);
			viewHolder.tv_richeng_title = (TextView) convertView.findViewById(R.id.tv_richeng_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = ListData.get(position);
		// String concatenation turns a missing key into the text null, so begin 09:00 with no end
		// shows 09:00~null.
		viewHolder.tv_richeng_time.setText(map.get("begin") + "~" + map.get("end"));
		viewHolder.tv_richeng_title.setText(map.get("title"));
		return convertView;
	}

	class ViewHolder {
		/**
		 * Filled once when a row is inflated and reused for every later position that the row
		 * displays.
		 */
		TextView tv_richeng_time, tv_richeng_title;
	}
}
