/*
 * Reuses All_Recommend_Adapter for recommended makers, passing the map keys name and logo, with
 * null as the middle key.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商城首页推荐厂家Adapter：logo、厂家名
 */
public class Mall_Recommend_Adapter extends All_Recommend_Adapter {

	public Mall_Recommend_Adapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		super(ListData, context, "name", null, "logo");
	}
}
