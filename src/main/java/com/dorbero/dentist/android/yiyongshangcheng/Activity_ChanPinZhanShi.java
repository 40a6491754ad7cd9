/*
 * Shows a paged product list in a pull-to-refresh list. initUI creates the shared list and its
 * adapter and requests page 1, and regUIEvent wires the pulls and item taps. GetrshopfirmData
 * posts the current PAGE and the "cpid" extra, and its callback appends every returned item to the
 * list before notifying the adapter. Pulling down resets to page 1 and clears the list, while
 * pulling up requests the next page. Tapping a row opens the detail screen with that row's "id".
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
import com.dorbero.dentist.android.add.adapter.All_Recommend_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ChanPinZhanShi extends BaseActivity {
	private PullToRefreshListView listview_cpfirm;
	/**
	 * This is the page number sent with each request. It starts at 1, is reset to 1 by a pull-down
	 * and goes up by one on each pull-up.
	 */
	private int PAGE = 1;
	private ArrayList<HashMap<String, String>> list;
	private All_Recommend_Adapter all_Recommend_Adapter;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_chanpinzhanshi);
		findid();
		list = new ArrayList<HashMap<String, String>>();
		// The request is asynchronous, so the adapter created on the next line already exists when
		// the callback appends rows and notifies it.
		GetrshopfirmData("1");
		all_Recommend_Adapter = new All_Recommend_Adapter(list, this);
		listview_cpfirm.setAdapter(all_Recommend_Adapter);
	}

	private void findid() {
		listview_cpfirm = (PullToRefreshListView) findViewById(R.id.listview_cpfirm);
	}

	@Override
	public void regUIEvent() {
		listview_cpfirm.setMode(PullToRefreshBase.Mode.BOTH);
		listview_cpfirm.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				PAGE = 1;
				list.clear();
				GetrshopfirmData("2");
				// Notifying right after the clear empties the visible list at once, before the new
				// page arrives.
				all_Recommend_Adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				PAGE++;
				GetrshopfirmData("2");
				all_Recommend_Adapter.notifyDataSetChanged();
			}
		});

		listview_cpfirm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list adds a header row at position 0 of its inner ListView,
				// so tapping position 1 selects list element 0.
				String sid = list.get(position - 1).get("id");
				Intent intent = new Intent(Activity_ChanPinZhanShi.this, ShangPingXiangQing_Activity.class)
						.putExtra("id", sid);
				startActivity(intent);
			}
		});
	}

	/**
	 * A type of "1" marks the first load and shows a progress dialog. Pulls pass "2" because the
	 * list's own pull indicator already shows progress.
	 */
	private void GetrshopfirmData(String type) {
		HashMap<String, String> params = new HashMap<>();
		params.put("page", PAGE + "");
		params.put("fid", getIntent().getStringExtra("cpid"));
		String url = "http://api.server.example:88/index.php/app/Shop/shop_list";
		if (type.equals("1"))
			showProgressDialog("", true, "");

		Log.e("json--------", "http://api.server.example:88/index.php/app/Recruit/search_hot" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------", String.valueOf(json));
				dimissProgressDialog();
				// Ends the pull animation whatever the response was, including a null one.
				listview_cpfirm.onRefreshComplete();
				try {
					if (json != null) {
						// A trimmed status of "1" means success. Items are appended rather than
						// replacing the list, so page 2 extends page 1. A missing "status" or
						// "info" throws, and the empty catch leaves the list unchanged.
						if (json.getString("status").trim().equals("1")) {
							JSONArray infoarray = json.getJSONArray("info");
							for (int i = 0; i < infoarray.length(); i++) {
								HashMap<String, String> map = new HashMap<>();
								JSONObject jsonObject = infoarray.getJSONObject(i);
								// optString stores an empty string for any field the item lacks.
								map.put("title", jsonObject.optString("title"));
								map.put("abstract", jsonObject.optString("abstract"));
								map.put("image", jsonObject.optString("image"));
								map.put("id", jsonObject.optString("id"));
								list.add(map);
							}
							all_Recommend_Adapter.notifyDataSetChanged();
						} else {
							showToatWithShort(json.optString("msg"));
						}
					}
				} catch (Exception e) {}
			}
		});
	}
}
