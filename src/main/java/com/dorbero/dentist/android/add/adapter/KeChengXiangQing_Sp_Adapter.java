/*
 * Binds the course detail's video list. Each row, inflated from item_kechengxiangqing_sp, shows a
 * video title and a cover image loaded from its address. Row views are cached in a holder stored
 * in the row's tag. The list is shared with the caller, and a null list counts as empty.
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
 * 课程详情里的视频列表：每项显示视频图片（video_image）和标题（title）
 */
public class KeChengXiangQing_Sp_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public KeChengXiangQing_Sp_Adapter(ArrayList<HashMap<String, String>> listData, Context context) {
		ListData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row runs the view lookups; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_kechengxiangqing_sp, null);
			viewHolder.img_video_image = (ImageView) convertView.findViewById(R.id.img_video_image);
			viewHolder.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_video_title.setText(ListData.get(position).get("title"));
		// The cover is requested at 300x200 (a 3:2 frame) and center-cropped. my_information_bg
		// shows while loading, on failure, and when video_image is missing or blank.
		ImageUtil.loadImageByURL(ListData.get(position).get("video_image"), viewHolder.img_video_image,
				R.drawable.my_information_bg, R.drawable.my_information_bg, 300, 200, context);
		return convertView;
	}

	class ViewHolder {
		ImageView img_video_image;
		TextView tv_video_title;
	}
}
