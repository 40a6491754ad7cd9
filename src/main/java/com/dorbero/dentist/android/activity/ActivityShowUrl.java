/*
 * Shows a web page with JavaScript on: the name extra becomes the title and the url extra is
 * loaded.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbero.dentist.android.R;

/**
 * 显示网页（轮播图、企业网址等）：name 为标题，url 为网址
 */
public class ActivityShowUrl extends BaseActivity {

	@Override
	public void initUI() {
		setContentView(R.layout.activity_show_url);
		setTitle(getIntent().getStringExtra("name"));
		WebView webView = getWebView(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}
}
