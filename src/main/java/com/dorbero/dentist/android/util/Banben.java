/*
 * Turns server-supplied update fields into UI. Any tuisong other than the string 1, null included,
 * only shows a toast; otherwise a dialog shows number and message, and its confirm button opens
 * url with ACTION_VIEW. context must be an Activity because a dialog is built on it.
 */
package com.dorbero.dentist.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 版本更新提示
 */
public class Banben {
	private Context context;

	public Banben(Context context) {
		this.context = context;
	}

	/**
	 * 服务器判定有新版本（tuisong 为 1）时弹出更新对话框，否则提示已是最新版本
	 */
	public void checkUpdateInfo(final String url, String message, String number, String tuisong) {
		if (!"1".equals(tuisong)) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle("发现新版本 " + number).setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
