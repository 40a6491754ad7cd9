/*
 * Reuses the case exchange rows, passing the activity as the first and third arguments of the
 * Case_Communication_Adapter constructor.
 */
package com.dorbero.dentist.android.add.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 病历交流：与 Case_Communication_Adapter（病例交流）相同的行
 */
public class AdapterBingLiJiaoLiu extends Case_Communication_Adapter {

	public AdapterBingLiJiaoLiu(ArrayList<HashMap<String, String>> listData, Activity activity) {
		super(activity, listData, activity);
	}
}
