/*
 * Shows purchased-course orders, one row per map in ListData. Text fields are copied straight from
 * the map, and a 100 by 100 thumbnail comes from "image". A play icon appears only for rows whose
 * "join" value is "0". Each row has two tap targets that pass the row position back to the
 * GMCallPhone given to the constructor, one to callbackphonenumber and one to delect. The adapter
 * itself changes no data.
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
import com.dorbero.interfac.GMCallPhone;

import java.util.ArrayList;
import java.util.HashMap;

public class GouMaiDeKeCheng_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private GMCallPhone phone;
	public GouMaiDeKeCheng_Adapter(ArrayList<HashMap<String, String>> listData,
			Context context, GMCallPhone phone) {
		super();
		ListData = listData;
		this.context = context;
		this.phone = phone;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, but getView still indexes ListData directly by position.
		return ListData == null ? 0 : ListData.size();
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
		ViewHolder viewHolder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Views are looked up and cached in the tag once per inflated row. Recycled rows reuse
		// them, which is why every text, the icon visibility and both listeners are set again on
		// each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_goumaidekecheng,
					null);
			viewHolder.tv_gm_pay = (TextView) convertView
					.findViewById(R.id.tv_gm_pay);
			viewHolder.tv_gm_orderid = (TextView) convertView
					.findViewById(R.id.tv_gm_orderid);
			viewHolder.tv_gm_time = (TextView) convertView
					.findViewById(R.id.tv_gm_time);
			viewHolder.tv_gm_title = (TextView) convertView
					.findViewById(R.id.tv_gm_title);
			viewHolder.tv_name_hospital = (TextView) convertView
					.findViewById(R.id.tv_name_hospital);
			viewHolder.tv_gm_price = (TextView) convertView
					.findViewById(R.id.tv_gm_price);
			viewHolder.tv_gm_time_quantum = (TextView) convertView
					.findViewById(R.id.tv_gm_time_quantum);
			viewHolder.tv_gm_status_name = (TextView) convertView
					.findViewById(R.id.tv_gm_status_name);
			viewHolder.tv_green_lookcode = (TextView) convertView
					.findViewById(R.id.tv_green_lookcode);
			viewHolder.tv_delect = (TextView) convertView
					.findViewById(R.id.tv_delect);
			viewHolder.img_bofang = (ImageView) convertView
					.findViewById(R.id.img_bofang);
			viewHolder.img_gm_thumb = (ImageView) convertView.findViewById(R.id.img_gm_thumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_gm_pay.setText(ListData.get(position).get("pay"));
		viewHolder.tv_gm_orderid.setText(ListData.get(position).get("orderid"));
		viewHolder.tv_gm_time.setText(ListData.get(position).get("time"));
		viewHolder.tv_gm_title.setText(ListData.get(position).get("title"));
		viewHolder.tv_gm_time_quantum.setText(ListData.get(position).get(
				"time_quantum"));
		// The price view shows the "money" value; there is no "price" key here.
		viewHolder.tv_gm_price.setText(ListData.get(position).get("money"));
		viewHolder.tv_gm_status_name.setText(ListData.get(position).get(
				"status_name"));
		// Combines two keys: name X and hospital Y give "X(Y)". A missing key prints as null.
		viewHolder.tv_name_hospital.setText(ListData.get(position).get("name")
				+ "(" + ListData.get(position).get("hospital") + ")");
		ImageUtil.loadImageByURL(ListData.get(position).get("image"),
				viewHolder.img_gm_thumb, R.drawable.hear_ico,
				R.drawable.hear_ico, 100, 100, context);
		// Only an exact "0" shows the play icon, and any other value hides it. Setting visibility
		// in both branches stops recycled rows from keeping the previous row's icon.
		if (ListData.get(position).get("join").equals("0")) {
			viewHolder.img_bofang.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_bofang.setVisibility(View.GONE);
		}
		// Each listener captures the final position of this bind. Rebinding replaces the listener,
		// so a recycled row reports its new index.
		viewHolder.tv_green_lookcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone.callbackphonenumber(position);
			}
		});
		
		viewHolder.tv_delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone.delect(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_gm_pay, tv_gm_orderid, tv_gm_time, tv_gm_title,
				tv_name_hospital, tv_gm_price, tv_gm_time_quantum,
				tv_gm_status_name,tv_green_lookcode,tv_delect;
		ImageView img_bofang,img_gm_thumb;

	}

}
