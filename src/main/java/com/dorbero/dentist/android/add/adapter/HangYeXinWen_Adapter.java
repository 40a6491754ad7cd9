/*
 * Binds a list of string maps to news rows. Each row is inflated from item_hangyexinwen and shows
 * the map's title, time and content, with a thumbnail loaded from its thumb address. Several
 * adapters reuse these rows by subclassing with only a constructor. The list is held by reference,
 * so the caller edits it and then notifies the adapter.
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
import com.dorbero.dentist.android.add.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业新闻Adapter
 */
public class HangYeXinWen_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;

	public HangYeXinWen_Adapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		this.ListData = ListData;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null here, because the count is read straight from it.
		return ListData.size();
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
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in its tag, so a recycled row skips
		// findViewById and only rebinds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hangyexinwen, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing key gives null. TextView shows null as empty text, and a null thumb makes
		// ImageUtil set the hear_ico icon instead of loading.
		HashMap<String, String> map = ListData.get(position);
		holder.tv_title.setText(map.get("title"));
		holder.tv_time.setText(map.get("time"));
		holder.tv_content.setText(map.get("content"));
		ImageUtil.loadImageByURL(map.get("thumb"), holder.img_thumb, R.drawable.hear_ico, R.drawable.hear_ico, 150, 150, context);
		return convertView;
	}

	class ViewHolder {
		// 标题
		TextView tv_title;
		// 时间
		TextView tv_time;
		// 内容
		TextView tv_content;
		// 缩略图
		ImageView img_thumb;
	}
}
