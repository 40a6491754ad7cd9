/*
 * Lists completed treatments for the signed-in doctor or hospital in a pull-to-refresh list,
 * fetching them page by page from the server. initUI binds an adapter to the datas list and loads
 * the first page. Pulling down resets page to 1 and replaces the rows, while loading more fetches
 * the next page and appends it. Tapping a row opens the treatment detail screen for that row's
 * "rid" and passes along the type extra. The page counter is shared state: each request sends its
 * current value and then increments it.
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
import com.dorbero.dentist.android.adapter.ZhiliaowanchengAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityZhiliaowancheng extends BaseActivity {

	private MyPullToRefreshListView lvList;
	/**
	 * Backing list of the adapter. Each row map holds the fields copied from one item of the
	 * server's "info" array.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private ZhiliaowanchengAdapter adater;
	/**
	 * Next page to request. It starts at 1, and getList bumps it after reading it.
	 */
	int page = 1;

	/**
	 * Values of the "type" intent extra; a missing extra counts as TYPE_DOCTOR.
	 */
	public static final int TYPE_DOCTOR = 1;
	public static final int TYPE_HOSPITAL = 2;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zhiliaowancheng);
		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new ZhiliaowanchengAdapter(getApplicationContext(), datas);
		lvList.setAdapter(adater);
		// Shows the refresh indicator at once, since the first page loads immediately below.
		lvList.setRefreshing();
		getList(true);
	}

	@Override
	public void regUIEvent() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come straight from the adapter's list, so each one is a map built in
				// getList.
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				Intent it = new Intent(ActivityZhiliaowancheng.this,
						ActivityZhiliaoxiangqingForHospital.class);
				it.putExtra("id", map.get("rid"));
				// Forwards the type extra, falling back to TYPE_DOCTOR when it is absent.
				it.putExtra("type", getIntent().getIntExtra("type", getIntent()
						.getIntExtra("type", TYPE_DOCTOR)));
				startActivity(it);
			}
		});
		lvList.setListener(new MyPullToRefreshListView.onRefresh() {

			@Override
			public void refresh() {
				// Resetting page before getList(true) makes the request ask for page 1 and replace
				// the list.
				page = 1;
				getList(true);
			}

			@Override
			public void loadMore() {
				getList(false);
			}
		});
	}

	private void getList(final boolean isClear) {
		RequestParams params = new RequestParams();
		String url = "/doctor/treat_complete";
		if (getIntent().getIntExtra("type", TYPE_DOCTOR) == TYPE_HOSPITAL) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		// Post-increment sends the current page and then advances it. For example, the first load
		// sends 1 and leaves page at 2, so the next loadMore asks for 2.
		params.put("page", page++);
		Log.e("params", params.toString());
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user/" + url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							// For a refresh, the old rows are cleared only once a response
							// arrives, so a failed request leaves the current rows visible.
							if (isClear) {
								datas.clear();
								adater.notifyDataSetChanged();
							}
							try {
								Log.e("response", response.toString());
								if (response.getInt("status") == 1) {
									JSONArray array = response
											.getJSONArray("info");
									// Each item becomes one map. optString turns missing keys into
									// empty strings, so a row with absent fields is still added.
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array
												.getJSONObject(i);
										HashMap<String, String> data = new HashMap<String, String>();
										data.put("re_hid",
												json.optString("re_hid"));
										data.put("image",
												json.optString("image"));
										data.put("r_name",
												json.optString("r_name"));
										data.put("nickname",
												json.optString("nickname"));
										data.put("phone",
												json.optString("phone"));
										data.put("rid", json.optString("rid"));
										data.put("bz", json.optString("bz"));
										data.put("sex",
												json.optString("sex"));
										datas.add(data);
									}
									adater.notifyDataSetChanged();
								} else {
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								lvList.onRefreshComplete();
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops the pull indicator and the dialog whether the request succeeded or
						// failed.
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						// A failed request adds no rows, and page has still advanced past the
						// value that was sent.
						showToatWithShort("请求失败，请稍后重试");
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(StrUtil.jiazai, true, "");
					}
				});
	}

}
