/*
 * Wraps android.app.AlertDialog.Builder behind a chainable API that takes View.OnClickListener,
 * adapting each button listener so it receives the clicked Button view. builder() returns the same
 * object, so calls can read new AlertDialog(c).builder().setTitle(...).show().
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：标题和“是/否”两个按钮，按下按钮后关闭并回调
 */
public class AlertDialog {
	private android.app.AlertDialog.Builder builder;

	public AlertDialog(Context context) {
		builder = new android.app.AlertDialog.Builder(context);
	}

	public AlertDialog builder() {
		return this;
	}

	/**
	 * The text is set as the dialog's message, not in its title bar.
	 */
	public AlertDialog setTitle(String title) {
		builder.setMessage(title);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, onClick(listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, onClick(listener));
		return this;
	}

	public AlertDialog setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	public void show() {
		builder.show();
	}

	private static DialogInterface.OnClickListener onClick(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so getButton returns the pressed
				// button; the framework dismisses the dialog itself after the click.
				listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
			}
		};
	}
}
