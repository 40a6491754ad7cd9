/*
 * Shows the about screen: sets the layout and title, then fills the version label from the
 * installed package's versionName, printing the stack trace if the package lookup fails.
 */
package com.dorbero.dentist.android.activity;

import android.content.pm.PackageManager;
import android.os.Message;

import com.dorbero.dentist.android.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void initUI() {
		setContentView(R.layout.activity_about);
		setTitle("关于我们");
		try {
			getTextView(R.id.tv_version).setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}
}
