/*
 * Shared loading-message constant and a varargs concatenation helper; a null piece is added as the
 * text null.
 */
package com.dorbero.dentist.android.util;

/**
 * 字符串工具
 */
public class StrUtil {
	public static final String jiazai = "正在加载...";

	/** 依次拼接各段文字 **/
	public static String appendString(String... strs) {
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			sb.append(s);
		}
		return sb.toString();
	}
}
