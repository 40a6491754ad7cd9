package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dashboard's finished cases: the case gallery's cells (nickname, begin, content, image) under
 * another name.
 */
public class WanCheng_Adapter extends AnLiXiangQing_Adapter {

	public WanCheng_Adapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		super(ListData, context);
	}
}
