package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dashboard's album photos: a grid of one picture (image) per cell, as the profile's photo
 * grid, under another name.
 */
public class ZhenSuo_Photo_griwAdapter extends Information_Photo_Adapter {

	public ZhenSuo_Photo_griwAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		super(list, context);
	}
}
