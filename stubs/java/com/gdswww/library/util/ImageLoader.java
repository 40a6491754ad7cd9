/*
 * Stand-in for the image loader of the com.gdswww utility library, which no registry serves: only
 * the member the app calls, handing on to the served Picasso through the app's ImageUtil.
 */
package com.gdswww.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;

public class ImageLoader {
	private final Context context;

	private ImageLoader(Context context) {
		this.context = context;
	}

	public static ImageLoader getInstance(Context context) {
		return new ImageLoader(context);
	}

	/** Loads the picture at url into the view, scaled to width x height; a placeholder while it loads or fails. */
	public void loadImageByURL(String url, ImageView view, int width, int height) {
		ImageUtil.loadImageByURL(url, view, R.drawable.hear_ico, R.drawable.hear_ico, width, height, context);
	}
}
