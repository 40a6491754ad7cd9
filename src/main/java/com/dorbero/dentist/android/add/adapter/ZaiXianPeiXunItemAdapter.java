/*
 * Turns a list of course maps into rows of the item_zaixianpeixun_home layout. Each getView call
 * reuses or inflates a row with its ViewHolder and writes the title and the name joined to the
 * hospital. It loads the image unless the "image" value is empty, and shows or hides the join and
 * new badges from the row's flags. Every map must hold "join" and "new", since equals is called on
 * both looked-up values.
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

public class ZaiXianPeiXunItemAdapter extends BaseAdapter{
	
	
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	
	public ZaiXianPeiXunItemAdapter(ArrayList<HashMap<String, String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	@Override
	public int getCount() {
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
		
		ViewHolder holder;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if(convertView == null){
			holder = new ViewHolder(); 
			convertView = layoutInflater.inflate(R.layout.item_zaixianpeixun_home, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_name_hospital = (TextView) convertView.findViewById(R.id.tv_name_hospital);
			holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
			holder.img_join = (ImageView) convertView.findViewById(R.id.img_join);
			holder.img_new = (ImageView) convertView.findViewById(R.id.img_new);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> map = ListData.get(position);
		
		holder.tv_title.setText(map.get("title"));
		
		
		// The two values are joined with no separator: name "A" and hospital "B" show as "AB", and
		// a missing value prints as "null".
		holder.tv_name_hospital.setText(map.get("name")+map.get("hospital"));
		
		// Only an exact empty string skips the load; a missing key still passes null on to
		// ImageUtil.
		if(!"".equals(map.get("image"))){
			ImageUtil.loadImageByURL(map.get("image"), holder.img_image, R.drawable.hear_ico, R.drawable.hear_ico, 400, 320,context);
		}
		
		//是否参团
		if(ListData.get(position).get("join").equals("0")){//0是参加
			holder.img_join.setVisibility(View.VISIBLE);
		}
		else{
			holder.img_join.setVisibility(View.GONE);
		}
		
		//是否最新
		if(ListData.get(position).get("new").equals("1")){
			holder.img_new.setVisibility(View.VISIBLE);
		}
		else{
			holder.img_new.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}
	
	class ViewHolder{
		//课程标题
		TextView tv_title;
		//名字和医院
		TextView tv_name_hospital;
		//图片
		ImageView img_image;
		//参加
		ImageView img_join;
		//最新
		ImageView img_new;
	}

}
