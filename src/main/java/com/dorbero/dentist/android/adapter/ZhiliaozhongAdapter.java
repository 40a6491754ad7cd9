/*
 * Shows appointments under treatment: patient image, name, appointment time and the bz notes. Each
 * row is filled from the list passed in at getView time, with the image loaded through ImageUtil
 * at 100 by 100 using hear_ico for both drawable arguments. getItemId is simply the position.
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
import com.dorbero.dentist.android.add.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 治疗中的预约：患者头像、姓名、预约时间与病情
 */
public class ZhiliaozhongAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public ZhiliaozhongAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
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
			// Inflated without a parent, so the root's XML layout params are dropped; recycled
			// rows have every field reset below.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zhiliaozhong, null);
		}
		HashMap<String, String> data = datas.get(position);
		ImageUtil.loadImageByURL(data.get("image"), (ImageView) convertView.findViewById(R.id.iv_zlz_image),
				R.drawable.hear_ico, R.drawable.hear_ico, 100, 100, context);
		((TextView) convertView.findViewById(R.id.tv_zlz_name)).setText(data.get("r_name"));
		((TextView) convertView.findViewById(R.id.tv_zlz_time)).setText(data.get("r_time"));
		((TextView) convertView.findViewById(R.id.tv_zlz_bz)).setText(data.get("bz"));
		return convertView;
	}
}
