/*
 * Adds the library's zoom gestures to an existing ImageView through its constructor.
 */
package com.dorbero.photoview.library;

import android.widget.ImageView;

/**
 * 给普通 ImageView 加上缩放手势
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
