/*
 * Shows one row per entry: avatar, nickname, r_time, doctor name and the bz note, plus an optional
 * panel filled from the entry's tuan JSON object. Whether the tuan_id and fzid strings equal "0"
 * decides which panel and buttons show. Taps on bt_liy_start_zl and on bt_wszl go to the StartZL
 * callback with the row position, so the action itself is left to the caller.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.add.view.RoundAngleImageView;
import com.dorbero.dentist.android.util.StartZL;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each entry must hold image, nickname, r_time, doctorkname, bz, tuan_id and fzid values, because
 * toString and equals are called on them directly and a missing key throws NullPointerException.
 * When tuan_id is not "0", tuan must be a JSONObject, or the cast fails.
 */
public class Item_chakan_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> ListData;
	/**
	 * Holds the tuan object of the row bound most recently; it is reassigned on every bind that
	 * fills the panel.
	 */
	private JSONObject object;
	private AQuery aq;
	/**
	 * Receives the row position from the two button listeners.
	 */
	private StartZL startZL;

	public Item_chakan_Adapter(
			ArrayList<HashMap<String, Object>> ListData, Context context,
			AQuery aq, StartZL startZL) {
		this.ListData = ListData;
		this.context = context;
		this.aq = aq;
		this.startZL = startZL;
	}

	@Override
	public int getCount() {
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
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_yuyue_zhiliao, null);

			viewHolder.img_liy_image = (RoundImageView) convertView
					.findViewById(R.id.img_liy_image);
			viewHolder.tv_liy_nickname = (TextView) convertView
					.findViewById(R.id.tv_liy_nickname);
			viewHolder.tv_liy_r_time = (TextView) convertView
					.findViewById(R.id.tv_liy_r_time);
			viewHolder.tv_liy_title = (TextView) convertView
					.findViewById(R.id.tv_liy_title);
			viewHolder.tv_liy_doctorkname = (TextView) convertView
					.findViewById(R.id.tv_liy_doctorkname);
			viewHolder.tv_liy_content = (TextView) convertView
					.findViewById(R.id.tv_liy_content);
			viewHolder.tv_liy_price = (TextView) convertView
					.findViewById(R.id.tv_liy_price);
			viewHolder.tv_liy_order = (TextView) convertView
					.findViewById(R.id.tv_liy_order);
			viewHolder.bt_liy_start_zl = (TextView) convertView
					.findViewById(R.id.bt_liy_start_zl);
			viewHolder.relayout_tuangou = (RelativeLayout) convertView
					.findViewById(R.id.relayout_tuangou);
			viewHolder.img_liy_thumb = (RoundAngleImageView) convertView
					.findViewById(R.id.img_liy_thumb);
			viewHolder.bt_tuangou = (Button) convertView
					.findViewById(R.id.bt_tuangou);
			viewHolder.bt_fz = (Button) convertView.findViewById(R.id.bt_fz);
			viewHolder.tv_content_bz = (TextView) convertView
					.findViewById(R.id.tv_content_bz);
			viewHolder.bt_wszl = (TextView) convertView
					.findViewById(R.id.bt_wszl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageUtil.loadImageByURL(ListData.get(position).get("image")
				.toString(), viewHolder.img_liy_image,
				R.drawable.hear_ico, R.drawable.hear_ico, 100, 100, context);
		viewHolder.tv_liy_nickname.setText(ListData.get(position)
				.get("nickname").toString());
		viewHolder.tv_liy_r_time.setText(ListData.get(position).get("r_time")
				.toString());
		viewHolder.tv_liy_doctorkname.setText(ListData.get(position)
				.get("doctorkname").toString());
		viewHolder.tv_content_bz
				.setText(ListData.get(position).get("bz").toString());
		// A recycled view carries the previous row's panel and buttons, so every bind starts from
		// the layout's state: no panel, only the start button.
		viewHolder.relayout_tuangou.setVisibility(View.GONE);
		viewHolder.bt_tuangou.setVisibility(View.GONE);
		viewHolder.bt_fz.setVisibility(View.GONE);
		viewHolder.bt_liy_start_zl.setVisibility(View.VISIBLE);
		viewHolder.bt_wszl.setVisibility(View.GONE);
		// A tuan_id other than "0" fills the panel: content, the order count followed by a
		// sold-count suffix, title, price with a ￥ prefix, and the thumb loaded at 120 x 100.
		if (!ListData.get(position).get("tuan_id").equals(("0"))) {
			viewHolder.relayout_tuangou.setVisibility(View.VISIBLE);
			viewHolder.bt_tuangou.setVisibility(View.VISIBLE);
			object = (JSONObject) ListData.get(position).get("tuan");

			viewHolder.relayout_tuangou.setVisibility(View.VISIBLE);
			viewHolder.tv_liy_content.setText(object.optString("content"));
			viewHolder.tv_liy_order.setText(object.optString("order") + "份已售");
			viewHolder.tv_liy_title.setText(object.optString("title"));
			viewHolder.tv_liy_price.setText("￥" + object.optString("price"));
			ImageUtil.loadImageByURL(
					object.optString("thumb"),
					viewHolder.img_liy_thumb, R.drawable.hear_ico,
					R.drawable.hear_ico, 120, 100, context);
			viewHolder.bt_liy_start_zl.setVisibility(View.VISIBLE);
		}
		// The blocks below run in sequence, and later ones override earlier visibility. Results:
		// tuan set and fz unset gives start_zl GONE with bt_fz and bt_wszl visible. Both set gives
		// the panel, start_zl and bt_fz visible. Only fz set gives the panel and start_zl GONE.
		// With neither set, no block runs, and the views keep the state set above.
		if (!ListData.get(position).get("fzid").equals("0")) {
			viewHolder.relayout_tuangou.setVisibility(View.GONE);
			viewHolder.bt_fz.setVisibility(View.VISIBLE);
			viewHolder.bt_liy_start_zl.setVisibility(View.GONE);
			viewHolder.bt_wszl.setVisibility(View.VISIBLE);
		}
		// With both values set, this block turns the panel and bt_liy_start_zl back on after the
		// fzid block hid them, and refills the panel.
		if (!ListData.get(position).get("tuan_id").equals(("0"))
				&& !ListData.get(position).get("fzid").equals(("0"))) {
			viewHolder.relayout_tuangou.setVisibility(View.VISIBLE);
			viewHolder.bt_liy_start_zl.setVisibility(View.VISIBLE);
			viewHolder.bt_tuangou.setVisibility(View.VISIBLE);
			viewHolder.bt_fz.setVisibility(View.VISIBLE);
			object = (JSONObject) ListData.get(position).get("tuan");

			viewHolder.relayout_tuangou.setVisibility(View.VISIBLE);
			viewHolder.tv_liy_content.setText(object.optString("content"));
			viewHolder.tv_liy_order.setText(object.optString("order") + "份已售");
			viewHolder.tv_liy_title.setText(object.optString("title"));
			viewHolder.tv_liy_price.setText("￥" + object.optString("price"));
			ImageUtil.loadImageByURL(
					object.optString("thumb"),
					viewHolder.img_liy_thumb, R.drawable.hear_ico,
					R.drawable.hear_ico, 120, 100, context);
		}

		// Within this block, bt_liy_start_zl is set VISIBLE and then GONE, so the later call
		// decides its state.
		if (!ListData.get(position).get("tuan_id").equals(("0"))
				&& ListData.get(position).get("fzid").equals(("0"))) {
			viewHolder.relayout_tuangou.setVisibility(View.VISIBLE);
			viewHolder.bt_liy_start_zl.setVisibility(View.VISIBLE);
			viewHolder.bt_tuangou.setVisibility(View.VISIBLE);
			viewHolder.bt_wszl.setVisibility(View.VISIBLE);
			viewHolder.bt_liy_start_zl.setVisibility(View.GONE);
			viewHolder.bt_fz.setVisibility(View.VISIBLE);
			object = (JSONObject) ListData.get(position).get("tuan");

			viewHolder.relayout_tuangou.setVisibility(View.VISIBLE);
			viewHolder.tv_liy_content.setText(object.optString("content"));
			viewHolder.tv_liy_order.setText(object.optString("order") + "份已售");
			viewHolder.tv_liy_title.setText(object.optString("title"));
			viewHolder.tv_liy_price.setText("￥" + object.optString("price"));
			ImageUtil.loadImageByURL(
					object.optString("thumb"),
					viewHolder.img_liy_thumb, R.drawable.hear_ico,
					R.drawable.hear_ico, 120, 100, context);
		}
		// The listeners are replaced on every bind, so a recycled view reports its new position
		// rather than the position of the row it showed before.
		viewHolder.bt_liy_start_zl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startZL.start(position);
				Log.e("0.0", "0.0.0.0.0.0.0");
			}
		});
		viewHolder.bt_wszl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startZL.getposin(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundImageView img_liy_image;
		TextView tv_liy_nickname;
		TextView tv_liy_r_time;
		TextView tv_liy_title;
		TextView tv_liy_doctorkname;
		TextView tv_liy_content;
		TextView tv_liy_price;
		TextView tv_liy_order;
		TextView bt_liy_start_zl;
		Button bt_tuangou, bt_fz;
		RelativeLayout relayout_tuangou;
		RoundAngleImageView img_liy_thumb;
		TextView tv_content_bz;
		TextView bt_wszl;
	}
}
