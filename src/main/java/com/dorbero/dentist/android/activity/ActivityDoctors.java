/*
 * Lists the doctors for the stored "sid", page by page, in a pull-to-refresh list. getList posts
 * the current page and increments it, then appends the parsed rows to datas, which the adapter
 * reads. With isClear set, getList empties datas first. Pull-to-refresh resets page to 1,
 * load-more asks for the following page, and tapping a row opens ActivityDoctorDetail for request
 * code 250. A RESULT_OK from that screen reloads the list from page 1.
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
import com.dorbero.dentist.android.adapter.DoctorsAdapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 医生管理列表
 * 
 * 
 */
public class ActivityDoctors extends BaseActivity {

	private MyPullToRefreshListView lvList;
	/**
	 * The adapter is given this same list, so rows are added or cleared here in place and then
	 * announced with notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private DoctorsAdapter adapter;
	/**
	 * Holds the next page to request: after the first getList it is 2, after one load-more it is
	 * 3.
	 */
	int page = 1;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_doctors);
		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adapter = new DoctorsAdapter(getApplicationContext(), datas);
		lvList.setAdapter(adapter);
		lvList.setRefreshing();
		getList(true);
	}

	@Override
	public void regUIEvent() {
		lvList.setListener(new MyPullToRefreshListView.onRefresh() {

			@Override
			public void refresh() {
				// Reset before getList because getList reads and increments page.
				page = 1;
				getList(true);
			}

			@Override
			public void loadMore() {
				// No reset here, so the request continues from the page after the last one
				// requested.
				getList(false);

			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row item is a map built in getList; its "uid" is the server's uid for that
				// doctor.
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				Intent it = new Intent(getApplicationContext(), ActivityDoctorDetail.class);
				it.putExtra("uid", map.get("uid"));
                ApplicationContext.addActivity(ActivityDoctors.this);
				startActivityForResult(it, 250);
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen opened with request code 250 that ended with RESULT_OK triggers a
        // reload.
        if(requestCode == 250 && resultCode == RESULT_OK){
            page = 1;
            getList(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void getList(final boolean isClear) {
		RequestParams params = new RequestParams();
		String url = "/doctor/doctor_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		// The current value is posted and then incremented, so page 1 is sent and page becomes 2;
		// the increment happens whether or not the request succeeds.
		params.put("page", Integer.valueOf(page++));
		HttpUtil.getClient().post("http://api.example:88/index.php/app/user/" + url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					// Clearing waits for a non-null response, so a refresh that fails before this
					// point keeps the old rows on screen.
					if (isClear) {
						datas.clear();
						adapter.notifyDataSetChanged();
					}
					try {
						Log.e("response",response.toString());
						if (response.getInt("status") == 1) {
							JSONArray array = response.getJSONArray("info");
							// Rows are appended in server order; an empty "info" array adds
							// nothing, which is how load-more past the last page behaves.
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								HashMap<String, String> data = new HashMap<String, String>();
								data.put("uid", json.optString("uid"));
								data.put("image", json.optString("image"));
								data.put("phone", json.optString("phone"));
								// The row key "scope" holds the server's "scope_text".
								data.put("scope", json.optString("scope_text"));
								data.put("nickname", json.optString("nickname"));
								datas.add(data);
							}
							adapter.notifyDataSetChanged();
						} else {
							// When isClear was set, datas has already been emptied, so a non-1
							// status leaves an empty list with the toast.
							showToatWithShort(response.getString("info"));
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
				// Runs after success or failure, so the pull-to-refresh state is ended in both
				// cases.
				lvList.onRefreshComplete();
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
				dimissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载数据...", true, "");
			}
		});
	}
}
