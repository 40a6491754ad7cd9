/*
 * Grid callbacks by position to add, delete or view pictures; deletion also takes isRemote.
 */
package com.dorbero.interfac;

/**
 * 添加图片页面gridview的点击回调
 */
public interface PhotoClickCallBack {
	void AddPicclick(int position);

	void DelPicclick(int position,boolean isRemote);
	
	/**
	 * 点击看大图
	 */
	void ShowPicclick(int position);
}
