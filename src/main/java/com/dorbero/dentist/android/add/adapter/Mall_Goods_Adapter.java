/*
 * Reuses All_Recommend_Adapter for mall goods, passing the map keys title and image, with null as
 * the middle key.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商城首页商品Adapter：图片、标题
 */
public class Mall_Goods_Adapter extends All_Recommend_Adapter {

	public Mall_Goods_Adapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		super(ListData, context, "title", null, "image");
	}
}
