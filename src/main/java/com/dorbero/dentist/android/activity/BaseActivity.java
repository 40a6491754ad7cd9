/*
 * Shared helpers on top of MyBaseActivity for the app's screens: a titled progress dialog, a title
 * setter that prefers the layout's own title bar, a white background swap, an empty-field check,
 * and string preferences read and written through the context field.
 */
package com.dorbero.dentist.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.PreferenceUtil;

/**
 * 
 * @Title:BaseActivity
 * @Description:Activity基类，MyBaseActivity 加上各界面共用的方法
 */
public abstract class BaseActivity extends MyBaseActivity {

	/** 带标题的加载框 **/
	public void showProgressDialog(String message, boolean isCancelable, String title) {
		setMessageForProgessDialog(message).setTitle(title);
		showProgressDialog(message, isCancelable);
	}

	/** 标题栏文字 **/
	public void setTitle(String title) {
		// Layouts without a tv_title view fall back to the window title.
		TextView tvTitle = getTextView(R.id.tv_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		} else {
			super.setTitle(title);
		}
	}

	/** 数据加载完成后换上页面背景 **/
	public void Setbg(View v) {
		v.setBackgroundColor(getResColor(R.color.white));
	}

	public boolean checkEditContentIsNull(EditText et) {
		// True only when getEditTextString returns exactly the empty string.
		return getEditTextString(et).equals("");
	}

	public void savePreferences(String key, String value) {
		PreferenceUtil.setStringValue(context, key, value);
	}

	public String getPreferences(String key) {
		return PreferenceUtil.getStringValue(context, key);
	}
}
