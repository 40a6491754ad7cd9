/*
 * Both methods hand their image to Universal-Image-Loader's singleton, which must be initialised
 * with a configuration first or displayImage throws IllegalStateException.
 */
package com.dorbero.dentist.android.chat.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal-Image-Loader）：网络图片和本地文件
 */
public class UILLoader {

	/**
	 * No options are passed, so the configuration's default display options apply.
	 */
	public void web(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void file(String path, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}
}
