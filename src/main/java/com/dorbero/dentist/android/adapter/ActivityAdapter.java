package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动列表：图片项为网络地址
 */
public class ActivityAdapter extends SimpleAdapter {

	public ActivityAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_hangyexinwen, new String[] { "title", "time", "thumb" },
				new int[] { R.id.tv_title, R.id.tv_time, R.id.img_thumb });
	}

	@Override
	public void setViewImage(ImageView v, String url) {
		ApplicationContext.imageLoader.web(url, v);
	}
}
