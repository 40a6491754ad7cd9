/*
 * Every read and write goes to one private SharedPreferences file named dentist, and commit writes
 * synchronously before the setter returns. Missing keys read as the empty string or 0, so an unset
 * value looks the same as a stored empty string or zero.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户数据（登录信息、设置等）
 */
public class PreferenceUtil {
	private static final String NAME = "dentist";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static void setStringValue(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key) {
		return get(context).getInt(key, 0);
	}

	public static void setIntValue(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}
}
