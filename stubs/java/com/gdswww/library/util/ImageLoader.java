/*
 * Stand-in for the image loader of the utility library com.gdswww.library (private, not served):
 * a small replacement that hands the loading on to the served Picasso.
 */
package com.gdswww.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
	private final Context context;

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageLoader getInstance(Context context) {
		return new ImageLoader(context);
	}

	/** Loads the image at url into view, scaled to width x height; nothing for an empty url. */
	public void loadImageByURL(String url, ImageView view, int width, int height) {
		if (url != null && url.length() > 0) {
			Picasso.with(context).load(url).resize(width, height).centerCrop().into(view);
		}
	}
}
