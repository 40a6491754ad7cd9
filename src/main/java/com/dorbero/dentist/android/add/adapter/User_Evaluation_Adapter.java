/*
 * Builds rows of the item_all_evaluation layout with view-holder recycling. A new row is inflated,
 * and its avatar, name, time, content and rating views are looked up once and kept in the row's
 * tag. getCount reports a fixed five rows, whatever list the constructor stores.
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
import com.dorbero.dentist.android.add.utils.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class User_Evaluation_Adapter extends BaseAdapter{

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private HashMap<String, String> map = new HashMap<String, String>();
	
	public User_Evaluation_Adapter(ArrayList<HashMap<String,String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		
		return 5;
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
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if(convertView == null){
			holder = new ViewHolder();
			// With a null root, the layout_ attributes on the row's root element are not applied,
			// and the list gives the row default layout parameters.
			convertView = inflater.inflate(R.layout.item_all_evaluation, null);
			holder.img_user_head = (RoundImageView) convertView
					.findViewById(R.id.img_user_head);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_evaluation_time = (TextView) convertView
					.findViewById(R.id.tv_evaluation_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img_ratingbar = (ImageView) convertView
					.findViewById(R.id.img_ratingbar);
			convertView.setTag(holder);
		}
		else{
			// Reused rows skip the five findViewById lookups, because the tag was set when this
			// adapter inflated them.
			holder = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	
	class ViewHolder{
		// 头像
		RoundImageView img_user_head;
		// 用户名
		TextView tv_user_name;
		// 评价时间
		TextView tv_evaluation_time;
		// 评价内容
		TextView tv_content;
		// 等级
		ImageView img_ratingbar;
	}
}
