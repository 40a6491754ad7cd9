/*
 * Shows a paged, pull-to-refresh list of records under treatment for either a doctor or a hospital
 * account, and opens a record's details when it is tapped. initUI binds the adapter to datas and
 * loads the first page. The refresh and load-more callbacks both reuse getList, and the page field
 * carries the position between calls. The intent's type extra, which defaults to TYPE_DOCTOR,
 * decides which id parameter is sent to the server and which detail screen a tap opens.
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
import com.dorbero.dentist.android.adapter.ZhiliaozhongAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 治疗中列表
 */
public class ActivityZhiliaozhong extends BaseActivity {

	private MyPullToRefreshListView lvList;
	private ZhiliaozhongAdapter adater;
	/**
	 * The adapter shares this list; getList appends to it and clears it only on a refresh.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	public static final int TYPE_DOCTOR = 1;
	public static final int TYPE_HOSPITAL = 2;

	/**
	 * The next page to request; getList sends the current value and then increments it.
	 */
	int page=1;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zhiliaozhong);

		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new ZhiliaozhongAdapter(getApplicationContext(), datas);
		lvList.setAdapter(adater);
		// Shows the refresh indicator for the first load; onRefreshComplete in onFinish hides it
		// again.
		lvList.setRefreshing();
		getList(true);
	}

	@Override
	public void regUIEvent() {
		lvList.setListener(new MyPullToRefreshListView.onRefresh() {
			@Override
			public void refresh() {
				// Resetting the page before getList(true) makes a refresh fetch page 1 and replace
				// the list.
				page=1;
				getList(true);
			}

			@Override
			public void loadMore() {
				// Load more keeps the current page. After the first load sends page 1, page holds
				// 2, so the next load more requests page 2 and the one after it page 3.
				getList(false);
			}
		});
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				if (getIntent().getIntExtra("type", TYPE_DOCTOR) == TYPE_HOSPITAL) {
					Intent it = new Intent(ActivityZhiliaozhong.this, ActivityZhiliaoxiangqingForHospital.class);
					// Both detail screens receive the row's rid as the id extra. The hospital
					// screen also gets TYPE_HOSPITAL, so it sends hid.
					it.putExtra("id", map.get("rid"));
					it.putExtra("type", ActivityZhiliaoxiangqingForHospital.TYPE_HOSPITAL);
					startActivity(it);
				} else {
					Intent it = new Intent(ActivityZhiliaozhong.this,
							ActivityZhiliaoxiangqingForDoctor.class);
					it.putExtra("id", map.get("rid"));
					it.putExtra("type", TYPE_DOCTOR);
					startActivity(it);
				}
			}
		});
	}

	private void getList(final boolean isClear) {
		RequestParams params = new RequestParams();

		String url;
		// Both branches post to the same path; they differ only in sending the sid as did or as
		// hid.
		if (getIntent().getIntExtra("type", TYPE_DOCTOR) == TYPE_DOCTOR) {
			url = "/doctor/treating";
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			url = "/doctor/treating";
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}

		// The page advances when the request is sent, whatever the request's outcome.
		params.put("page", page++);

		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user/" + url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							// The list is cleared as soon as a non-null reply arrives, before its
							// status is checked.
							if(isClear){
								datas.clear();
							}
							try {
								Log.e("response", response.toString());
								if (response.getInt("status") == 1) {
									JSONArray array = response
											.getJSONArray("info");
									JSONObject json;
									for (int i = 0; i < array.length(); i++) {
										json = array.getJSONObject(i);
										HashMap<String, String> data = new HashMap<String, String>();
										// Every field read here must be present, because getString
										// throws on a missing key, which stops the loop and goes
										// to the catch block.
										data.put("re_hid",
												json.getString("re_hid"));
										data.put("image",
												json.getString("image"));
										data.put("r_time",
												json.getString("r_time"));
										data.put("r_name",
												json.getString("r_name"));
										data.put("nickname",
												json.getString("nickname"));
										data.put("phone",
												json.getString("phone"));
										data.put("rid", json.getString("rid"));
										data.put("bz", json.getString("bz"));
										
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
						// Stops the pull indicator and hides the progress dialog after every
						// request, whether it succeeded or failed.
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载数据，请稍后……", true, "");

					}
				});
	}
}
