/*
 * Pages a list of questions from the server into a pull-to-refresh list and opens the detail
 * screen for a tapped row. The page field is the next page to request: every getList call sends it
 * and then increments it. Pull-down clears the rows and restarts at page 1; pull-up fetches the
 * next page and appends to it. Mode "1" shows a progress dialog for the first load; refresh
 * gestures pass "2" and show none.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.YiwenjiedaAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYiwenjieda extends BaseActivity {
	public static final int TYPE_DOCTOR = 1;
	public static final int TYPE_HOSPITAL = 2;
	private YiwenjiedaAdapter adater;
	private PullToRefreshListView lvList;
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();

	@Override
	public void undateUI(Message msg) {
	}

	/**
	 * Post-incremented in getList. Example: the first load requests 1 and leaves 2, a pull-up then
	 * requests 2 and leaves 3, and a pull-down resets to 1 before requesting.
	 */
	int page = 1;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_yiwenjieda);
		lvList = (PullToRefreshListView) findViewById(R.id.lv_list);
		adater = new YiwenjiedaAdapter(getApplicationContext(), datas);
		lvList.setAdapter(adater);
		getList("1");
	}


	@Override
	public void regUIEvent() {
		// BOTH turns on pull-down refresh and pull-up paging.
		lvList.setMode(PullToRefreshBase.Mode.BOTH);
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The old rows are cleared and the adapter notified before the request, so the
				// list empties at once instead of after the response.
				datas.clear();
				adater.notifyDataSetChanged();
				page = 1;
				getList("2");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getList("2");
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listview = lvList.getRefreshableView();
				// Reading through the ListView lets its own position mapping apply, including any
				// header rows, rather than indexing datas directly.
				HashMap<String, String> data = (HashMap<String, String>) listview.getItemAtPosition(position);
				// Forwards this screen's own "type" extra; the detail screen sends it with every
				// reply.
				startActivity(getIntent(ActivityYinwenjiadaDetail.class).putExtra("id", data.get("id")).putExtra("type", getIntent().getStringExtra("type")));
			}
		});
	}

	private void getList(String mode) {
		if (!mode.equals("2")) {
			showProgressDialog("", true, "疑问解答");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page++ + "");
		aq.ajax("http://clinic-api.example:88/index.php/app//doctor/d_question_list", params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Called before the null check so the refresh spinner stops even when no JSON
				// arrives.
				lvList.onRefreshComplete();
				if (json != null) {
					try {
						if (json.getInt("status") == 1) {
							// The dialog is closed only on status 1; other statuses show the
							// server's "info" as a toast.
							dimissProgressDialog();
							JSONArray array = json.getJSONArray("info");
							for (int i = 0; i < array.length(); i++) {
								json = array.getJSONObject(i);
								HashMap<String, String> data = new HashMap<String, String>();
								data.put("id", json.getString("id"));
								// Overwritten for each row, so after the loop "ttid" holds the id
								// of the last row on this page.
								savePreferences("ttid", json.getString("id"));
								data.put("uid", json.getString("uid"));
								data.put("content", json.getString("content"));
								data.put("time", json.getString("time"));
								data.put("userimage", json.getString("userimage"));
								data.put("nickname", json.getString("nickname"));
								data.put("count", json.getString("count"));
								datas.add(data);
							}
							if (datas.size() > 0) {
								adater.notifyDataSetChanged();
							}
						} else {
							showToatWithShort(json.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						lvList.onRefreshComplete();
					}
				}

			}
		});
	}

}
