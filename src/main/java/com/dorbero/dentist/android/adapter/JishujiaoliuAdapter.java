/*
 * Shows each map of the list as one item_hangyexinwen row, via SimpleAdapter's key-to-view
 * binding, with the row picture fetched from a web address.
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
 * 技术交流列表：图片项为网络地址
 */
public class JishujiaoliuAdapter extends SimpleAdapter {

	public JishujiaoliuAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		// Keys and ids pair by position: title to tv_title, content to tv_content, time to
		// tv_time, and userimg to img_thumb.
		super(context, datas, R.layout.item_hangyexinwen, new String[] { "title", "content", "time", "userimg" },
				new int[] { R.id.tv_title, R.id.tv_content, R.id.tv_time, R.id.img_thumb });
	}

	/**
	 * SimpleAdapter passes the userimg value here as text; the default would read it as a resource
	 * id or local URI.
	 */
	@Override
	public void setViewImage(ImageView v, String url) {
		ApplicationContext.imageLoader.web(url, v);
	}
}
