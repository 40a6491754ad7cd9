/*
 * Lists the products of a group buy, one row per map with title, quantity and price. A null list
 * counts as empty, and getItemId is the position.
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
 * 团购详情中的团购项目：每行一个产品（名称、数量、价格）
 */
public class Buy_Details_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public Buy_Details_Adapter(ArrayList<HashMap<String, String>> listData, Context context) {
		ListData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_details, parent, false);
		}
		HashMap<String, String> map = ListData.get(position);
		((TextView) convertView.findViewById(R.id.tv_buy_goods_title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.tv_buy_goods_num)).setText(map.get("num") + "份");
		((TextView) convertView.findViewById(R.id.tv_buy_goods_price)).setText("￥" + map.get("price"));
		return convertView;
	}
}
