/*
 * Shows a pull-to-refresh list of evaluations, loaded one page at a time. initUI binds
 * PinglunAdapter to the shared datas list and loads page 1. A pull-to-refresh resets page to 1 and
 * replaces the list, and loadMore appends the next page. getList posts an account id and the page
 * number, copies each item of the "info" array into a string map in datas, and notifies the
 * adapter.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.PinglunAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPingjia extends BaseActivity {
	/**
	 * Owned by this activity and shared with the adapter, so changes show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private MyPullToRefreshListView lvList;
	private PinglunAdapter adater;
	

	

	/**
	 * Next page to request. getList post-increments it when building each request, whatever the
	 * outcome.
	 */
	int page = 1;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_pingjia);
		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new PinglunAdapter(context, datas);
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
	}

	

	
	private void getList(final boolean isClear) {

		RequestParams params = new RequestParams();
		// A "login" value of 1 (doctor) sends the stored "sid" as did; any other value sends it as
		// hid.
		if (PreferenceUtil.getIntValue(context, "login") == 1) {
			params.put("did",PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("hid",PreferenceUtil.getStringValue(context, "sid"));
		}
		// With page 1, this request asks for page 1 and leaves page at 2, ready for loadMore.
		params.put("page",Integer.valueOf(page++));
		HttpUtil.getClient().post("http://api.example:88/index.php/app/user//doctor/evaluation", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					// The list is cleared only when a response arrives, so old rows stay visible
					// during a refresh.
					if(isClear)
					{
						datas.clear();
					}
					try {
						Log.e("response", response.toString());
						// On a status other than 1, "info" is shown as a message, and a refresh
						// will already have emptied the list.
						if (response.getInt("status") == 1) {
							JSONArray ja = response.getJSONArray("info");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("time", jo.optString("time"));
								map.put("sex", jo.optString("sex"));
								map.put("nickname", jo.optString("nickname"));
								map.put("image", jo.optString("image"));
								map.put("did", jo.optString("did"));
								map.put("evaluation", jo.optString("evaluation"));
								
								datas.add(map);
							}
							adater.notifyDataSetChanged();
						} else {
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						lvList.onRefreshComplete();
					}

				}
			}
			
			// Stops the pull-to-refresh indicator and closes the dialog after both success and
			// failure.
			public void onFinish() {
				super.onFinish();
				lvList.onRefreshComplete();
				dimissProgressDialog();
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToatWithShort("请求失败，请稍后重试");
				dimissProgressDialog();
			}
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载数据，请稍后……", true, "");
			}
			
		});

	}


	@Override
	public void undateUI(Message msg) {

	}

}
