/*
 * Gives the activity list the rows of HangYeXinWen_Adapter; only the argument order differs,
 * context first here.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;

import com.dorbero.dentist.android.add.adapter.HangYeXinWen_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动列表：与 HangYeXinWen_Adapter 相同的行（title、time、thumb）
 */
public class ActivityAdapter extends HangYeXinWen_Adapter {

	public ActivityAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		super(datas, context);
	}
}
