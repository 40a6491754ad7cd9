/*
 * Edit-profile screen that only inflates its layout and sets its title; it loads no data and
 * registers no event handlers.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

/**
 * 修改资料
 */
public class Modify_Information_Activity extends BaseActivity {

	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_modify_information);
		setTitle("修改资料");
	}

	@Override
	public void regUIEvent() {
		
	}
}
