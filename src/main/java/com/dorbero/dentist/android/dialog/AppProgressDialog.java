/*
 * A ProgressDialog that takes its message text when built; the caller still shows and dismisses
 * it.
 */
package com.dorbero.dentist.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
