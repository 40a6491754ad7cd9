/*
 * Lists group-buy offers under a fixed first row that opens Release_Buy_Activity. Adapter
 * positions are shifted by one: position 0 is the launch row, and position n shows ListData entry
 * n-1, filled from "title", "content", "n_price" and "thumb". The "status" value drives both the
 * checkbox's ticked state and its label. Taps on the checkbox or its surrounding layout are
 * reported through the ImagviewClick passed to the constructor. getView stores the current row's
 * holder in the shared viewHolder field before the helper methods read it.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorbero.dentist.android.add.activity.Release_Buy_Activity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.interfac.ImagviewClick;

import java.util.ArrayList;
import java.util.HashMap;

public class Clinic_Buy_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;
	private Boolean flag;
	String id, status;

	/**
	 * Holder of the row being bound right now. IsTuanGouLis and IsCloseTuanGou read it instead of
	 * taking it as a parameter, so they only work when called from getView after this is assigned.
	 */
	ViewHolder viewHolder=null;

	public Clinic_Buy_Adapter(ArrayList<HashMap<String, String>> listData, Context context, ImagviewClick click) {
		super();
		ListData = listData;
		this.context = context;
		this.click = click;
	}

	@Override
	public int getCount() {
		// The extra row is the launch tile. An empty or null list still gives a count of 1, and a
		// list of 3 gives 4.
		return (ListData == null ? 0 : ListData.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Boolean ck = false;
	ImagviewClick click;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_clinic_buy, null);
			viewHolder.add_photo = (ImageView) convertView
					.findViewById(R.id.add_photo);
			viewHolder.layout_one = (RelativeLayout) convertView
					.findViewById(R.id.layout_one_buy);
			viewHolder.layout_two = (LinearLayout) convertView
					.findViewById(R.id.layout_two_buy);
			viewHolder.img_ck = (CheckBox) convertView.findViewById(R.id.img_ck);
			viewHolder.tv_icb_content = (TextView) convertView.findViewById(R.id.tv_icb_content);
			viewHolder.tv_icb_title = (TextView) convertView.findViewById(R.id.tv_icb_title);
			viewHolder.tv_icb_n_price = (TextView) convertView.findViewById(R.id.tv_icb_n_price);
			viewHolder.tv_buystatus = (TextView) convertView.findViewById(R.id.tv_buystatus);
			viewHolder.img_icb_thumb = (ImageView) convertView.findViewById(R.id.img_icb_thumb);
			viewHolder.ll_item_clinic_open = (LinearLayout) convertView.findViewById(R.id.ll_item_clinic_open);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is always the launch row, whatever the data holds.
		if (position == 0) {
			viewHolder.layout_one.setVisibility(View.VISIBLE);
			viewHolder.layout_two.setVisibility(View.GONE);
			viewHolder.layout_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent addversion = new Intent(context,
							Release_Buy_Activity.class);
					context.startActivity(addversion);
				}
			});
		} else {
			// Converts the adapter position to a list index; for example, adapter row 3 reads
			// ListData.get(2). Every read and callback below uses this shifted index.
			int positionlist = position - 1;
			viewHolder.layout_one.setVisibility(View.GONE);
			viewHolder.layout_two.setVisibility(View.VISIBLE);
			viewHolder.tv_icb_title.setText(ListData.get(positionlist).get("title"));
			viewHolder.tv_icb_content.setText(ListData.get(positionlist).get("content"));
			// The price gets the 元 unit appended. String concatenation turns a missing key into
			// "null元".
			viewHolder.tv_icb_n_price.setText(ListData.get(positionlist).get("n_price")+"元");
			id = ListData.get(positionlist).get("id");
			status = ListData.get(positionlist).get("status");
			ImageUtil.loadImageByURL(ListData.get(positionlist).get("thumb"),
					viewHolder.img_icb_thumb, R.drawable.hear_ico,
					R.drawable.hear_ico, 400, 320, context);
			IsTuanGouLis(positionlist);
			IsCloseTuanGou(positionlist);
		}

		return convertView;
	}
	
	/**
	 * 是否显示开启团购
	 * @param position
	 */
	private void IsCloseTuanGou(int position) {
		// Status "0" shows the label 已开启团购 and ticks the box. Any other status shows 已关闭团购 and
		// clears it.
		if(ListData.get(position).get("status").equals("0")){
			viewHolder.tv_buystatus.setText("已开启团购");
			viewHolder.img_ck.setChecked(true);
		}else{
			viewHolder.img_ck.setChecked(false);
			viewHolder.tv_buystatus.setText("已关闭团购");
		}
	}
	
	/**
	 * 设置开启或关闭团购的点击监听
	 * @param position
	 */
	private void IsTuanGouLis(final int position) {
		
		// Both listeners read status at tap time, not bind time, so they see any change the caller
		// has made to the map since. The boolean passed is false when the current status is "0"
		// and true otherwise. The index passed is the list index, not the adapter position.
		viewHolder.img_ck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ListData.get(position).get("status").equals("0")){
					click.click(position, false);
				}else{
					click.click(position, true);
				}
			}
		});
		
		
		// The whole row area reports the same toggle as the checkbox.
		viewHolder.ll_item_clinic_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ListData.get(position).get("status").equals("0")){
					click.click(position, false);
				}else{
					click.click(position, true);
				}
			}
		});

	}

	class ViewHolder {
		ImageView add_photo ,img_icb_thumb;
		RelativeLayout layout_one;
		LinearLayout layout_two , ll_item_clinic_open;
		CheckBox img_ck;
		TextView tv_icb_content,tv_icb_title,tv_icb_n_price,tv_buystatus;
	}

}
