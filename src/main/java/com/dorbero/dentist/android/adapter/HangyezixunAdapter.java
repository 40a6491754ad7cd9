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
 * 行业资讯Adapter
 */
public class HangyezixunAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> datas;

	public HangyezixunAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hangyexinwen, null);
		}
		HashMap<String, String> data = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(data.get("title"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(data.get("time"));
		ImageUtil.loadImageByURL(data.get("thumb"), (ImageView) convertView.findViewById(R.id.img_thumb),
				R.drawable.hear_ico, R.drawable.hear_ico, 150, 150, context);
		return convertView;
	}
}
