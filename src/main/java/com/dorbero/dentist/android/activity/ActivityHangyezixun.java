/*
 * Shows a paged, pull-to-refresh list of news items from the server and opens a detail screen for
 * a tapped item. The list's adapter is built over the shared datas list, and the first page is
 * loaded right away. Pull-to-refresh resets page to 1 and replaces the rows, while load-more
 * appends the next page. getList posts the shared params with the current page, turns each "info"
 * entry into a map the adapter reads, shows a progress dialog on start, and ends the refresh and
 * dialog on finish.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.HangyezixunAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHangyezixun extends BaseActivity {

	private MyPullToRefreshListView lvList;
	/**
	 * Backing list shared with the adapter; getList mutates it in place and then notifies the
	 * adapter, so the adapter only sees changes made to this same instance.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private HangyezixunAdapter adater;
	/**
	 * Next page number to request; getList sends it and then post-increments it, so after the
	 * initial getList(true) it is 2 and the first loadMore asks for page 2.
	 */
	int page = 1;
	/**
	 * Reused for every request; each getList call overwrites the "page" and "id" keys before
	 * posting.
	 */
	RequestParams params = new RequestParams();

	@Override
	public void undateUI(Message msg) {
	}

	/**
	 * Takes a View so it can act as a click handler; it starts another instance of this same list
	 * activity.
	 */
	public void hangyezixun(View v) {
		startActivity(ActivityHangyezixun.class);
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_hangyezixun);
		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new HangyezixunAdapter(getApplicationContext(), datas);
		lvList.setAdapter(adater);
		lvList.setRefreshing();
		getList(true);
	}

	@Override
	public void regUIEvent() {
		lvList.setListener(new MyPullToRefreshListView.onRefresh() {

			@Override
			public void refresh() {
				// Reset before getList so the refresh asks for page 1 again, and getList(true)
				// replaces rather than appends rows.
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
				// Rows are the maps built in getList; the item's "nid" travels as the detail
				// screen's "id" extra, which it uses to build the page it loads.
				HashMap<String, String> data = (HashMap<String, String>) lvList.getRefreshableView()
						.getItemAtPosition(position);
				Intent it = new Intent(ActivityHangyezixun.this, ActivityHangyezixunDetail.class);
				it.putExtra("title", data.get("title"));
				it.putExtra("id", data.get("nid"));
				startActivity(it);
			}
		});
	}

	private void getList(final boolean isClear) {
		// Post-increment: the request carries the current page, and page advances even if this
		// request later fails.
		params.put("page", Integer.valueOf(page++));
		params.put("id", Integer.valueOf(3));
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user//new/news_list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							// Rows are cleared only once a non-null response arrives, so old rows
							// stay visible while a refresh is in flight.
							if (isClear) {
								datas.clear();
							}
							try {
								if (response.getInt("status") == 1) {
									JSONArray array = response.getJSONArray("info");
									// Each entry must have all four keys; getString throws on a
									// missing one, which jumps to the catch, so later entries are
									// not added and the adapter is not notified.
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										HashMap<String, String> data = new HashMap<String, String>();
										data.put("nid", json.getString("nid"));
										data.put("title", json.getString("title"));
										data.put("thumb", json.getString("thumb"));
										data.put("time", json.getString("time"));
										datas.add(data);
									}
									adater.notifyDataSetChanged();
								} else {
									// Any status other than 1 carries its message text in "info",
									// shown as a toast.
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
						// onFinish follows both success and failure, so the refresh indicator and
						// dialog are cleared either way.
						lvList.onRefreshComplete();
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
