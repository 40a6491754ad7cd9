/*
 * Loads a network image into an ImageView through Picasso, resized and center-cropped to the
 * requested width and height.
 */
package com.dorbero.dentist.android.add.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 网络图片加载
 */
public class ImageUtil {

	/**
	 * 按宽高缩放加载网络图片；defaultImg 为加载中显示的图，failImg 为失败或无地址时显示的图（0 表示不设）
	 */
	public static void loadImageByURL(String url, ImageView iv, int defaultImg, int failImg, int width,
			int height, Context context) {
		// A null or blank address never reaches Picasso. The fail image is set directly, or the
		// view is left unchanged when failImg is 0.
		if (url == null || url.trim().length() == 0) {
			if (failImg != 0) {
				iv.setImageResource(failImg);
			}
			return;
		}
		RequestCreator request = Picasso.with(context).load(url).resize(width, height).centerCrop();
		if (defaultImg != 0) {
			request.placeholder(defaultImg);
		}
		if (failImg != 0) {
			request.error(failImg);
		}
		request.into(iv);
	}
}
