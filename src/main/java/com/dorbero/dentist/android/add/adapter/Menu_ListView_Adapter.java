/*
 * Fills a menu whose labels and icons come from fixed six-element arrays indexed by row position;
 * the list supplies only an optional count badge for each row.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu_ListView_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	/**
	 * text and imgs are parallel arrays of six, while getCount follows ListData, so ListData must
	 * not hold more than six entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] text = new String[] { "我购买的课程", "我的回答", "我的分享", "我的消息",
			"意见反馈", "关于我们" };
	private int[] imgs = new int[] { R.drawable.icon_more_course,
			R.drawable.icon_more_answer, R.drawable.icon_more_answer,
			R.drawable.icon_more_information, R.drawable.icon_more_feedback,
			R.drawable.icon_more_message };

	public Menu_ListView_Adapter(ArrayList<HashMap<String, String>> ListData,
			Context context) {
		this.ListData = ListData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData != null ? ListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_menu_item, null);
			viewHolder.tv_menu_txt = (TextView) convertView
					.findViewById(R.id.tv_menu_txt);
			viewHolder.img_menu_img = (ImageView) convertView
					.findViewById(R.id.img_menu_img1);
			viewHolder.tv_nummber = (TextView) convertView
					.findViewById(R.id.tv_nummber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_menu_txt.setText(text[position]);
		viewHolder.img_menu_img.setImageResource(imgs[position]);
		// A number value, when present, is shown as the badge. A null value hides the badge, which
		// also clears any badge left on a recycled view.
		if (ListData.get(position).get("number") != null) {
			viewHolder.tv_nummber.setText(ListData.get(position)
					.get("number"));
			viewHolder.tv_nummber.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_nummber.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_menu_txt,tv_nummber;
		ImageView img_menu_img;
	}

}
