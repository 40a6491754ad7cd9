/*
 * Shows one news item: the "title" extra fills the header, and a WebView loads the server page
 * built from the "id" extra. A progress dialog stays up until the WebViewClient's onPageFinished
 * dismisses it.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.StrUtil;

public class ActivityHangyezixunDetail extends BaseActivity {

	WebView wvContent;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zixun_detail);
		wvContent = (WebView) findViewById(R.id.wv_content);

		aq.id(R.id.title).text(getIntent().getStringExtra("title"));
		showProgressDialog("加载数据，请稍后...", false, "");
		wvContent.loadUrl(StrUtil.appendString("http://dental-app.example:88/index.php/app/user/", "/new/new_id?id=",
				getIntent().getStringExtra("id")));
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dimissProgressDialog();
			}
		});
	}

	@Override
	public void regUIEvent() {

	}

	public void share(View v) {

	}
}
