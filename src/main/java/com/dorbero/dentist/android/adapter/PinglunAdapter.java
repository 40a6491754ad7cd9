/*
 * Binds one item_pj row per user-review map, with the reviewer's head picture loaded from a web
 * address.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户评价：图片项为网络地址
 */
public class PinglunAdapter extends SimpleAdapter {

	public PinglunAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		// Keys and ids pair by position, so "image" goes to img_user_head; a map lacking a key
		// binds an empty string.
		super(context, datas, R.layout.item_pj, new String[] { "nickname", "evaluation", "time", "image" },
				new int[] { R.id.tv_user_name, R.id.tv_content, R.id.tv_evaluation_time, R.id.img_user_head });
	}

	@Override
	public void setViewImage(ImageView v, String url) {
		// The image value goes to the app-wide loader as a URL rather than to SimpleAdapter's
		// resource-id and URI parsing.
		ApplicationContext.imageLoader.web(url, v);
	}
}
