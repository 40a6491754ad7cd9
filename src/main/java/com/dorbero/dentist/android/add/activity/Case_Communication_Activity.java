/*
 * Pages through case-communication posts in a pull-to-refresh list that refreshes in both
 * directions. onResume and pull-down reset PAGE to 1, clear list and reload, onResume with a
 * progress dialog, while pull-up increments PAGE and appends the next page. The GetjlData callback
 * turns each post into a string map added to list, which the adapter renders, and an item tap
 * opens the detail screen with that post's id, liker names and time. PAGE and list are shared
 * between the listeners and the asynchronous callback.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityJishujiaoliu;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Case_Communication_Adapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病历交流
 * 
 */
public class Case_Communication_Activity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView lv_jiaoliu;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * 1-based page number, sent as the "page" parameter.
	 */
	private int PAGE = 1;
	private Case_Communication_Adapter case_Communication_Adapter;
	private ImageView ib_right;
	private LinearLayout bljl_layout;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_bingli_jiaoliu);
		setTitle("病历交流");
		findid();
		// list and the adapter must exist before onResume, which clears list and calls
		// notifyDataSetChanged.
		list = new ArrayList<HashMap<String, String>>();
		case_Communication_Adapter = new Case_Communication_Adapter(this, list,
				this);
		lv_jiaoliu.setAdapter(case_Communication_Adapter);
	}

	private void findid() {
		lv_jiaoliu = (PullToRefreshListView) findViewById(R.id.lv_jiaoliu);
		ib_right = getImageView(R.id.ib_right);
		bljl_layout = getLinearLayout(R.id.bljl_layout);
	}

	@Override
	public void regUIEvent() {
		ib_right.setOnClickListener(this);
		findViewById(R.id.tv_jishujiaoliu).setOnClickListener(this);
		lv_jiaoliu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts a header row at position 0, so tapping the first
				// post gives position 1 and index 0.
				String uid = list.get(position - 1).get("id");
				String zan = list.get(position - 1).get("zanusername");
				String time = list.get(position - 1).get("time");
				Intent intent = new Intent(Case_Communication_Activity.this,
						Case_Communication_xq_Activity.class).putExtra("uid",
						uid).putExtra("zan", zan).putExtra("time", time);
				startActivity(intent);
			}
		});
		// BOTH enables pull-down (reload) and pull-up (next page).
		lv_jiaoliu.setMode(PullToRefreshBase.Mode.BOTH);
		lv_jiaoliu
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PAGE = 1;
						// Clearing first makes the fresh page 1 replace the old rows instead of
						// being appended after them.
						list.clear();
						GetjlData("1");
						// This notify only shows the cleared state; the callback notifies again
						// once rows arrive.
						case_Communication_Adapter.notifyDataSetChanged();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PAGE++;
						GetjlData("1");
						case_Communication_Adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_right:
			startActivity(Activity_FaBu_JiaoLiu.class);
			break;
		case R.id.tv_jishujiaoliu:
			startActivity(ActivityJishujiaoliu.class);
			break;
		}
	}

	/**
	 * bs "2" shows the progress dialog (used by onResume); the pull listeners pass "1" because the
	 * list shows its own spinner.
	 */
	private void GetjlData(String bs) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-app.example:88/index.php/app/question/communication";
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		if (bs.equals("2")) {
			showProgressDialog(StrUtil.jiazai, true, "病历交流");
		}
		params.put("page", PAGE + "");
		Log.e("json--------",
				"http://dental-app.example:88/index.php/app/Recruit/question/communication"
						+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------", String.valueOf(json));
				// Dialog dismissal and onRefreshComplete run before parsing so the spinners stop
				// on every outcome, including a null response.
				dimissProgressDialog();
				Setbg(bljl_layout);
				lv_jiaoliu.onRefreshComplete();
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							JSONArray array = json.getJSONArray("info");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								// getString throws if a key is missing, jumping to the catch; that
								// post and the rest of the page are dropped, while posts already
								// added stay.
								hashMap.put("uid", jsonObject.getString("uid"));
								hashMap.put("content",
										jsonObject.getString("content"));
								hashMap.put("id", jsonObject.getString("id"));
								hashMap.put("userphone",
										jsonObject.getString("userphone"));
								hashMap.put("username",
										jsonObject.getString("username"));
								hashMap.put("time",
										jsonObject.getString("time"));
								hashMap.put("userimg",
										jsonObject.getString("userimg"));
								hashMap.put("views",
										jsonObject.getString("views"));
								hashMap.put("image",
										jsonObject.getString("image"));
								JSONArray zanArray = jsonObject
										.optJSONArray("zan");
								// Liker names are joined with commas, e.g.
								// [{"username":"a"},{"username":"b"}] gives "a,b"; without a "zan"
								// array no "zanusername" key is stored and the item tap passes
								// null.
								if (zanArray != null) {
									StringBuffer sbZan = new StringBuffer();
									for (int zan = 0; zan < zanArray.length(); zan++) {
										JSONObject zanObject = zanArray
												.getJSONObject(zan);
										if (zan == 0) {
											sbZan.append(zanObject
													.optString("username"));
										} else {
											sbZan.append(
													",")
													.append(zanObject
															.optString("username"));
										}
									}
									hashMap.put("zanusername",
											sbZan.toString());
								}
								JSONObject pinglunArray = jsonObject
										.optJSONObject("comlist");
								if (pinglunArray != null) {
									// Stored as the JSON text of the array; when "lists" is absent
									// the null concatenates to the string "null".
									hashMap.put("lists", pinglunArray
											.optJSONArray("lists") + "");
									hashMap.put("split",
											pinglunArray.optString("cai"));
								}
								hashMap.put("views",
										jsonObject.getString("views"));
								list.add(hashMap);
							}
							case_Communication_Adapter.notifyDataSetChanged();
							// An empty "info" array is the only case that shows a toast; rows
							// already loaded remain.
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
							}
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged.
					Log.e("aaa", e.toString());
				}
			}
		});
	}

	/**
	 * Every return to the screen reloads from page 1, discarding pages loaded by pull-up.
	 */
	protected void onResume() {
		PAGE = 1;
		list.clear();
		GetjlData("2");
		case_Communication_Adapter.notifyDataSetChanged();
		super.onResume();
	};
}
