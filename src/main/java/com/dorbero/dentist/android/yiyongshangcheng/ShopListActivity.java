/*
 * Shows a server-fed, paged product list in a pull-to-refresh list and opens a detail screen with
 * the tapped item's id. initUI finds the view, keeps the launching intent, starts the page-1
 * request with a progress dialog and binds the adapter to the shared list. regUIEvent wires
 * pull-down to reset and reload and pull-up to fetch the next page, both through
 * Getrshop_listData. That method's async callback appends each returned item to the same list and
 * notifies the adapter, so every load path ends there.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.ShopListAdapter;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity {
	private PullToRefreshListView listview_shoplist;
	private ArrayList<HashMap<String, String>> list;
	private ShopListAdapter listAdapter;
	private Intent intent;
	/**
	 * One-based page sent to the server: pull-down resets it to 1 and pull-up adds 1, so two
	 * pull-ups after the first load request page 3.
	 */
	private int PAGE = 1;
	/**
	 * Reassigned to a fresh map for each item in the callback before it is added, so the list
	 * never holds one shared map twice.
	 */
	private HashMap<String, String> map;
	
	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_shop_list);
		setTitle("商品列表");
		
		findid();
		
		// Must be set before the request below, since Getrshop_listData reads the flage and TYPE
		// extras from this field.
		intent = getIntent();
		
		list = new ArrayList<HashMap<String,String>>();
		// Passing "1" shows the progress dialog; the adapter is built afterwards on the same list
		// object, so rows added by the async callback still appear once it notifies.
		Getrshop_listData("1");
		listAdapter = new ShopListAdapter(list, this);
		listview_shoplist.setAdapter(listAdapter);
	}

	private void findid() {
		listview_shoplist = (PullToRefreshListView) findViewById(R.id.listview_shoplist);
	}

	@Override
	public void regUIEvent() {
		// BOTH enables both pull-down (refresh) and pull-up (next page) gestures.
		listview_shoplist.setMode(PullToRefreshBase.Mode.BOTH);
		listview_shoplist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE = 1;
				// Clearing before the request makes page 1 replace the rows instead of being
				// appended after them.
				list.clear();
				Getrshop_listData("2");
				// This runs right after the request is queued, so it shows the cleared list; new
				// rows appear when the callback notifies again.
				listAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE+=1;
				Getrshop_listData("2");
				listAdapter.notifyDataSetChanged();
			}
		});
		listview_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// the pull-to-refresh header occupies position 0
				Intent intent =new Intent(ShopListActivity.this,ShangPingXiangQing_Activity.class).putExtra("id", list.get(position-1).get("id"));
				startActivity(intent);
			}
		});
	}
	
	private void Getrshop_listData(String flage){

		HashMap<String, String> params =  new HashMap<String, String>();
		// The type filter is sent only when the launching intent's flage extra is "2"; otherwise
		// only the page goes to the server.
		if (intent.getStringExtra("flage").equals("2")) {
			params.put("type", intent.getStringExtra("TYPE"));
		}
		params.put("page", PAGE+"");
		String url = "http://api.example:88/index.php/app/Shop/shop_list";
		// Only the initial load passes "1"; refreshes pass "2" and rely on the pull-to-refresh
		// indicator instead of a dialog.
		if (flage.equals("1")) {
			showProgressDialog(StrUtil.jiazai, true, "商品列表");
		}
		Log.e("json--------", url.toString() + params);
		aq.ajax(url,params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					public void callback(
							String url,
							JSONObject json,
							AjaxStatus status) {
						Log.e("json--------", String.valueOf(json));
						// Both indicators stop before parsing, so they end even when json is null
						// or parsing throws.
						listview_shoplist.onRefreshComplete();
						dimissProgressDialog();
						try {
							if (json != null) {
								// Rows are appended only when the trimmed status is "1"; fields
								// use optString, so a missing key becomes an empty string rather
								// than an error.
								if (json.getString("status").trim().equals("1")) {
									JSONArray infoObject = json.getJSONArray("info");
									for (int i = 0; i < infoObject.length(); i++) {
										JSONObject jsonObject = infoObject.getJSONObject(i);
										map = new HashMap<String, String>();
										map.put("origin", jsonObject.optString("origin"));
										map.put("brand", jsonObject.optString("brand"));
										map.put("price", jsonObject.optString("price"));
										map.put("id", jsonObject.optString("id"));
										map.put("title", jsonObject.optString("title"));
										map.put("image", jsonObject.optString("image"));
										list.add(map);
									}
									listAdapter.notifyDataSetChanged();
								}
								// getString on the info array returns its JSON text, so "[]" means
								// the page had no items, as when pulling up past the last page.
								if (json.getString("info").equals("[]")) {
									showToatWithShort("没有数据了!");
								}
							}
						} catch (Exception e) {
						}
					}});
	}
}
