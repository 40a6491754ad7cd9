/*
 * Lists the work-experience choices as simple text rows. Position 0 is 不限 and position 4 is 5-10年,
 * so inserting a choice shifts what each click position means.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 发布招聘：工作年限的选项（顺序与 Activity_Rencai_FaBu 的点击位置一致）
 */
public class TVNXAdapter extends ArrayAdapter<String> {

	public TVNXAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, new String[] { "不限", "1年以下", "1-3年", "3-5年", "5-10年" });
	}
}
