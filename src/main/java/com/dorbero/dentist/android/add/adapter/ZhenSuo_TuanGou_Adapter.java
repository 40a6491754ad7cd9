/*
 * Turns a list of maps into rows of the item_zhensuo_tuangou layout. getView inflates a row only
 * when there is none to recycle and keeps four text views and a RoundAngleImageView in a
 * ViewHolder on the row's tag. On each call it rewrites the price, content, title, sold count and
 * thumbnail from that position's map.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ZhenSuo_TuanGou_Adapter extends BaseAdapter{

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	
	public ZhenSuo_TuanGou_Adapter(ArrayList<HashMap<String, String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	@Override
	public int getCount() {
		
		return  ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zhensuo_tuangou, null);
			holder.tv_tg_o_price = (TextView) convertView.findViewById(R.id.tv_tg_o_price);
			holder.tv_tg_content = (TextView) convertView.findViewById(R.id.tv_tg_content);
			holder.tv_tg_title = (TextView) convertView.findViewById(R.id.tv_tg_title);
			holder.tv_tg_count = (TextView) convertView.findViewById(R.id.tv_tg_count);
			holder.img_tg_thumb = (RoundAngleImageView) convertView.findViewById(R.id.img_tg_thumb);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The value under "n_price" fills the view named tv_tg_o_price, prefixed with "￥": "99"
		// shows as "￥99", and a missing key as "￥null".
		holder.tv_tg_o_price.setText("￥"+ListData.get(position).get("n_price"));
		holder.tv_tg_content.setText(ListData.get(position).get("content"));
		holder.tv_tg_title.setText(ListData.get(position).get("title"));
		// The suffix is appended straight after the count, so "12" becomes "12份已售".
		holder.tv_tg_count.setText(ListData.get(position).get("count")+"份已售");
		// The value under "thumb", not "image" as in the other adapters here, feeds the image
		// load.
		ImageUtil.loadImageByURL(ListData.get(position).get("thumb"), holder.img_tg_thumb, R.drawable.hear_ico, R.drawable.hear_ico, 400, 320,context);
		return convertView;
	
	}

	class ViewHolder{
		//原价
		TextView tv_tg_o_price;
		//团购内容
		TextView tv_tg_content;
		//团购标题
		TextView tv_tg_title;
		//图片
		RoundAngleImageView img_tg_thumb;
		//份数
		TextView tv_tg_count;
	}
}
