/*
 * Turns a list of maps into rows of the item_zaixianpeixun_home layout. A map holding a non-null
 * value under "null" becomes a header row; any other map becomes a course row. After getView
 * recycles a row through its ViewHolder tag, a header row hides the course views and shows only
 * the right title. A course row gets its title, name and hospital, image and badges, with
 * SetTitleName choosing the left title and divider and SetRightVisiable the right title. Each bind
 * also gives the right title a click listener that passes the row's position to the
 * CallBackPosition.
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
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class ZaiXianPeiXun_HomeAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private CallBackPosition callBackPosition;//回调方法
	private String Flag;
	/**
	 * Leaves callBackPosition null, so a tap on a visible right title throws NullPointerException.
	 * This form suits only lists whose maps lack "name_title_right".
	 */
	public ZaiXianPeiXun_HomeAdapter(ArrayList<HashMap<String, String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
		
	}
	
	public ZaiXianPeiXun_HomeAdapter(ArrayList<HashMap<String, String>> ListData,Context context,CallBackPosition callBackPosition){
		this.ListData = ListData;
		this.context = context;
		this.callBackPosition = callBackPosition;
		
	}
	
	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, returns the row's map itself.
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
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
			holder.tv_item_zaixianpeixun_left = (TextView) convertView.findViewById(R.id.tv_item_zaixianpeixun_left);
			holder.tv_item_zaixianpeixun_right = (TextView) convertView.findViewById(R.id.tv_item_zaixianpeixun_right);
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> map = ListData.get(position);
		if(map.get("null")!=null){
			// INVISIBLE keeps the course views' space in a header row. It has no left title or
			// join/new badges, whatever the recycled view showed; the divider goes with the right title.
			SetViewVisiable(holder,View.INVISIBLE);
			holder.tv_item_zaixianpeixun_left.setVisibility(View.GONE);
			holder.img_join.setVisibility(View.GONE);
			holder.img_new.setVisibility(View.GONE);
			holder.tv_line.setVisibility(View.GONE);
			SetRightVisiable(holder, map);
		}
		else{
			SetViewVisiable(holder,View.VISIBLE);
			SetTitleName(holder, map);
			holder.tv_title.setText(map.get("title"));
			holder.tv_name_hospital.setText(map.get("name")+map.get("hospital"));
			ImageUtil.loadImageByURL(map.get("image"), holder.img_image, R.drawable.hear_ico, R.drawable.hear_ico, 400, 320,context);
			
			//是否参团
			if(map.get("join")!=null&&map.get("join").equals("0")){//0是参加
				holder.img_join.setVisibility(View.VISIBLE);
			}
			else{
				holder.img_join.setVisibility(View.GONE);
			}
			
			//是否最新
			if(map.get("new").equals("1")){
				holder.img_new.setVisibility(View.VISIBLE);
			}
			else{
				holder.img_new.setVisibility(View.GONE);
			}
		}
		
		// Set on every bind, replacing the old listener, so a recycled view reports its current
		// position, which the anonymous class captures from the final parameter.
		holder.tv_item_zaixianpeixun_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackPosition.callback(position);
			}
		});
		
		return convertView;
	}
	
	//设置右上角标题可见性
		private void SetRightVisiable(ViewHolder holder , HashMap<String, String> map){
			// When the key is absent, only the right title is hidden and tv_line stays as the
			// caller left it. After SetTitleName, a row with a left title but no right one keeps
			// its divider.
			if(map.get("name_title_right")!=null){
				holder.tv_item_zaixianpeixun_right.setVisibility(View.VISIBLE);
				holder.tv_line.setVisibility(View.VISIBLE);
			}
			else{
				holder.tv_item_zaixianpeixun_right.setVisibility(View.GONE);
			}
		}
	
	//设置View 可见类型
	private void SetViewVisiable(ViewHolder holder , int Visiable){
		holder.tv_title.setVisibility(Visiable);
		holder.tv_name_hospital.setVisibility(Visiable);
		holder.img_image.setVisibility(Visiable);
	}
	
	//设置标题名字
	private void SetTitleName(ViewHolder holder , HashMap<String, String> map){
		if(map.get("name_title")!=null){
			holder.tv_item_zaixianpeixun_left.setVisibility(View.VISIBLE);
			holder.tv_item_zaixianpeixun_left.setText(map.get("name_title"));
			holder.tv_line.setVisibility(View.VISIBLE);
		}
		else{
			holder.tv_line.setVisibility(View.GONE);
			holder.tv_item_zaixianpeixun_left.setVisibility(View.GONE);
		}
		// Runs after the divider is set from the left title, so it can turn the divider back on.
		// With no left title but a right one, tv_line goes GONE and then VISIBLE, so the divider
		// shows whenever either title does.
		SetRightVisiable(holder, map);//右上角
	}

	class ViewHolder{
		//课程标题
		TextView tv_title;
		//名字和医院
		TextView tv_name_hospital;
		//左标题
		TextView tv_item_zaixianpeixun_left;
		//右标题
		TextView tv_item_zaixianpeixun_right;
		//图片
		ImageView img_image;
		//参加
		ImageView img_join;
		//最新
		ImageView img_new;
		//竖线
		TextView tv_line;
	}
}
