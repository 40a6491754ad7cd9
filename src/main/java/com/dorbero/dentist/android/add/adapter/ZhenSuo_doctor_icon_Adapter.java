package com.dorbero.dentist.android.add.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dashboard's doctor icons: a grid of one picture (image) per cell, as the profile's photo
 * grid, under another name.
 */
public class ZhenSuo_doctor_icon_Adapter extends Information_Photo_Adapter {

	public ZhenSuo_doctor_icon_Adapter(ArrayList<HashMap<String, String>> list, Context context) {
		super(list, context);
	}
}
