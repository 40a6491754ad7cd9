/*
 * Lets the user pick a hospital from a paged, pull-to-refresh list that can be filtered by a
 * search keyword, and hands the choice back to the caller. getList posts the shared params with
 * the current page and, when key is set, a "key" filter. A search replaces the list with page 1 of
 * filtered results, while pull-to-refresh drops the keyword and reloads page 1. Tapping a row sets
 * RESULT_OK with that row's "hid" and "hospitalname" on the launching intent and finishes.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.HospitalListAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHospitalList extends BaseActivity {

	private MyPullToRefreshListView lvList;
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private HospitalListAdapter adater;
	private EditText et_content;
	/**
	 * Current search keyword; null means unfiltered. Only search sets it and refresh clears it,
	 * while loadMore keeps it so later pages stay filtered.
	 */
	private String key = null;

	@Override
	public void undateUI(Message msg) {
	}

	public void hangyezixun(View v) {
		startActivity(ActivityHangyezixun.class);
	}

	public void search(View v) {
		// Empty input shows a toast and leaves key, page and the list unchanged.
		if (checkEditContentIsNull(et_content)) {
			showToatWithShort("请输入您要搜索的内容");
			return;
		}
		key = getEditTextString(et_content);
		// Restart at page 1 so the filtered results replace the current rows instead of being
		// appended.
		page = 1;
		getList(true);
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_hospital_list);
		et_content = getEditText(R.id.et_content);
		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new HospitalListAdapter(getApplicationContext(), datas);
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
				// Refresh drops the keyword, so pulling down returns the list to all hospitals.
				key = null;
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
				// The launching intent is reused as the result, so any extras it was started with
				// go back along with "hid" and "hospitalname".
				setResult(RESULT_OK, getIntent().putExtra("hid", data.get("hid")).putExtra("hospitalname",
						data.get("hospitalname")));
				finish();
			}
		});
	}

	/**
	 * Next page to request. For example, a search sends page 1 and one loadMore then sends page 2
	 * with the same key, leaving page at 3.
	 */
	int page = 1;
	RequestParams params = new RequestParams();

	private void getList(final boolean isClear) {
		params.put("page", Integer.valueOf(page++));
		if (key != null) {
			params.put("key", key);
		} else {
			// a cleared search must not keep filtering by the previous keyword
			params.remove("key");
		}
		Log.e("params", params.toString());
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user/hospital_s", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							// The adapter is notified right after clearing, so an error status or
							// a parse failure leaves an empty list rather than stale rows.
							if (isClear) {
								datas.clear();
								adater.notifyDataSetChanged();
							}
							try {
								if (response.getInt("status") == 1) {
									JSONArray array = response.getJSONArray("info");
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										HashMap<String, String> data = new HashMap<String, String>();
										// Each entry needs "hid" and "hospitalname"; a missing one
										// throws JSONException, which stops parsing this page
										// without notifying the adapter.
										data.put("hid", json.getString("hid"));
										data.put("hospitalname", json.getString("hospitalname"));
										datas.add(data);
									}
									adater.notifyDataSetChanged();
								} else {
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
						// Runs after success or failure, so the refresh indicator and progress
						// dialog are cleared in both cases.
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载数据，请稍后……", true, "");
					}
				});

	}
}
