/*
 * Shows album photos as news-style rows; the parent adapter inflates each row and binds title,
 * time, content and thumb.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册列表：每张相片的 title、content、thumb，与 HangYeXinWen_Adapter 相同的行
 */
public class Graw_Item_Adapter extends HangYeXinWen_Adapter {

	public Graw_Item_Adapter(ArrayList<HashMap<String, String>> listData, Context context) {
		super(listData, context);
	}
}
