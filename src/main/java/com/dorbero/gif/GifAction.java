package com.dorbero.gif;

/**
 * 播放GIF时的回调 
 */
public interface GifAction {
	
	/**
	 * 完成解码时
	 */
	 void parseOk(boolean parseStatus,int frameIndex);

}
