/*
 * Holds base URL constants for the app's server; callers append request paths, as the dialogs here
 * add Shop/firm_one, doctor/doctor_one and doctor_id.
 */
package com.dorbero.dentist.android.add.utils;

public class StringUtil {
	//厂商招聘借口
	public static final String sinterface="http://dental-shop.example:88/index.php/app/Recruit/";
	
	//发布路径
	public static final String yayiinterface="http://dental-shop.example:88/index.php/app/new/";
	
	//商城接口
	public static final String shopinterface="http://dental-shop.example:88/index.php/app/";
	public static final String shopinterface_image="http://dental-shop.example:88";
}
