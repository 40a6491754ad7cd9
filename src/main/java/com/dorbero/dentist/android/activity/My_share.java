/*
 * Shows the signed-in user's shared posts as a paged list inside a pull-to-refresh scroll view.
 * initUI loads page 1 with a progress dialog (mode "1"). Pulling down reloads page 1 and pulling
 * up requests the next page, both quietly (mode "2"). Each JSON response is turned into row maps
 * held in list, which backs MyShareAdapter, and tapping a row opens the post's detail screen.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.MyShareAdapter;
import com.dorbero.dentist.android.add.activity.Case_Communication_xq_Activity;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_share extends BaseActivity {

	private LinearLayout ll_buttom_layout;
	private MyListView lv_a_week;
	private TextView tv_mall;
	private PullToRefreshScrollView sc_ms;
	/**
	 * Row data shared by the adapter and the click handler; each map holds the string fields
	 * copied from one "info" element.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private MyShareAdapter adapter;
	private ImageView img_delect;
	/**
	 * Current page number sent as "page". The refresh callbacks change it before each request, and
	 * the response handler reads it to decide whether to clear the rows.
	 */
	private int PAGE = 1;
	private  boolean IsDel=false;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_my_share);
		sc_ms = (PullToRefreshScrollView) findViewById(R.id.sc_ms);
		tv_mall = getTextView(R.id.tv_mall);
		img_delect = getImageView(R.id.img_serach_title);
		img_delect.setVisibility(View.GONE);
		ll_buttom_layout = getLinearLayout(R.id.ll_buttom_layout);
		ll_buttom_layout.setBackgroundColor(Color.TRANSPARENT);
		tv_mall.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_mall.setText("我的分享");

		lv_a_week = (MyListView) findViewById(R.id.lv_a_week);
		list = new ArrayList<HashMap<String, Object>>();

		// Loads page 1 from initUI, so the first request runs during onCreate.
		GettreatingrData("1");
	}

	@Override
	public void regUIEvent() {
		// BOTH enables pull-down (reload) and pull-up (load more) gestures.
		sc_ms.setMode(PullToRefreshBase.Mode.BOTH);
		sc_ms.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				PAGE = 1;
				GettreatingrData("2");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				PAGE++;
				GettreatingrData("2");
			}
		});

		lv_a_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {



			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's "id" field is passed under the extra key "uid".
				Intent intent = new Intent(My_share.this,
					Case_Communication_xq_Activity.class)
				.putExtra("uid", list.get(position).get("id").toString());
		startActivity(intent);
			}
		});
	}

	private void GettreatingrData(final String mode) {

		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://app-host.example:88/index.php/app/question/my_communication";
		// A "login" value of 2 sends the stored "sid" as "hid"; any other value sends it as "did".
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));

		}
		params.put("page", PAGE + "");

		if (mode.equals("1")) {
			showProgressDialog(StrUtil.jiazai, true, "我的分享");
		}
		Log.e("json--------", "http://app-host.example:88/index.php/app/doctor/my_communication" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医生", String.valueOf(json));
				// The dialog and the refresh spinner are closed before the response is parsed, so
				// they also close on failure or a null response.
				dimissProgressDialog();
				sc_ms.onRefreshComplete();
				Log.e("json--------", String.valueOf(json));
				try {
					if (json != null) {

						if (json.getString("status").trim().equals("1")) {
							Log.e("json", json.toString());
							JSONArray Array = json.optJSONArray("info");
							// a refresh's rows stay shown until its answer replaces them
							if (PAGE == 1) {
								list.clear();
							}
							// Rows are appended; for example, page 2 returning 10 items after page
							// 1's 10 leaves 20 rows.
							for (int i = 0; i < Array.length(); i++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								JSONObject jsonObject = Array.getJSONObject(i);
								hashMap.put("uid", jsonObject.optString("uid"));
								hashMap.put("content", jsonObject.optString("content"));
								hashMap.put("id", jsonObject.optString("id"));
								
								hashMap.put("userphone", jsonObject.optString("userphone"));
								hashMap.put("username", jsonObject.optString("username"));
								hashMap.put("time", jsonObject.optString("time"));
								hashMap.put("userimg", jsonObject.optString("userimg"));
								
								
							
								list.add(hashMap);
							}

							// A new adapter is set whenever rows exist. If page 1 comes back
							// empty, the old adapter stays and the notify below clears it.
							if (list.size() > 0) {

								adapter = new MyShareAdapter(My_share.this,
										list);
								lv_a_week.setAdapter(adapter);
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							// An empty "info" array shows a toast, on page 1 or on a later page.
							if (Array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
							}

						}

					}

				} catch (Exception e) {
				}
			}
		});
	}

}
