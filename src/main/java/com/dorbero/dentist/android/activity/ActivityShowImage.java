/*
 * Shows one image, whose address comes from the launching intent's "url" extra, in a zoomable
 * PhotoView. initUI inflates the layout and hands the url to the shared ImageLoader. A listener
 * shows the loading spinner, hides it when loading ends, and reports failures as a short toast. A
 * PhotoViewAttacher is then bound to the same view to add gesture handling.
 */
package com.dorbero.dentist.android.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorbero.dentist.android.R;
import com.dorbero.photoview.library.PhotoView;
import com.dorbero.photoview.library.PhotoViewAttacher;

public class ActivityShowImage extends BaseActivity {

	PhotoView imageView;
	ProgressBar spinner;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {

		setContentView(R.layout.activity_show_image);

		imageView = (PhotoView) findViewById(R.id.image);
		// This local spinner, not the field of the same name, is the one the listener below
		// captures, so the loading indicator is driven through it.
		ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(getIntent().getStringExtra("url"), imageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Each FailReason type maps to a readable message; a type with no matching
						// case leaves message null when it reaches the toast.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						showToatWithShort(message);

						// The spinner is hidden on both failure and completion, so it disappears
						// however loading ends; cancellation leaves it unchanged.
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		new PhotoViewAttacher(imageView);

	}

	@Override
	public void regUIEvent() {

	}

}
