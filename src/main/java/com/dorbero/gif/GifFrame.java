/*
 * Holds one decoded GIF frame's bitmap and display delay, chained to the next frame.
 */
package com.dorbero.gif;

import android.graphics.Bitmap;

/**
 * gif图片中的每一帧的容器,同时会保存帧的Bitmap,和下一帧的引用 
 * 
 */
public class GifFrame {
	
	//存储图片的bitmap
	public Bitmap image;
	//下一帧的引用
	public GifFrame nextFrame;
	//能显示该帧的时间长度(毫秒)
	public int delay;
	
	public GifFrame(Bitmap im, int del){
		image = im;
		delay = del;
		
	}
}
