package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dashboard's clinic activities: rows of thumb, title and content, as the news rows, under
 * another name.
 */
public class ZhenSuo_Activity_Adapter extends HangYeXinWen_Adapter {

	public ZhenSuo_Activity_Adapter(ArrayList<HashMap<String, String>> ListData, Context context) {
		super(ListData, context);
	}
}
