/*
 * Rounds a double to two decimal places for display.
 */
package com.dorbero.dentist.android.util;

/**
 * 常用数学计算
 * 
 * 
 */
public class MathUtil {

	/**
	 * Scales by 100 and rounds half up, then divides back; for example, 3.146 becomes 314.6, then
	 * 315, then 3.15.
	 */
	public static double convert(double value) {
		long l1 = Math.round(value * 100); // 四舍五入
		return l1 / 100.0; // 注意:使用 100.0 而不是 100
	}
}
