/*
 * Album rows drawn exactly as in Graw_Item_Adapter, and so as news rows: title, time, content and
 * thumbnail per map.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册列表：与 Graw_Item_Adapter 相同的行
 */
public class Photo_List_Adapter extends Graw_Item_Adapter {

	public Photo_List_Adapter(ArrayList<HashMap<String, String>> listData, Context context) {
		super(listData, context);
	}
}
