/*
 * Checks the server for a newer app version. version() sends the installed versionCode with fixed
 * "tuisong" and "type" flags to the "index/banben" endpoint through AQuery. On HTTP 200 with
 * status "1", it passes the "info" fields number, message, url and tuisong to
 * Banben.checkUpdateInfo. The class also has its own lazily built progress dialog, which version()
 * does not use.
 */
package com.dorbero.dentist.android.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.dialog.AppProgressDialog;
import com.dorbero.dentist.android.util.Banben;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpDataVersion {

	public AppProgressDialog pd;
	private Context context;
	/**
	 * Replaced with a new instance on each successful check.
	 */
	private Banben mUpdateManager;

	public UpDataVersion(Context context) {
		this.context = context;
	}

	public void version(AQuery aq) {
		Map<String, String> params = new HashMap<String, String>();
		// Falls back to 1 if the package lookup fails.
		String code = "" + getVersion(context);
		params.put("code", "" + code);
		params.put("tuisong", "1");
		params.put("type", "1");

		System.out.println(ApplicationContext.ShareURLBB() + "index/banben"
				+ params.toString());
		aq.ajax(ApplicationContext.ShareURLBB() + "index/banben", params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						System.out.println("json" + json);
						try {
							// Only an HTTP 200 reply is parsed. Other codes, and any exception
							// while parsing, end the check without a prompt.
							if (status.getCode() == 200) {
								Log.e("index&v=version", json.toString());
								if (json.optString("status").equals("1")) {
									String version = json.getJSONObject("info")
											.optString("number");
									System.out.println("version++++" + version);
									String message = json
											.getJSONObject("info").optString(
													"message");
									String android_path = json.getJSONObject(
											"info").optString("url");
									String type = json.getJSONObject("info")
											.optString("tuisong");

									// The update decision is left entirely to Banben, which gets
									// the server's version number, message, download URL and
									// "tuisong" flag.
									mUpdateManager = new Banben(context);
									mUpdateManager.checkUpdateInfo(android_path, message,
											version, type);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				});
	}

	// 获取版本号
	private int getVersion(Context context) {
		// Stays 1 when the package manager cannot find this package.
		int versionCode = 1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void showProgressDialog(String message, boolean isCancelable) {

		// The first call builds an AppProgressDialog with an empty initial message; later calls
		// reuse it.
		if (pd == null) {
			pd = new AppProgressDialog(context, "");
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}

		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

}
