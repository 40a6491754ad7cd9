/*
 * Photo viewing screen that only inflates its layout; it loads no data and registers no event
 * handlers.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

/**
 * 查看照片
 */
public class Look_photo_Activity extends BaseActivity {

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_look_photo);
	}

	@Override
	public void regUIEvent() {

	}
}
