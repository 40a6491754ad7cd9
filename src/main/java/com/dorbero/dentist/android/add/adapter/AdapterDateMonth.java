/*
 * Adapter that shows a list of integers either as month labels ("n月") or, in Date mode, as day
 * labels, and marks one selected position with a background drawable. setPosition records the
 * selection and redraws. The two-argument form also stores a Calendar, which Date mode changes for
 * each row to compare that day with the reference calendar c; a match is labelled "今天". getView
 * also reports each position it binds to the callback.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.DateUtil;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterDateMonth extends BaseAdapter {
	private ArrayList<Integer> datas;
	private Context context;
	/**
	 * Index of the selected row, 0 until setPosition is called. getCurrent returns the datas value
	 * at this index.
	 */
	private int position;
	private Type type = Type.Month;
	private Calendar current;
	
	/**
	 * Obtained once, when the adapter is created, and used as the date that Date rows are compared
	 * against.
	 */
	Calendar c = DateUtil.getCalendar();
	private CallBackPosition callBackPosition;
	
	public AdapterDateMonth(ArrayList<Integer> datas, Context context,Type type,CallBackPosition callBackPosition) {
		this.type = type;
		this.datas = datas;
		this.context = context;
		this.callBackPosition = callBackPosition;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
		
	}
	
	/**
	 * current is stored before setPosition so that the redraw triggered there already uses it.
	 */
	public void setPosition(int position,Calendar current) {
		this.current = current;
		setPosition(position);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when datas is empty or the selection is past its end.
	 */
	public int getCurrent() {
		return datas.get(position);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_date_month, null);
			viewHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, including rebinds after scrolling or notifyDataSetChanged, so a
		// position can be reported many times.
		callBackPosition.callback(position);
		if (type == Type.Month) {
			viewHolder.tvItem.setText(datas.get(position)+"月");
		}
		else {//日
			if (current != null) {
				// Sets the day on the caller's Calendar itself, keeping its year and month. If
				// current is in c's month and the row value equals c's day of month, the label
				// becomes "今天".
				current.set(Calendar.DAY_OF_MONTH, datas.get(position));
				if (c.get(Calendar.YEAR) == current.get(Calendar.YEAR) && c.get(Calendar.MONTH) == current.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) ==  current.get(Calendar.DAY_OF_MONTH)) {
					viewHolder.tvItem.setText("今天");
					// The today row is pink when selected and grey otherwise.
					if (this.position == position) {
						viewHolder.tvItem.setTextColor(context.getResources().getColor(R.color.pink));
					}else {
						
						viewHolder.tvItem.setTextColor(context.getResources().getColor(R.color.grey));
					}
				}
				else {
					viewHolder.tvItem.setText(datas.get(position)+"日");
				}
			}
			else {
				
				viewHolder.tvItem.setText(datas.get(position)+"日");
			}
			
		}
		
		// The selection background is applied in both modes; every other row gets a white
		// background.
		if (this.position == position) {
			viewHolder.tvItem.setBackgroundResource(R.drawable.bg_date_month);
		}else {
			viewHolder.tvItem.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tvItem;
	}
	public enum Type{
		Month,Date
	}
}
