/*
 * Row callbacks keyed by int position: one for a phone number, one for deletion.
 */
package com.dorbero.interfac;

/**
 * 控制施工单表电话点击拨号的回调
 *
 */
public interface GMCallPhone {
	void callbackphonenumber(int position );

	void delect(int position);
}
