/*
 * Lists education requirements as simple text rows, positions 0 to 3 from 不限 to 本科以上; reordering
 * changes what each click position means.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 发布招聘：学历要求的选项（顺序与 Activity_Rencai_FaBu 的点击位置一致）
 */
public class TvJibenAdapter extends ArrayAdapter<String> {

	public TvJibenAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, new String[] { "不限", "专科", "本科", "本科以上" });
	}
}
