/*
 * Shows the user's shared posts: avatar, user name, time and content, from maps of Object values.
 * Each row is filled from the list passed in at getView time; the avatar loads through the shared
 * image loader. getItemId is the position.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的分享：发帖人头像、名字、时间和内容
 */
public class MyShareAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public MyShareAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bingli_jiaoliu, parent, false);
		}
		HashMap<String, Object> data = list.get(position);
		// String.valueOf turns a missing key into the text "null" instead of throwing; that text
		// is what reaches the loader and the labels below.
		ApplicationContext.imageLoader.web(String.valueOf(data.get("userimg")),
				(ImageView) convertView.findViewById(R.id.img_jl_userimg));
		((TextView) convertView.findViewById(R.id.tv_username_name)).setText(String.valueOf(data.get("username")));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(String.valueOf(data.get("time")));
		((TextView) convertView.findViewById(R.id.tv_jl_content)).setText(String.valueOf(data.get("content")));
		return convertView;
	}
}
