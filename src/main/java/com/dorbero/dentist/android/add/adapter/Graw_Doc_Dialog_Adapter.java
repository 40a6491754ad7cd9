/*
 * Turns each map in ListData into one dialog row carrying three images, read from the keys
 * "image", "qualificationimg" and "idcardimg". getView only starts the loads. Picasso fetches and
 * sets each bitmap later, so a row shows its placeholder until each load finishes or fails.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog list of doctor images, each row with its own ImageView for the doctor, qualification and
 * ID card image. Images load through Picasso at 100x100, center-cropped, with black as both
 * placeholder and error color.
 */
public class Graw_Doc_Dialog_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private HashMap<String, String> map = new HashMap<String, String>();
	public Graw_Doc_Dialog_Adapter(
			ArrayList<HashMap<String, String>> listData, Context context) {
		super();
		ListData = listData;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list gives no rows. Otherwise there is one row per map, each map holding the
		// three image keys.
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
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The three ImageViews are looked up once per inflated row and cached in the tag. Recycled
		// rows reuse them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_graw_doc_dialog,
					null);
			viewHolder.img_doctor_dialog = (ImageView) convertView
					.findViewById(R.id.img_doctor_dialog);
			viewHolder.img_qualification_dialog = (ImageView) convertView
					.findViewById(R.id.img_qualification_dialog);
			viewHolder.img_idcard_dialog = (ImageView) convertView
					.findViewById(R.id.img_idcard_dialog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every bind starts a fresh load for each of the three views. Picasso cancels any pending
		// request for the same ImageView, so a recycled row does not end up showing the previous
		// row's image.
		Picasso.with(context)
		.load(ListData.get(position).get("image"))
		.placeholder(android.R.color.black)
		.error(android.R.color.black)
		.resize(100, 100).centerCrop()
		.into(viewHolder.img_doctor_dialog);
		
		Picasso.with(context)
		.load(ListData.get(position).get("qualificationimg"))
		.placeholder(android.R.color.black)
		.error(android.R.color.black)
		.resize(100, 100).centerCrop()
		.into(viewHolder.img_qualification_dialog);
		
		Picasso.with(context)
		.load(ListData.get(position).get("idcardimg"))
		.placeholder(android.R.color.black)
		.error(android.R.color.black)
		.resize(100, 100).centerCrop()
		.into(viewHolder.img_idcard_dialog);

		// Returns before any image has arrived, because all three loads run asynchronously.
		return convertView;
	}
	class ViewHolder {
		ImageView img_doctor_dialog, img_qualification_dialog, img_idcard_dialog;
	}

}
