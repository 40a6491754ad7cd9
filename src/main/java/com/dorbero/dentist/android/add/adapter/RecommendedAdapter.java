/*
 * Reuses All_Recommend_Adapter for the full maker list with the map keys name, abstract and logo;
 * here the middle key is set.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部推荐厂家Adapter：logo、厂家名、简介
 */
public class RecommendedAdapter extends All_Recommend_Adapter {

	public RecommendedAdapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		super(ListData, context, "name", "abstract", "logo");
	}
}
