/*
 * Lists activities for the stored "sid" id in a paged, pull-to-refresh list and opens a detail
 * screen for a tapped one. getList posts the current page and "hid", maps each "info" entry with
 * optString, and notifies the adapter over the shared datas list. Pull-to-refresh resets to page 1
 * and replaces rows, while load-more appends. A detail screen launched with request code 250 that
 * returns RESULT_OK, as it does after a delete, makes onActivityResult reload page 1.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.ActivityAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHuodongList extends BaseActivity {

	private MyPullToRefreshListView lvList;
	/**
	 * Backing list shared with the adapter; getList clears or appends to this instance and then
	 * notifies the adapter.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private ActivityAdapter adater;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_huodonglist);

		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new ActivityAdapter(getApplicationContext(), datas);
		lvList.setAdapter(adater);
		lvList.setRefreshing();
		getList(true);
	}

	@Override
	public void regUIEvent() {
		lvList.setListener(new MyPullToRefreshListView.onRefresh() {

			@Override
			public void refresh() {
				page = 1;
				getList(true);
			}

			@Override
			public void loadMore() {

				getList(false);
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> data = (HashMap<String, String>) lvList.getRefreshableView()
						.getItemAtPosition(position);
				Intent it = new Intent(ActivityHuodongList.this, ActivityHuodongDetail.class);
				it.putExtra("id", data.get("id"));
				// Request code 250 ties this launch to the reload check in onActivityResult.
				startActivityForResult(it, 250);
			}
		});
	}

	/**
	 * Next page to request; getList sends it and post-increments it, so it advances even when a
	 * request fails.
	 */
	int page = 1;
	RequestParams params = new RequestParams();

	private void getList(final boolean isClear) {
		params.put("page", Integer.valueOf(page++));
		// The id is re-read from preferences on every request, so each page uses the current
		// stored value.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user//Doctor/activity_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							// Clearing and notifying together means an error status or parse
							// failure after a refresh leaves an empty list, not stale rows.
							if (isClear) {
								datas.clear();
								adater.notifyDataSetChanged();
							}
							try {
								Log.e("response", response.toString());

								if (response.getInt("status") == 1) {
									JSONArray array = response.getJSONArray("info");
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										HashMap<String, String> data = new HashMap<String, String>();
										// optString turns missing fields into empty strings, so
										// only a missing "info" array or a non-object entry aborts
										// parsing.
										data.put("id", json.optString("id"));
										data.put("title", json.optString("title"));
										data.put("thumb", json.optString("thumb"));
										data.put("time", json.optString("time"));
										datas.add(data);
									}
									adater.notifyDataSetChanged();
								} else {
									// A status other than 1 carries its message in "info", shown
									// as a toast.
									showToatWithShort(response.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载数据...", true, "");
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screen reloads; leaving it without setResult gives
		// RESULT_CANCELED, and the list stays as it is.
		if (requestCode == 250 && resultCode == RESULT_OK) {
			// Shows the refresh indicator for this programmatic reload; onFinish in getList's
			// handler clears it.
			lvList.setRefreshing();
			page = 1;
			getList(true);
		}

	};
}
