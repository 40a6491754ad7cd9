/*
 * Single-method callback passing a string flag value to its implementer.
 */
package com.dorbero.interfac;

/**
 * 控制施工单表Listview 开关的回调
 *
 */
public interface Open_Close_Flage {
	void flage(String flage);
}
