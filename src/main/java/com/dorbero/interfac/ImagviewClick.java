package com.dorbero.interfac;

/**
 * One handler covers both local and server images, told apart by isRemote.
 */
public interface ImagviewClick {
	/**
	 * 
	 * @param position
	 * @param isRemote false本地图片,true服务器图片
	 */
	void click(int position,boolean isRemote);
}
