/*
 * Binds a list of string maps to rows that are either an add tile or an activity card. getView
 * picks the form from the "add" key and fills cards from "title", "time" and "thumb". Taps go back
 * through the PhotoClickCallBack given to the constructor: add-tile taps go to AddPicclick and
 * checkbox taps go to DelPicclick. The shared IsDel flag, set through SetDel, decides whether
 * cards show their selection checkbox. Each map's "del" value decides whether that box is ticked.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.interfac.PhotoClickCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class Clinic_Activities_Adapter extends BaseAdapter {

	/**
	 * Rows backing the list. A null list gives zero rows, but getItem and getView index it
	 * directly by adapter position.
	 */
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	/**
	 * Delete mode: while true, every card shows its checkbox. SetDel is the only method that
	 * changes it, and it also redraws the list.
	 */
	private boolean IsDel=false;
	private PhotoClickCallBack clickCallBack;
	public Clinic_Activities_Adapter(
			ArrayList<HashMap<String, String>> listData, Context context,
			PhotoClickCallBack clickCallBack) {
		super();
		ListData = listData;
		this.context = context;
		this.clickCallBack = clickCallBack;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map itself, not the position as the other adapters here do.
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A new row inflates the layout and caches its views in a ViewHolder tag. A recycled row
		// reuses that tag, so every view state set below must be reset on each bind, or it keeps
		// the previous row's state.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_clinic_activities, null);
			viewHolder.add_photo = (ImageView) convertView
					.findViewById(R.id.add_photo);
			viewHolder.img_ica_thumb = (ImageView) convertView
					.findViewById(R.id.img_ica_thumb);
			viewHolder.tv_ica_title = (TextView) convertView
					.findViewById(R.id.tv_ica_title);
			viewHolder.tv_ica_time = (TextView) convertView
					.findViewById(R.id.tv_ica_time);
			viewHolder.layout_one = (RelativeLayout) convertView
					.findViewById(R.id.layout_one);
			viewHolder.layout_two = (LinearLayout) convertView
					.findViewById(R.id.layout_two);
			viewHolder.cb_clinic_select = (CheckBox) convertView
					.findViewById(R.id.cb_clinic_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map=ListData.get(position);
		// Any non-null value under "add" marks the add tile, and the value itself is never read.
		// For example, a map holding only add=x shows layout_one and skips title, time and
		// thumbnail.
		if (map.get("add") != null) {
			viewHolder.layout_one.setVisibility(View.VISIBLE);
			viewHolder.layout_two.setVisibility(View.GONE);
			viewHolder.layout_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the final parameter captured at bind time, so the callback gets
					// the index of the row as last bound.
					clickCallBack.AddPicclick(position);
				}
			});
		} else {
			viewHolder.layout_one.setVisibility(View.GONE);
			viewHolder.layout_two.setVisibility(View.VISIBLE);

			viewHolder.tv_ica_title.setText(ListData.get(position).get("title"));
			viewHolder.tv_ica_time.setText(ListData.get(position).get("time"));
			ImageUtil.loadImageByURL(ListData.get(position).get("thumb"),
					viewHolder.img_ica_thumb, R.drawable.hear_ico,
					R.drawable.hear_ico, 400, 320, context);
			// These three calls run on every card bind: visibility from IsDel, ticked state from
			// "del", then a fresh listener. A recycled card therefore never keeps another row's
			// tick or index.
			IsCbShow(viewHolder);
			IsDel(viewHolder,map);
			SetCheckLis(position,viewHolder);
		}

		return convertView;
	}

	/***
	 * 控制是否显示勾选效果
	 * 
	 * @param viewHolder
	 */
	private void IsCbShow(ViewHolder viewHolder) {
		if (IsDel) {
			viewHolder.cb_clinic_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cb_clinic_select.setVisibility(View.GONE);
		}
	}

	/***
	 * 控制list是否打勾
	 * 
	 * @param viewHolder
	 * @param map
	 */
	private void IsDel(ViewHolder viewHolder, HashMap<String, String> map) {
		// Only the exact string "1" ticks the box. A missing key, null or any other value clears
		// it.
		if ("1".equals(map.get("del"))) {
			viewHolder.cb_clinic_select.setChecked(true);
		} else {
			viewHolder.cb_clinic_select.setChecked(false);
		}
	}

	class ViewHolder {
		ImageView add_photo;
		ImageView img_ica_thumb;
		TextView tv_ica_title;
		TextView tv_ica_time;
		RelativeLayout layout_one;
		LinearLayout layout_two;
		CheckBox cb_clinic_select;
	}

	/***
	 * 控制是否显示删除勾选
	 */
	public void SetDel(boolean IsDel) {
		// notifyDataSetChanged makes getView run again for the visible rows, which is how the new
		// flag reaches each checkbox.
		this.IsDel = IsDel;
		notifyDataSetChanged();
	}

	/**
	 * 实现选中后
	 * 
	 * @param position
	 * @param viewHolder
	 */
	private void SetCheckLis(final int position, final ViewHolder viewHolder) {
		viewHolder.cb_clinic_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself before its click listener runs, so isChecked here is
				// the state after the tap. The adapter does not write this back into "del", so
				// unless the caller updates the map, the next bind restores the old tick.
				clickCallBack.DelPicclick(position, viewHolder.cb_clinic_select.isChecked());
			}
		});
	}

}
