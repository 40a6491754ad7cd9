/*
 * Base fragment activity that notifies the chat manager singleton whenever a subclass resumes.
 */
package com.dorbero.dentist.android.chat.activity;

import android.support.v4.app.FragmentActivity;

import com.easemob.chat.EMChatManager;

public class BaseActivity extends FragmentActivity{

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}
	
}
