/*
 * Shows one evaluation per row by binding each string map in the list into a recycled item_pj
 * view. On first use the row's child views are looked up once and kept in a ViewHolder stored as
 * the view's tag, and later binds reuse them. Each bind fills the name, time and text, loads the
 * "image" URL into the round head view, and passes the "type" value on to SetStartMethod with the
 * rating image.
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
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.util.SetStartMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class ZhenSuo_User_Evaluation_Adapter extends BaseAdapter {

	/**
	 * Each entry is one row; getView reads the keys nickname, time, evaluation, image and type. A
	 * null list gives zero rows.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	/**
	 * Overwritten on every getView call, so it only holds the entry of the row bound most
	 * recently.
	 */
	private HashMap<String, String> map; 
	private Context context;

	public ZhenSuo_User_Evaluation_Adapter(
			ArrayList<HashMap<String, String>> ListData, Context context) {
		this.ListData = ListData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the map, so callers of getItem get no row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// found once; recycled rows skip findViewById through the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pj, null);
			mViewHolder.img_user_head = (RoundImageView) convertView
					.findViewById(R.id.img_user_head);
			mViewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.tv_evaluation_time = (TextView) convertView.findViewById(R.id.tv_evaluation_time);
			mViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mViewHolder.img_ratingbar = (ImageView) convertView.findViewById(R.id.img_ratingbar);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		map = ListData.get(postion);
		mViewHolder.tv_user_name.setText(map.get("nickname"));
		mViewHolder.tv_evaluation_time.setText(map.get("time"));
		mViewHolder.tv_content.setText(map.get("evaluation"));
		ImageUtil.loadImageByURL(map.get("image"),
					mViewHolder.img_user_head, R.drawable.hear_ico,
					R.drawable.hear_ico, 400, 320, context);
		// The rating image is handed over with the raw "type" string as stored in the map.
		SetStartMethod.setmethod(mViewHolder.img_ratingbar, map.get("type"));
		return convertView;
	}

	/**
	 * Caches the five child views of one row so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		RoundImageView img_user_head;
		TextView tv_user_name;
		TextView tv_evaluation_time;
		TextView tv_content;
		ImageView img_ratingbar;
	}
}
