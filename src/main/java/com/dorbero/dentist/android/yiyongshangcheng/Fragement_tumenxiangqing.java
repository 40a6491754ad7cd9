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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragement_tuwenxiangqing, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findid();
		
		id=getArguments().getString("id");
		GetrShoponeData();
	}

	private void findid() {
		
		// This looks up the WebView in the activity's view tree, not in this fragment's own view.
		// That is why it runs in onActivityCreated, once the layout is attached.
		wvContent=(WebView)getActivity().findViewById(R.id.wv_content);
		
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
