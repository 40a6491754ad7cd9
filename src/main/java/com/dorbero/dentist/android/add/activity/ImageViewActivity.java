/*
 * Displays the image at the "url" extra in a single ImageView, showing black while it loads or if
 * it fails.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

public class ImageViewActivity extends BaseActivity {

	private ImageView img_photo;
	private Intent intent;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_imageview);
		
		findid();
		intent = getIntent();
		
		// Picasso fetches the image asynchronously, resizes it to 100 by 100 pixels and
		// center-crops it to fill that square. findid() must run first so that img_photo is set.
		Picasso.with(context).load(intent.getStringExtra("url")).placeholder(android.R.color.black)
		.error(android.R.color.black).resize(100, 100).centerCrop().into(img_photo);
		
	}

	private void findid() {
		
		img_photo = getImageView(R.id.img_photo);
		
	}

	@Override
	public void regUIEvent() {
	}
}
