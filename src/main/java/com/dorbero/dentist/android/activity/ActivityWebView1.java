/*
 * Displays a web page in an embedded WebView. initUI reads the "url" and "title" intent extras,
 * sets the screen title and loads the url. The other lifecycle hooks are empty.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorbero.dentist.android.R;

import java.util.HashMap;

/**
 * 内嵌网页
 */
public class ActivityWebView1 extends BaseActivity {
	private LinearLayout line;
	private WebView webView;

	private String s_url;
	private HashMap<String, String> map = new HashMap<>();

	private String title;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_webview1);
		s_url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		this.setTitle(title);
		webView = (WebView) findViewById(R.id.web_webView);
		webView.loadUrl(s_url);
	}

	@Override
	public void regUIEvent() {
	}
}
