/*
 * Turns a list of product maps into rows of the item_yiyongshangcheng layout. getView inflates a
 * row only when there is none to recycle and keeps the image and four text views in a ViewHolder
 * on the row's tag. On every call it rewrites the title, the labelled origin and brand, the price
 * and the image from that position's map.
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

import java.util.ArrayList;
import java.util.HashMap;

public class YiYongShangCheng_Adapter extends BaseAdapter{

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	
	public YiYongShangCheng_Adapter(ArrayList<HashMap<String, String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		
		return ListData == null ? 0 : ListData.size();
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
			convertView = inflater.inflate(R.layout.item_yiyongshangcheng, null);
			holder.img_ss_image = (ImageView) convertView.findViewById(R.id.img_ss_image);
			holder.tv_ss_title = (TextView) convertView.findViewById(R.id.tv_ss_title);
			holder.tv_ss_origin = (TextView) convertView.findViewById(R.id.tv_ss_origin);
			holder.tv_ss_brand = (TextView) convertView.findViewById(R.id.tv_ss_brand);
			holder.tv_ss_price = (TextView) convertView.findViewById(R.id.tv_ss_price);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_ss_title.setText(ListData.get(position).get("title"));
		// Labels are prepended by string concatenation, so a missing "origin" shows as "产地 : null"
		// rather than an empty field. The same holds for brand and price.
		holder.tv_ss_origin.setText("产地 : "+ListData.get(position).get("origin"));
		holder.tv_ss_brand.setText("品牌  :"+ListData.get(position).get("brand"));
		// A "price" of "25" is shown as "￥25"; the value is used as stored, with no formatting or
		// rounding.
		holder.tv_ss_price.setText("￥"+ListData.get(position).get("price"));
		ImageUtil.loadImageByURL(ListData.get(position).get("image"), holder.img_ss_image, R.drawable.hear_ico, R.drawable.hear_ico, 400, 300,context);
		
		return convertView;
	}
	
	
	class ViewHolder{
		//商品图片
		ImageView img_ss_image;
		//商品标题
		TextView tv_ss_title;
		//商品产地
		TextView tv_ss_origin;
		//品牌
		TextView tv_ss_brand;
		//售价
		TextView tv_ss_price;
	}

}
