/*
 * Turns a list of maps into rows of the item_yishengguanli layout, one row per map. getView
 * recycles rows through a ViewHolder kept in each row's tag. It fills the nickname, scope_text and
 * phone texts, loads the image, and colours both the nickname and the title_view strip from the
 * row's "sex" value. The map field is overwritten with the current row's map on every getView
 * call, so between calls it holds only the last bound row.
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
import com.dorbero.dentist.android.add.utils.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class YiShengGuanLi_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private HashMap<String, String> map = new HashMap<String, String>();
	
	public YiShengGuanLi_Adapter(ArrayList<HashMap<String, String>> ListData,Context context){
		this.ListData = ListData;
		this.context = context;
	}
	@Override
	public int getCount() {
		
		// A null list yields zero rows, so getView never reads it.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_yishengguanli, null);
			holder.img_yishenghead = (RoundImageView) convertView.findViewById(R.id.img_yishenghead);
			holder.tv_dc_nickname = (TextView) convertView.findViewById(R.id.tv_dc_nickname);
			holder.tv_dc_scope_text = (TextView) convertView.findViewById(R.id.tv_dc_scope_text);
			holder.tv_dc_phone = (TextView) convertView.findViewById(R.id.tv_dc_phone);
			
			// Held as a plain View because only its background colour is changed below.
			holder.title_view = convertView.findViewById(R.id.title_view);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_dc_nickname.setText(ListData.get(position).get("nickname"));
		holder.tv_dc_scope_text.setText(ListData.get(position).get("scope_text"));
		holder.tv_dc_phone.setText(ListData.get(position).get("phone"));
		map = ListData.get(position);
		
		
		ImageUtil.loadImageByURL(map.get("image"), holder.img_yishenghead, R.drawable.hear_ico, R.drawable.hear_ico, 400, 320,context);
		
		// Only the exact string "1" selects the yishengguanliblue colour; any other value,
		// including a missing key, takes the yishengguanlifenghong branch. Both branches set both
		// views, so a recycled row never keeps the previous row's colours.
		if("1".equals(ListData.get(position).get("sex"))){
			holder.tv_dc_nickname.setTextColor(context.getResources().getColor(R.color.yishengguanliblue));
			holder.title_view.setBackgroundColor(context.getResources().getColor(R.color.yishengguanliblue));
		}
		else{
			holder.tv_dc_nickname.setTextColor(context.getResources().getColor(R.color.yishengguanlifenghong));
			holder.title_view.setBackgroundColor(context.getResources().getColor(R.color.yishengguanlifenghong));
		}
		
		return convertView;
	}

	class ViewHolder{
		//医生头像
		RoundImageView img_yishenghead;
		//医生昵称
		TextView tv_dc_nickname;
		//医生专业
		TextView tv_dc_scope_text;
		//医生电话
		TextView tv_dc_phone;
		//标题颜色
		View title_view;
	}
	
}
