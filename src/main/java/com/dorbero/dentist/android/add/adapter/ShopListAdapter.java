/*
 * Turns a list of product maps into rows of the item_shop_list layout. getCount sizes the list
 * from the maps passed to the constructor. getView inflates a row only when there is none to
 * recycle and keeps its five child views in a ViewHolder stored as the row's tag. On every call it
 * then rewrites all four texts and the image from that position's map, so a recycled row never
 * shows a previous product.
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

/**
 * 商品Adapter
 */
public class ShopListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	
	public ShopListAdapter(ArrayList<HashMap<String, String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	@Override
	public int getCount() {
		
		return ListData == null ? 0 :ListData.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the map; callers must index their own list to get the row's
		// data.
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
		// The lookups run once per inflated row. A recycled row was built here, so its tag is
		// always this adapter's ViewHolder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shop_list, null);
			holder.tv_splt_brand = (TextView) convertView.findViewById(R.id.tv_splt_brand);
			holder.tv_splt_price = (TextView) convertView.findViewById(R.id.tv_splt_price);
			holder.tv_splt_origin = (TextView) convertView.findViewById(R.id.tv_splt_origin);
			holder.tv_splt_title = (TextView) convertView.findViewById(R.id.tv_splt_title);
			holder.img_splt_image = (ImageView) convertView.findViewById(R.id.img_splt_image);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
	
		// A missing key gives null, which TextView shows as empty text.
		holder.tv_splt_brand.setText(ListData.get(position).get("brand"));
		holder.tv_splt_price.setText(ListData.get(position).get("price"));
		holder.tv_splt_origin.setText(ListData.get(position).get("origin"));
		holder.tv_splt_title.setText(ListData.get(position).get("title"));
		ImageUtil.loadImageByURL(ListData.get(position).get("image"), holder.img_splt_image, R.drawable.hear_ico, R.drawable.hear_ico, 400, 300,context);
		
		return convertView;
	}
	
	class ViewHolder{
		//品牌
		TextView tv_splt_brand;
		//商品价格
		TextView tv_splt_price;
		//商品产地
		TextView tv_splt_origin;
		//商品标题
		TextView tv_splt_title;
		//商品图片
		ImageView img_splt_image;
	}
	
}
