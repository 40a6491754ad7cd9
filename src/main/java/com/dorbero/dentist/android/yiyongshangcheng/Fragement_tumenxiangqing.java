package com.dorbero.dentist.android.yiyongshangcheng;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.dorbero.dentist.android.R;

@SuppressLint("NewApi")
public class Fragement_tumenxiangqing extends Fragment {
	WebView wvContent;
	ScrollView scrollView;
	String id;
	/**
	 * The outer scroll view is kept so that following a link inside the page can scroll the
	 * container back to the top.
	 */
	public Fragement_tumenxiangqing(ScrollView scrollView) {
		this.scrollView=scrollView;
		
	}

	/** For the framework, which makes the fragment again when the activity is recreated. */
	public Fragement_tumenxiangqing() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragement_tuwenxiangqing, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findid();
		
		id=getArguments().getString("id");
		GetrShoponeData();
	}

	private void findid() {
		
		// This looks up the WebView in this fragment's own view: when the activity is recreated,
		// the restored fragment's page is still in the activity's tree as this one is added.
		wvContent=(WebView)getView().findViewById(R.id.wv_content);
		
	}

	private void GetrShoponeData() {
		
		wvContent.loadUrl("http://shop-server.example:88/index.php/app/Shop/content_one?id="+id);
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
			    scrollView.smoothScrollTo(0, 0);
				return true;
			}
		});
	}
}
