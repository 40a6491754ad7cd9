/*
 * Shows the details of one product, given by the "id" extra. onCreate places a web-page fragment
 * for that id into R.id.frame and starts an AQuery request for the product record. The callback
 * fills the text views, stores the firm id "fid" for the manufacturer dialog, and builds the image
 * pager from the "image" array. Two radio buttons swap the frame between the web-page fragment and
 * Fragement_chanpincanshu, and each new fragment gets the same id in its arguments. Both fragment
 * swaps and the web fragment's link handling scroll the outer sc_web back to the top.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.ViewPagerAdapter;
import com.dorbero.dentist.android.add.adapter.YiYongShangCheng_Adapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.view.Commodity_Details_Dialog;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.MyScrollView;
import com.dorbero.dentist.android.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShangPingXiangQing_Activity extends FragmentActivity {
	private ViewPager xq_viewpager; // viewPage广告条
	private CirclePageIndicator xq_indicator; // 广告条下面的小圆点
	public BaseActivity.MyHandler handler;
	private Intent intent;

	private TextView tv_back, tv_title;
	private TextView tv_content_xq, tv_price_xq, tv_city_xq, tv_old_price_xq,
			tv_title_xq, tv_firm_name;
	public AQuery aq;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * One map per image URL under the key "image", in the same order as images.
	 */
	private ArrayList<HashMap<String, String>> slides = new ArrayList<>();
	/**
	 * Pager pages, in array order. Both the pager adapter and viewHandler's wrap-around test read
	 * this list.
	 */
	private ArrayList<View> images = new ArrayList<>();
	private ListView list_shangpingxiangqing;
	private MyScrollView sc_web;
	private YiYongShangCheng_Adapter adapter;
	private View view1, view2;
	private Commodity_Details_Dialog details_Dialog;
	/**
	 * Firm id from the record's "fid", null until the callback runs; manufacturer_click passes it
	 * to the dialog as it is.
	 */
	private String xqid;
	private ImageView imgFirmlogo;
	private String content;
	private ImageView img_firm_logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangpin_xiangqing);
		aq = new AQuery(this);
		intent = getIntent();
		initView();
		FragmentManager mannager;
		// The fragment receives sc_web so that its WebViewClient can scroll the outer page to the
		// top when a link loads inside it. The id travels in the arguments bundle, which the
		// fragment reads in onActivityCreated.
		Fragement_tumenxiangqing fragement_tumenxiangqing = new Fragement_tumenxiangqing(
				sc_web);
		Bundle bundle = new Bundle();
		bundle.putString("id", intent.getStringExtra("id"));
		Log.e("id", intent.getStringExtra("id"));
		fragement_tumenxiangqing.setArguments(bundle);
		mannager = getFragmentManager();
		FragmentTransaction manTransaction;

		manTransaction = mannager.beginTransaction();
		// replace keeps at most one fragment in the frame; the radio handlers below use the same
		// container.
		manTransaction.replace(R.id.frame, fragement_tumenxiangqing);
		manTransaction.commit();
		GetrShoponeData();
		tv_title.setText("产品详情");
		list = new ArrayList<HashMap<String, String>>();
		adapter = new YiYongShangCheng_Adapter(list, this);
		list_shangpingxiangqing.setAdapter(adapter);
	}

	private void initView() {
		list_shangpingxiangqing = (ListView) findViewById(R.id.list_shangpingxiangqing);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_content_xq = (TextView) findViewById(R.id.tv_content_xq);
		tv_price_xq = (TextView) findViewById(R.id.tv_price_xq);
		tv_city_xq = (TextView) findViewById(R.id.tv_city_xq);
		tv_old_price_xq = (TextView) findViewById(R.id.tv_old_price_xq);
		// Draws the original price struck through next to the current price.
		tv_old_price_xq.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_firm_name = (TextView) findViewById(R.id.tv_firm_name);
		tv_title_xq = (TextView) findViewById(R.id.tv_title_xq);
		xq_viewpager = (ViewPager) findViewById(R.id.xq_viewpager);
		imgFirmlogo = (ImageView) findViewById(R.id.img_2);
		sc_web = (MyScrollView) findViewById(R.id.sc_web);
		sc_web.smoothScrollTo(0, 0);
		xq_indicator = (CirclePageIndicator) findViewById(R.id.xq_indicator);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShangPingXiangQing_Activity.this.finish();
			}
		});
		RadioButton radio1=(RadioButton)findViewById(R.id.radio1);
		RadioButton radio2=(RadioButton)findViewById(R.id.radio2);
		
		radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SuppressLint({ "NewApi", "CommitTransaction" })
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The listener also fires when a button is unchecked; only the checked call does
				// any work.
				if(isChecked){
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.GONE);
					// A new fragment is built on every switch, so the web page is loaded again
					// from the start each time this button is chosen.
					Fragement_tumenxiangqing fragement_tumenxiangqing = new Fragement_tumenxiangqing(sc_web);
					FragmentManager mannager = getFragmentManager();

					Bundle bundle = new Bundle();
					bundle.putString("id", intent.getStringExtra("id"));
					fragement_tumenxiangqing.setArguments(bundle);
					FragmentTransaction manTransaction;
					manTransaction = mannager.beginTransaction();
					manTransaction
							.replace(R.id.frame, fragement_tumenxiangqing);
					manTransaction.commit();
					sc_web.smoothScrollTo(0, 0);
				}
			}
		});
		radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					view2.setVisibility(View.VISIBLE);
					view1.setVisibility(View.GONE);
					// Gets the same product id as the web fragment, so both tabs show the same
					// product.
					Fragement_chanpincanshu fragement_chanpincanshu = new Fragement_chanpincanshu();
					Bundle bundle = new Bundle();
					bundle.putString("id", intent.getStringExtra("id"));
					fragement_chanpincanshu.setArguments(bundle);
					FragmentManager mannager = getFragmentManager();
					FragmentTransaction manTransaction;
					manTransaction = mannager.beginTransaction();
					manTransaction
							.replace(R.id.frame, fragement_chanpincanshu);
					manTransaction.commit();
					sc_web.smoothScrollTo(0, 0);
				}
			}
		});
		

	}
	/**
	 * The dialog receives the activity's shared AQuery instance and xqid, which stays null if the
	 * record has not loaded yet.
	 */
	public void manufacturer_click(View v){
		details_Dialog = new Commodity_Details_Dialog(
				ShangPingXiangQing_Activity.this, xqid, aq);
		details_Dialog.show();
		
	}
	/**
	 * 获取产品详细信息
	 */
	private void GetrShoponeData() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", intent.getStringExtra("id"));

		String url = "http://shop-server.example:88/index.php/app/Shop/shop_one";
		Log.e("json--------", url.toString() + params);

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, final JSONObject json,
					AjaxStatus status) {

				Log.e("json--------", String.valueOf(json));

				try {
					if (json != null) {
						// The status is parsed the same way as in the company screen: a trimmed
						// string that must equal "1".
						final String result = json.getString("status").trim();
						if (result.equals("1")) {
							JSONObject json_info = json.getJSONObject("info");
							tv_title_xq.setText(json_info.optString("title"));// 服务标题

							ImageUtil.loadImageByURL(json_info.optString("firm_logo"), imgFirmlogo, R.drawable.hear_ico, R.drawable.hear_ico, 500, 500, ShangPingXiangQing_Activity.this);
							tv_firm_name.setText(json_info
									.optString("firm_name"));// 公司名称
							tv_content_xq.setText(json_info.optString("abstract"));// 简介
							content = json_info.optString("content");
							
							tv_price_xq.setText(json_info.optString("price"));// 单价
							// The city is wrapped in fixed text on both sides, not shown bare.
							tv_city_xq.setText("从" + json_info.optString("city")
									+ "出发");// 出发地
							tv_old_price_xq.setText(json_info
									.optString("old_price"));// 原价
							xqid = json_info.optString("fid");

							// If "image" is missing, optJSONArray returns null and the next call
							// throws, so the catch ends the callback and no pager pages are built.
							JSONArray jsa = json_info.optJSONArray("image");
							ApplicationContext.LogInfo("测试++++++",
									jsa .toString());

							SetViewPageData(jsa);// 展示广告条
						} else {
							// On a non-"1" status a fixed error message is shown, not the server's
							// text.
							Toast.makeText(getApplicationContext(),
									"网络错误，请稍后重试!", Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception c) {

				}

			}
		});
	}

	/**
	 * 获取广告条数据
	 */
	private void scindexSlide() {
		// Posts type "3". A status of 1 changes nothing on screen, any other status shows the
		// server's "info", and a network failure shows a fixed message.
		RequestParams params = new RequestParams();
		params.put("type", "3");
		HttpUtil.getClient().post("http://shop-server.example:88/index.php/app/new/index_slide",
				params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						int result = response.getInt("status");
						if (result == 1) {

						} else {
							Toast.makeText(getApplicationContext(),
									response.getString("info"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 初始化 设置界面
	 * 
	 * @param json
	 *            推荐 广告信息
	 * @throws JSONException
	 */
	private void SetViewPageData(JSONArray json) throws JSONException {
		// Each array element is read as a URL string and produces one map in slides and one view
		// in images at the same index. For example, three URLs add three entries to each list and
		// give a three-page pager. The lists are appended to, not cleared first.
		for (int i = 0; i < json.length(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("image",
					json.getString(i));
			slides.add(item);

			// 新添加图片
			ImageView img = new ImageView(getApplicationContext());
			img.setTag(item);
			img.setLayoutParams(new ViewPager.LayoutParams());
			// The bundled adv drawable stays visible until AQuery replaces it with the downloaded
			// image.
			img.setImageResource(R.drawable.adv);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			aq.id(img).image(
					json.getString(i));
			
			// 将新添加的一个图片视图，添加到集合
			images.add(img);
		}
		// The indicator is bound only after the adapter is set, since it works from the pager's
		// adapter.
		xq_viewpager.setAdapter(new ViewPagerAdapter(getApplication(), images));
		xq_indicator.setViewPager(xq_viewpager);
	}

	/**
	 * Serves fragments by position from the given list; with a null list the count is 0 and
	 * getItem returns null.
	 */
	public class FragmentAdapter_brand extends FragmentPagerAdapter {

		private ArrayList<Fragment> arrayFragmentlList;

		public FragmentAdapter_brand(android.support.v4.app.FragmentManager fm,
				ArrayList<Fragment> arrayList) {
			super(fm);

			this.arrayFragmentlList = arrayList;
		}

		@Override
		public Fragment getItem(int arg0) {
			return arrayFragmentlList != null ? arrayFragmentlList.get(arg0)
					: null;
		}

		@Override
		public int getCount() {
			return arrayFragmentlList != null ? arrayFragmentlList.size() : 0;
		}

	}
	private int pagerIndex;

	// 自动轮播启用开关

	private final int interval = 2000;
	private final int SCROLL_WHAT = 108;
	/**
	 * When false, viewHandler ignores its messages, which pauses the auto-advance without
	 * cancelling the scheduled Change.
	 */
	private boolean isContinue = true;
	int advIndex = 0;

	// 轮播
	class Change implements Runnable {

		@Override
		public void run() {
			// Each run sends one message to viewHandler and schedules itself again 3000 ms later,
			// so once posted it repeats until removed from the handler.
			ShangPingXiangQing_Activity.this.viewHandler.sendEmptyMessage(0);

			ShangPingXiangQing_Activity.this.viewHandler.postDelayed(this,
					3000L);
		}

	}

	/**
	 * Created during construction on the main thread, so its messages run there and can move the
	 * pager. Moving past the last page wraps to the first. With three images and the current page
	 * 2, 2+1 > 2 sets page 0, while page 1 moves to 2.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (isContinue) {
				int index = xq_viewpager.getCurrentItem();
				if (index + 1 > images.size() - 1) {

					xq_viewpager.setCurrentItem(0);
				} else {
					xq_viewpager.setCurrentItem(index + 1);
				}
			}
		}

	};
}
