/*
 * Shows a pull-to-refresh grid of video courses fetched page by page from the server, with tapping
 * an item opening its course detail. The "id" extra of the launching intent picks the source: "0"
 * requests the hot-video list, and any other value is sent as the course type to the general video
 * list. Both request methods append maps with the same keys to the shared list that the adapter
 * displays, and then refresh the adapter. Pulling down resets PAGE to 1 and clears the list before
 * reloading, while pulling up advances PAGE so the next page is appended.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.ZaiXianPeiXun_HomeAdapter;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:在线培训课程列表页面
 */
public class ZaiXianPeiXun_item extends BaseActivity {
	private ArrayList<HashMap<String, String>> list;
	private PullToRefreshGridView content_graw;
	private ZaiXianPeiXun_HomeAdapter adapter;
	private Intent intent;
	/**
	 * Current 1-based page number sent with every request; it is changed only by the refresh
	 * listeners, before they call a request method.
	 */
	private int PAGE=1;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_item_zaixianpeixun);
		intent=getIntent();
		setTitle(intent.getStringExtra("title"));
		findid();
		list=new ArrayList<HashMap<String,String>>();
		// The launching intent must carry an "id" extra, because equals is called on it directly
		// here and in both refresh callbacks.
		if(intent.getStringExtra("id").equals("0")){
			Gethot_videoData();
		}else{
			Getindex_videoData(intent.getStringExtra("id"));
		}
		adapter=new ZaiXianPeiXun_HomeAdapter(list,this);
		content_graw.setAdapter(adapter);
	}

	private void findid() {
		content_graw =(PullToRefreshGridView) findViewById(R.id.content_graw);
	}

	@Override
	public void regUIEvent() {
		content_graw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each list entry's "id" comes from the server item's "id" field and is passed on
				// as the course detail's "id" extra.
				String mid = list.get(position).get("id");
				Intent i= new Intent(ZaiXianPeiXun_item.this, KeChengXiangQing_Activity.class).putExtra("id", mid);
				startActivity(i);
			}
		});
		// BOTH enables pull-down (reload from page 1) and pull-up (next page) gestures, which map
		// to the two callbacks below.
		content_graw.setMode(PullToRefreshBase.Mode.BOTH);
		content_graw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(intent.getStringExtra("id").equals("0")){
					PAGE=1;
					list.clear();
					Gethot_videoData();
					// The request is asynchronous, so this notify shows the cleared list at once,
					// and the callback notifies again once the new rows arrive.
					adapter.notifyDataSetChanged();
				}else{
					PAGE=1;
					list.clear();
					Getindex_videoData(intent.getStringExtra("id"));
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(intent.getStringExtra("id").equals("0")){
					// The page advances before the request, so after two pull-ups the request
					// sends page "3".
					PAGE++;
					Gethot_videoData();
					adapter.notifyDataSetChanged();
				}else{
					PAGE++;
					Getindex_videoData(intent.getStringExtra("id"));
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 得到热门视频
	 */
	private void Gethot_videoData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.example:88/index.php/app/Courses/hot_video_list";
		// The page is sent as a string, e.g. PAGE 2 becomes "2".
		params.put("page", PAGE+"");
		showProgressDialog(StrUtil.jiazai, true, "");
		Log.e("json更多--------", url.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("json更多--------", String.valueOf(json));
						dimissProgressDialog();
						// This runs before the response is examined, so the pull spinner stops on
						// null JSON, on an error status or on a parse failure as well.
						content_graw.onRefreshComplete();
						// Any JSON exception, such as a missing "status" key, is swallowed, and
						// rows added before the failure stay in the list.
						try {
							if (json != null) {
								if (json.getString("status").trim()
										.equals("1")) {
									JSONArray firmArray = json
											.optJSONArray("info");
									for (int i = 0; i < firmArray.length(); i++) {
										JSONObject jsonObject = firmArray
												.getJSONObject(i);
										HashMap<String, String> videomap = new HashMap<String, String>();
										videomap.put("id", jsonObject.optString("id"));
										videomap.put("new", jsonObject.optString("new"));
										videomap.put("title", jsonObject.optString("title"));
										videomap.put("name", jsonObject.optString("name"));
										videomap.put("image", jsonObject.optString("image"));
										videomap.put("join", jsonObject.optString("join"));
										videomap.put("hospital", jsonObject.optString("hospital"));
										list.add(videomap);
									}
									adapter.notifyDataSetChanged();
									// An empty page is detected by its serialized form, e.g.
									// pulling up past the last page appends nothing and shows the
									// "no data" toast while earlier rows stay visible.
									if(firmArray.toString().equals("[]")){
										showToatWithShort("没有数据！");
									}
								} else {
									// Any status other than "1" shows the server's "msg" text and
									// leaves the list unchanged.
									showToatWithShort(json.optString("msg"));
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * 课程列表请求
	 * 
	 * @param type 课程类型
	 */
	private void Getindex_videoData(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.example:88/index.php/app/Courses/video_list";
		// Carries the intent's "id" extra as the course type filter.
		params.put("type",type);
		params.put("page", PAGE+"");
		showProgressDialog(StrUtil.jiazai, true, "");
		Log.e("视频列表--------", url.toString() + params);
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("视频列表--------", String.valueOf(json));
						dimissProgressDialog();
						content_graw.onRefreshComplete();
						try {
							if (json != null) {
								if (json.getString("status").trim()
										.equals("1")) {
									JSONObject firmArray = json
											.optJSONObject("info");
									JSONArray lists=firmArray.optJSONArray("lists");
									for (int i = 0; i < lists.length(); i++) {
										JSONObject jsonObject = lists
												.getJSONObject(i);
										HashMap<String, String> videomap = new HashMap<String, String>();
										videomap.put("id", jsonObject.optString("id"));
										videomap.put("new", jsonObject.optString("new"));
										videomap.put("title", jsonObject.optString("title"));
										videomap.put("name", jsonObject.optString("name"));
										videomap.put("image", jsonObject.optString("image"));
										videomap.put("hospital", jsonObject.optString("hospital"));
										videomap.put("type", jsonObject.optString("type"));
										videomap.put("join", jsonObject.optString("join"));
										list.add(videomap);
									}
									// The adapter is only refreshed when rows exist, so an empty
									// first page keeps whatever the grid last drew.
									if(list.size()>0){
										adapter.notifyDataSetChanged();
									}
									if(lists.toString().equals("[]")){
										showToatWithShort("没有数据！");
									}
								} else {
									showToatWithShort(json.optString("msg"));
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}
}
