/*
 * Activity that only sets the activity_shangchen_shaixuan layout in initUI. It registers no events
 * and does nothing with messages passed to undateUI.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.os.Message;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

public class Activity_shangcheng_shaixuan extends BaseActivity {

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_shangchen_shaixuan);
	}

	@Override
	public void regUIEvent() {

	}
}
