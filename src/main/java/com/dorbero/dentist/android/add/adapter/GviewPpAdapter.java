/*
 * Fills a grid with a fixed set of product categories, pairing each icon resource with the name at
 * the same index. The adapter holds no data beyond its two arrays, so its contents never change
 * after construction.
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

public class GviewPpAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Parallel to iconName: entry i of each array describes cell i, so adding, removing or
	 * reordering one array needs the same change in the other. Both hold 14 entries.
	 */
	private int [] icon = {R.drawable.tuceng5,R.drawable.tuceng6,
			R.drawable.tuceng7,R.drawable.tuceng8,R.drawable.tuceng11,
			R.drawable.tuceng55,R.drawable.tuceng10,R.drawable.tuceng9,
			R.drawable.tuceng12,R.drawable.tuceng13,R.drawable.tuceng14,
			R.drawable.tuceng15,R.drawable.tuceng98,R.drawable.tuceng99};
	
	/**
	 * Index 0 is 全部 (all), so it fills the first cell.
	 */
	private String [] iconName = {"全部","畸形产品","器械设备","牙科影像系统",
			"牙科CAD/CAM","牙周产品","牙体牙髓","口腔保健及其他","种植产品","修复产品","技工器材","义齿加工","牙科材料","消毒设备"};
	
	
	public GviewPpAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from icon alone. iconName must be at least as long, or getView throws
		// ArrayIndexOutOfBoundsException on the last cells.
		return icon.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pp, null);
			viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.tv_1_pp = (TextView) convertView.findViewById(R.id.tv_1_pp);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position indexes both arrays directly; for example, position 4 shows tuceng11 with
		// 牙科CAD/CAM.
		viewHolder.img_icon.setImageResource(icon[position]);
		viewHolder.tv_1_pp.setText(iconName[position]);
		return convertView;
	}
	class ViewHolder{
		ImageView img_icon;
		TextView tv_1_pp;
	}
}
