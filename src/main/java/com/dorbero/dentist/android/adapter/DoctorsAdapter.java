/*
 * Binds doctor rows into the doctor item layout: nickname, scope, phone and image go to their
 * matching views. setViewImage is overridden so image is loaded from the network by the shared
 * image loader, not read as a resource id or local URI.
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
 * 医生列表：图片项为网络地址
 */
public class DoctorsAdapter extends SimpleAdapter {

	public DoctorsAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_yishengguanli, new String[] { "nickname", "scope", "phone", "image" },
				new int[] { R.id.tv_dc_nickname, R.id.tv_dc_scope_text, R.id.tv_dc_phone, R.id.img_yishenghead });
	}

	@Override
	public void setViewImage(ImageView v, String url) {
		ApplicationContext.imageLoader.web(url, v);
	}
}
