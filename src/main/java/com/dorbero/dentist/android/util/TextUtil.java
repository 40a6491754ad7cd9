/*
 * Input checks built on trimming: a field holding only spaces trims to the empty string and counts
 * as not filled.
 */
package com.dorbero.dentist.android.util;

import android.widget.EditText;

/**
 * 输入框文字工具
 */
public class TextUtil {

	/** 取输入框文字，去掉首尾空格 **/
	public static String getEditText(EditText et) {
		return et.getText().toString().trim();
	}

	/** 输入框是否已填写 **/
	public static boolean checkIsInput(EditText et) {
		return !checkIsEmpty(getEditText(et));
	}

	public static boolean checkIsEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
