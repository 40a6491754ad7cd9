/*
 * Schedule rows for a course not yet bought, drawn exactly as RiChengAnPai_Adapter draws them:
 * time span and title.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 未购买课程的日程安排：与 RiChengAnPai_Adapter 相同的行
 */
public class RiChengAnPai_Sp_Adapter extends RiChengAnPai_Adapter {

	public RiChengAnPai_Sp_Adapter(ArrayList<HashMap<String, String>> listData, Context context) {
		super(listData, context);
	}
}
