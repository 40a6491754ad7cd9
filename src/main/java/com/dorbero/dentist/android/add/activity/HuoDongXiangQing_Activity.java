/*
 * Shows an activity detail screen with the edit label made visible and a WebView that loads a
 * fixed page. It also requests the detail record for the "id" extra and the stored "sid" value.
 * Links clicked in the page open in the same WebView through webViewClient.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class HuoDongXiangQing_Activity extends BaseActivity {

	private WebView wbContent;
	private TextView tv_xiugai;
	private Intent intent;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_huodongxiangqing);
		setTitle("活动详情");
		// Stored before Getactivity_listData runs, because that method reads the "id" extra from
		// this field.
		intent = getIntent();
		findid();
		Getactivity_listData();
		tv_xiugai.setVisibility(View.VISIBLE);
		
		WebSettings webSettings = wbContent.getSettings();
		// JavaScript and file access are enabled, and the built-in zoom controls are off.
		webSettings.setJavaScriptEnabled(true);// 支持js脚本
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);// 设置是否支持缩放
		String url = "https://www.baidu.com/";
		if (url != null) {
			if (!url.trim().equals("")) {
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				wbContent.loadUrl(url);
			}
		}
		// 当加载的网页需要重定向的时候就需要通过实现WebViewClient 来处理
		wbContent.setWebViewClient(new webViewClient());

	}

	private void findid() {
		tv_xiugai = getTextView(R.id.tv_xiugai);
		wbContent = (WebView) findViewById(R.id.wb_content);
	}

	@Override
	public void regUIEvent() {
		
	}
	
	private void Getactivity_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-api.example:88/index.php/app/Doctor/activity_id";
		params.put("hid", PreferenceUtil.getStringValue(context,"sid"));
		params.put("id", intent.getStringExtra("id"));
		showProgressDialog(StrUtil.jiazai, true, "活动详情");
		Log.e("json--------活动详情", "http://dental-api.example:88/index.php/app/Doctor/activity_id"
				+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------活动详情", String.valueOf(json));
				dimissProgressDialog();
				if (json != null) {
					try {
						if (json.getString("status").trim().equals("1")) {
							json.getJSONObject("info");
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}
	
	/**
	 * web view 的 监听
	 */
	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

}
