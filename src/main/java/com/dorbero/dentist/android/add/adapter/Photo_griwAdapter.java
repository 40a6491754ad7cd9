/*
 * Shows a grid of photos built from maps with image, new and del values. An entry whose image is
 * camera_default shows an add tile instead of a picture. SetDel switches delete mode, which puts a
 * checkbox on each cell, and then redraws the grid. getView runs a fixed chain of helpers for each
 * cell, and every tap goes to PhotoClickCallBack with the cell position: the add tile, the picture
 * and the checkbox each call their own method.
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

import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;
import com.dorbero.interfac.PhotoClickCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Photo_griwAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	/**
	 * Delete-mode flag, read by IsShowDel on every bind.
	 */
	private boolean IsDel = false;
	private PhotoClickCallBack photoClickCallBack;

	public Photo_griwAdapter(ArrayList<HashMap<String, String>> ListData,
			Context context, PhotoClickCallBack photoClickCallBack) {
		this.ListData = ListData;
		this.context = context;
		this.photoClickCallBack = photoClickCallBack;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	/**
	 * Changing the flag alone would not redraw the cells already on screen; notifyDataSetChanged
	 * makes the grid bind them again.
	 */
	public void SetDel(boolean IsDel) {
		this.IsDel = IsDel;
		this.notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.item_zhensuo_photo, null);
			viewHolder.add_photo = (ImageView) convertView
					.findViewById(R.id.add_photo);
			viewHolder.add_photo_xin = (ImageView) convertView
					.findViewById(R.id.add_photo_xin);
			viewHolder.cb_photo_select = (CheckBox) convertView
					.findViewById(R.id.cb_photo_select);
			viewHolder.layout_one = (RelativeLayout) convertView
					.findViewById(R.id.layout_one);
			viewHolder.layout_two = (LinearLayout) convertView
					.findViewById(R.id.layout_two);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = ListData.get(position);
		IsShowDel(position, viewHolder);
		IsDel(viewHolder, map);
		IsNew(viewHolder, map);
		ShowPic(viewHolder, map);
		AddPicClickLis(position, viewHolder);
		PicClickLis(position, viewHolder);

		return convertView;
	}

	private void PicClickLis(final int position, final ViewHolder viewHolder) {
		viewHolder.layout_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoClickCallBack.ShowPicclick(position);
			}
		});
	}

	private void AddPicClickLis(final int position, final ViewHolder viewHolder) {
		viewHolder.layout_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoClickCallBack.AddPicclick(position);
			}
		});
	}

	private void IsShowDel(final int position, final ViewHolder viewHolder) {
		if (IsDel) {
			viewHolder.cb_photo_select.setVisibility(View.VISIBLE);
			viewHolder.cb_photo_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports the checkbox state after the tap has toggled it.
					photoClickCallBack.DelPicclick(position,
							viewHolder.cb_photo_select.isChecked());
				}
			});
		} else {
			viewHolder.cb_photo_select.setVisibility(View.GONE);
		}
	}

	private void ShowPic(ViewHolder viewHolder, HashMap<String, String> map) {
		// camera_default marks the add tile: layout_one shows, and layout_two, which holds the
		// picture, hides.
		if ("camera_default".equals(map.get("image"))) {
			viewHolder.layout_one.setVisibility(View.VISIBLE);
			viewHolder.layout_two.setVisibility(View.GONE);
		} else {
			viewHolder.layout_one.setVisibility(View.GONE);
			viewHolder.layout_two.setVisibility(View.VISIBLE);
			if (map.get("image").contains("file:///android_asset")
					|| map.get("image").contains("http://")
					|| map.get("image").contains("https://")) {
				Picasso.with(context).load(map.get("image")).resize(200, 200)
						.placeholder(R.drawable.hear_ico).centerCrop()
						.error(R.drawable.hear_ico).into(viewHolder.add_photo);

			} else {
				Picasso.with(context).load(new File(map.get("image")))
						.resize(200, 200).placeholder(R.drawable.hear_ico)
						.centerCrop().error(R.drawable.hear_ico)
						.into(viewHolder.add_photo);
			}
		}
	}

	private void IsNew(ViewHolder viewHolder, HashMap<String, String> map) {
		// Only the exact string "1" shows the new marker; null or any other value hides it.
		if ("1".equals(map.get("new"))) {
			viewHolder.add_photo_xin.setVisibility(View.VISIBLE);
		} else {
			viewHolder.add_photo_xin.setVisibility(View.GONE);
		}
	}

	/**
	 * The checkbox uses a click listener, which setChecked does not trigger, so restoring the del
	 * state here never calls DelPicclick.
	 */
	private void IsDel(ViewHolder viewHolder, HashMap<String, String> map) {
		if ("1".equals(map.get("del"))) {
			viewHolder.cb_photo_select.setChecked(true);
		} else {
			viewHolder.cb_photo_select.setChecked(false);
		}
	}

	class ViewHolder {
		ImageView add_photo_xin, add_photo;
		CheckBox cb_photo_select;
		LinearLayout layout_two;
		RelativeLayout layout_one;
	}
}
