/*
 * Shows a read-only list of courses on the payment screen, with no click handling. Each map fills
 * a title, a price, a name(hospital) line, a time line and a 150 by 150 image.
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

public class GouMai_KeCheng_Pay_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public GouMai_KeCheng_Pay_Adapter(
			ArrayList<HashMap<String, String>> listData, Context context) {
		super();
		ListData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows nothing, but getView indexes ListData directly.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The four text views and the image are looked up once per inflated row and kept in the
		// tag. Recycled rows skip the lookups and only rebind text and image.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goumaikecheng_pay,
					null);
			viewHolder.tv_pay_title = (TextView) convertView
					.findViewById(R.id.tv_pay_title);
			viewHolder.tv_pay_price = (TextView) convertView
					.findViewById(R.id.tv_pay_price);
			viewHolder.tv_pay_name_hospital = (TextView) convertView
					.findViewById(R.id.tv_pay_name_hospital);
			viewHolder.tv_pay_time_quantum = (TextView) convertView
					.findViewById(R.id.tv_pay_time_quantum);
			viewHolder.img_pay_image = (ImageView) convertView.findViewById(R.id.img_pay_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_pay_title.setText(ListData.get(position).get("title"));
		viewHolder.tv_pay_price.setText(ListData.get(position).get("price"));
		// Built by string concatenation, so a missing "name" or "hospital" prints as null; for
		// example, name X with no hospital gives "X(null)".
		viewHolder.tv_pay_name_hospital.setText(ListData.get(position).get(
				"name")
				+ "("
				+ ListData.get(position).get("hospital")
				+ ")");
		// Builds the time line from three keys: time_quantum A, begin 9:00 and end 11:00 give
		// "A(9:00~11:00)".
		viewHolder.tv_pay_time_quantum.setText(ListData.get(position).get(
				"time_quantum")
				+ "("
				+ ListData.get(position).get("begin")
				+ "~"
				+ ListData.get(position).get("end") + ")");
		// Passes 0 in the two drawable slots where the other adapters pass R.drawable.hear_ico,
		// and asks for 150 by 150.
		ImageUtil.loadImageByURL(ListData.get(position).get("image"), 
				viewHolder.img_pay_image, 0, 0, 150, 150, context);
		return convertView;
	}

	class ViewHolder {
		TextView tv_pay_title, tv_pay_price, tv_pay_name_hospital,
				tv_pay_time_quantum;
		ImageView img_pay_image;
		
	}
}
