/*
 * Card list of image, title and text, shared by the product list and the mall's maker and goods
 * lists. Each use differs only in which map keys are read: the public constructor reads title,
 * abstract and image. Subclasses may pass other keys, or a null textKey to hide the text. Rows
 * come from the list passed in, and getItemId is the position.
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
 * 企业产品Adapter：图片、标题、简介；商城的厂家和商品列表用同一行布局，只换字段名
 */
public class All_Recommend_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	/**
	 * Map keys read for each row; set once in the constructor.
	 */
	private String titleKey, textKey, imageKey;

	public All_Recommend_Adapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		this(ListData, context, "title", "abstract", "image");
	}

	/** textKey 为 null 时不显示简介 */
	protected All_Recommend_Adapter(ArrayList<HashMap<String, String>> ListData, Context context, String titleKey,
			String textKey, String imageKey) {
		this.ListData = ListData;
		this.context = context;
		this.titleKey = titleKey;
		this.textKey = textKey;
		this.imageKey = imageKey;
	}

	@Override
	public int getCount() {
		return ListData.size();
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
		if (convertView == null) {
			// Inflated without a parent, so the root's XML layout params are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_card, null);
		}
		HashMap<String, String> map = ListData.get(position);
		((TextView) convertView.findViewById(R.id.tv_mall_card_title)).setText(map.get(titleKey));
		TextView text = (TextView) convertView.findViewById(R.id.tv_mall_card_text);
		// Set on every bind, so a recycled row always matches this adapter's textKey.
		text.setVisibility(textKey == null ? View.GONE : View.VISIBLE);
		text.setText(textKey == null ? "" : map.get(textKey));
		// Image is loaded through ImageUtil at 200 by 200, with hear_ico for both drawable
		// arguments.
		ImageUtil.loadImageByURL(map.get(imageKey), (ImageView) convertView.findViewById(R.id.img_mall_card),
				R.drawable.hear_ico, R.drawable.hear_ico, 200, 200, context);
		return convertView;
	}
}
