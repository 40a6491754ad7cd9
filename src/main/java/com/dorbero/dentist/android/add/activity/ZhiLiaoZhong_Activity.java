/*
 * Shows a paged, pull-to-refresh list of case records fetched from the "treating" endpoint, and
 * opens the step screen for a row when the adapter reports a tap on it. initUI builds the shared
 * list, starts the first fetch and binds the adapter. regUIEvent wires pull-down, which resets to
 * page 1 and refills, and pull-up, which appends the next page. Every fetch goes through
 * GettreatingrData, which sends PAGE and appends parsed rows to the shared list, so PAGE and the
 * list are always reset together.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.ZiLiaoZhong_Adapter;
import com.dorbero.dentist.android.add.view.Iput_Dialog;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//真对治疗中的人信息
public class ZhiLiaoZhong_Activity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView lv_zhiliaozhong;
	
	private ArrayList<HashMap<String, Object>> list;

	private ZiLiaoZhong_Adapter adapter;
	
	/**
	 * One-based page number sent as "page". Pull-down and onResume reset it to 1, and pull-up
	 * raises it before fetching.
	 */
	private int PAGE = 1;
	
	private TextView tv_right;
	
	private Iput_Dialog dialog;
	
	
	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zhiliaozhong_new);
		
		findid();
		list = new ArrayList<HashMap<String,Object>>();
		
		// The request is asynchronous, so its callback, which calls adapter.notifyDataSetChanged,
		// runs after the adapter below has been assigned.
		GettreatingrData("1");
		
		adapter = new ZiLiaoZhong_Adapter(aq, list, this, new CallBackPosition() {
			
			@Override
			public void callback(int position) {
				// The adapter passes back a row index. That row's "id" string becomes the "wcid"
				// extra, sent with "flage" set to "0".
				String wcid = (String) list.get(position).get("id");
				Intent intent = new Intent(ZhiLiaoZhong_Activity.this,ZhiLiaoBuZhou_Activity.class).putExtra("wcid", wcid).putExtra("flage", "0");
				startActivity(intent);
			}
		});
		lv_zhiliaozhong.setAdapter(adapter);
		
	}
	
	ArrayList<Integer> months = new ArrayList<Integer>();
	
	private void findid() {
		lv_zhiliaozhong = (PullToRefreshListView) findViewById(R.id.lv_zhiliaozhong);
		aq.id(R.id.tv_title).text("正在治疗的病历");
		aq.id(R.id.tv_right).text("输入团购码");
		tv_right = getTextView(R.id.tv_right);
		// The right-hand title button starts hidden, so its click handler in onClick only runs if
		// the view is later made visible.
		tv_right.setVisibility(View.GONE);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void regUIEvent() {
		
		// BOTH enables pulling down to refresh and pulling up to load more.
		lv_zhiliaozhong.setMode(PullToRefreshBase.Mode.BOTH);
		
		lv_zhiliaozhong.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
				PAGE = 1;
				// The list is cleared and the adapter notified before the request, so page-1 rows
				// replace the old ones instead of being appended after them.
				list.clear();
				adapter.notifyDataSetChanged();
				// Flag "2" skips the blocking progress dialog, because the pull header already
				// shows progress.
				GettreatingrData("2");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			PAGE ++;
			GettreatingrData("2");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent(this,Iput_Dialog.class).putExtra("result", "");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	
	private void GettreatingrData(final String flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.dentist-app.example:88/index.php/app/Doctor/treating";

		// A stored "login" value of 2 sends "sid" as "hid"; any other value sends it as "did".
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		params.put("page", PAGE + "");
		
		if (flag.equals("1")) {
			showProgressDialog(StrUtil.jiazai, true, "");
		}

		Log.e("json--------", "http://api.dentist-app.example:88/index.php/app/doctor/doctor_list" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医生",String.valueOf(json));
				// The dialog and the pull header are closed on every response, including a null
				// one, so neither stays open after a failed request.
				dimissProgressDialog();
				lv_zhiliaozhong.onRefreshComplete();
				Log.e("json--------", String.valueOf(json));
				if (json != null) {
					try {
						// Only status "1" adds rows. Any other status, or an exception while
						// parsing, leaves the list unchanged.
						if (json.getString("status").trim().equals("1")) {
							JSONArray Array = json.optJSONArray("info");
							for (int i = 0; i < Array.length(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								JSONObject jsonObject = Array.getJSONObject(i);
								hashMap.put("begin", jsonObject.optString("begin"));
								hashMap.put("nickname", jsonObject.optString("nickname"));
								hashMap.put("image", jsonObject.optString("image"));
								hashMap.put("nickname", jsonObject.optString("nickname"));
								hashMap.put("doctorkname", jsonObject.optString("doctorkname"));
								hashMap.put("id", jsonObject.optString("id"));
								// Kept as a JSONArray instead of a string, which is why the row
								// maps hold Object values.
								hashMap.put("track_details",jsonObject.optJSONArray("track_details"));
								list.add(hashMap);
							}
							adapter.notifyDataSetChanged();
							// When a page brings an empty "info" array, a toast appears, and rows
							// from earlier pages stay in the list.
							if(Array.toString().equals("[]")){
								showToatWithShort("没有数据！");
							}
						}
					} catch (Exception e) {
					}

				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs only when rows are already shown, for example on return from the step
		// screen. An empty list skips it, so the fetch started by initUI is not repeated.
		if(list.size()>0){
			PAGE = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			GettreatingrData("1");
		}
		
	}
	
}
