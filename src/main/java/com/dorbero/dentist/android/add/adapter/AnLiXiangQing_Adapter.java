/*
 * Binds a list of string maps to item_anlixiangqing rows, reusing recycled views through a view
 * holder. "nickname", "begin" and "content" fill three text views. "image" is loaded into a round
 * avatar, and "sex" picks the icon.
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

import java.util.ArrayList;
import java.util.HashMap;

public class AnLiXiangQing_Adapter extends BaseAdapter{
	private Context context;
	private ArrayList<HashMap<String,String>> ListData;
	
	public AnLiXiangQing_Adapter(ArrayList<HashMap<String,String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return ListData==null?0:ListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewholder=null;
		if (convertView==null) {
			viewholder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_anlixiangqing, null);
			viewholder.img_yishenghead=(RoundImageView) convertView.findViewById(R.id.img_yishenghead);
			viewholder.tv_item_wangcheng_name=(TextView) convertView.findViewById(R.id.tv_item_wangcheng_name);
			viewholder.tv_item_wangcheng_time=(TextView) convertView.findViewById(R.id.tv_item_wangcheng_time);
			viewholder.tv_item_wangcheng_reason=(TextView) convertView.findViewById(R.id.tv_item_wangcheng_reason);
			viewholder.iv_item_wangcheng_sex=(ImageView) convertView.findViewById(R.id.iv_item_wangcheng_sex);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		HashMap<String,String> map =  ListData.get(position);
		viewholder.tv_item_wangcheng_name.setText(map.get("nickname"));
		viewholder.tv_item_wangcheng_time.setText(map.get("begin"));
		viewholder.tv_item_wangcheng_reason.setText(map.get("content"));
		// Passes hear_ico for both drawable arguments and requests a 300 by 300 size.
		ImageUtil.loadImageByURL(map.get("image"), viewholder.img_yishenghead, R.drawable.hear_ico, R.drawable.hear_ico, 300, 300, context);
		// Only "1" shows the man icon. Any other value, including a missing key, shows
		// doctor_woman; calling equals on the constant avoids a null check.
		if("1".equals(map.get("sex"))){
			viewholder.iv_item_wangcheng_sex.setImageResource(R.drawable.ico_man);
		}else{
			viewholder.iv_item_wangcheng_sex.setImageResource(R.drawable.doctor_woman);
		}
		return convertView;
	}
	class ViewHolder{
		TextView tv_item_wangcheng_time;
		TextView tv_item_wangcheng_name;
		TextView tv_item_wangcheng_reason;
		ImageView iv_item_wangcheng_sex;
		RoundImageView img_yishenghead;
	}
}
