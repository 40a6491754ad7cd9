/*
 * Lets callers build the parent list adapter with context first, as JishujiaoliuAdapter and
 * PinglunAdapter take it.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;

import com.dorbero.dentist.android.add.adapter.HangYeXinWen_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业资讯Adapter：与 HangYeXinWen_Adapter 相同的行（title、time、thumb）
 */
public class HangyezixunAdapter extends HangYeXinWen_Adapter {

	public HangyezixunAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		// The parent constructor takes the list first and the context second, so the arguments are
		// swapped here.
		super(datas, context);
	}
}
