/*
 * Shows a clinic's activities in a grid loaded from the server, with a leading "add" cell and a
 * delete mode for removing several activities at once. initUI seeds the shared list with the add
 * entry, sends the list request, then builds the adapter; the response appends rows and refreshes
 * that adapter. Every row is a string map, and the adapter's callback writes each row's "del"
 * flag. The delete button joins the flagged ids, posts them, and on success DelData drops the
 * matching rows locally. Tapping a cell opens its detail screen, and tapping the add cell opens
 * the publishing screen.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Clinic_Activities_Adapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.interfac.PhotoClickCallBack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 诊所活动
 */
public class Clinic_Activities_Activity extends BaseActivity {
	private GridView gridview_activities;
	/**
	 * Rows shared with the adapter: index 0 is the add entry (add=1, no id), and later rows carry
	 * id, title, content, thumb, time and del.
	 */
	private ArrayList<HashMap<String, String>> list;
	private Clinic_Activities_Adapter adapter;
	/**
	 * Sent as the page parameter; nothing here changes it, so only page 1 is requested.
	 */
	private int PAGE = 1;

	private ImageView img_delect;

	private TextView tv_layout_del;

	private LinearLayout ll_buttom_layout;

	/**
	 * Delete-mode switch, flipped by img_delect and passed to the adapter through SetDel.
	 */
	private boolean IsDel = false;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_clinic_activities);
		setTitle("诊所活动");
		findid();
		img_delect.setVisibility(View.VISIBLE);
		list = new ArrayList<HashMap<String, String>>();
		// The add entry is inserted before any fetched rows exist, so server rows appended by the
		// response always follow it.
		IntiList();
		// Flag "1" shows the progress dialog. The request is asynchronous, so the adapter assigned
		// below exists by the time the response calls notifyDataSetChanged.
		Getactivity_listData("1");
		adapter = new Clinic_Activities_Adapter(list, this,
				new PhotoClickCallBack() {

					@Override
					public void ShowPicclick(int postion) {
					}

					@Override
					public void DelPicclick(int postion, boolean Isdelect) {
						// The del flag written here is what the delete button scans for: "1" means
						// selected, "0" means not.
						if (Isdelect) {// 删除
							list.get(postion).put("del", "1");
						} else {
							list.get(postion).put("del", "0");
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void AddPicclick(int postion) {
						// The add cell opens the screen for publishing a new activity.
						Intent intent = new Intent(context,
								FaBuHuoDong_Activity.class);
						startActivity(intent);
					}
				});
		gridview_activities.setAdapter(adapter);

	}

	/** 列表首项为“添加”入口 */
	private void IntiList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("add", "1");
		list.add(0, map);
	}

	private void findid() {
		img_delect = getImageView(R.id.img_delect);
		img_delect = getImageView(R.id.img_delect);
		tv_layout_del = getTextView(R.id.tv_layout_del);
		gridview_activities = (GridView) findViewById(R.id.gridview_activities);
		ll_buttom_layout = (LinearLayout) findViewById(R.id.ll_buttom_layout);

	}

	@Override
	public void regUIEvent() {
		img_delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IsDel = !IsDel;
				// Entering delete mode shows the white bottom bar and the bin icon; leaving it
				// hides the bar and restores the manage icon.
				if (IsDel) {
					img_delect.setImageResource(R.drawable.lajitong);
					ll_buttom_layout.setVisibility(View.VISIBLE);
					ll_buttom_layout.setBackgroundColor(Color.WHITE);
				} else {
					ll_buttom_layout.setVisibility(View.GONE);
					ll_buttom_layout.setBackgroundColor(Color.TRANSPARENT);
					img_delect.setImageResource(R.drawable.icon_manage_delete);
				}
				adapter.SetDel(IsDel);
			}
		});
		tv_layout_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the ids of rows flagged del=1 into one comma-separated string, skipping
				// rows without an id such as the add entry; selected only decides whether a comma
				// is needed, e.g. flagged ids 7 and 9 give "7,9".
				int selected = 0;
				String id = "";
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> map = list.get(i);
					if (map.get("id") != null) {
						if ("1".equals(map.get("del"))) {
							if (selected == 0) {
								id = map.get("id");
							} else {
								id = id + "," + map.get("id");
							}
							selected++;
						}
					}
				}
				// An empty string means no row was flagged, so no request is sent.
				if ("".equals(id)) {
					showToatWithShort("请选择要删除的活动！");
				} else {
					Del_Activity(id);
				}
			}
		});
		gridview_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's id is handed to the detail screen as the "id" extra.
				String activityid = list.get(position).get("id");
				Intent intent = new Intent(Clinic_Activities_Activity.this,
						HuoDongXiangQingActivity.class)
						.putExtra("id", activityid);
				startActivity(intent);
			}
		});
	}

	/**
	 * 删除选中的活动（多个id以逗号分隔）
	 * */
	private void Del_Activity(final String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.clinic-host.example:88/index.php/app/Doctor/activity_del";
		// The clinic is identified by the "sid" preference; id may hold several comma-separated
		// ids.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", id);
		ApplicationContext.LogInfo("删除params", params.toString());
		showProgressDialog("正在删除数据...", true, "诊所活动");
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						ApplicationContext.LogInfo("json--活动", String.valueOf(json));
						dimissProgressDialog();
						// Only status "1" removes rows locally; any other status leaves the grid
						// unchanged, and a null response shows a server-error toast.
						if (json != null) {
							String success_reg = json.optString("status")
									.trim();
							String state;
							if (success_reg.equals("1")) {
								state = "删除成功！";
								showToatWithShort(state);
								DelData(id);
							} else {
								state = "删除失败！";
								showToatWithShort(state);
							}
						} else {
							showToatWithShort("服务器数据异常！");
						}

					}

				});
	}

	/***
	 * 删除数据
	 * 
	 * @param id
	 */
	private void DelData(String id) {
		// Each id from the comma-separated string is matched against every row's "id" value, and
		// the grid is refreshed once after all removals.
		String[] ids = id.split(",");
		for (int i = 0; i < ids.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				if (ids[i].equals(list.get(j).get("id"))) {
					list.remove(j);
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 取得诊所活动列表
	 * */
	private void Getactivity_listData(String flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.clinic-host.example:88/index.php/app/Doctor/activity_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("page", PAGE + "");
		// Only flag "1" opens the progress dialog, but the callback dismisses it either way.
		if ((flag.equals("1"))) {
			showProgressDialog(StrUtil.jiazai, true, "诊所活动");
		}
		Log.e("json--------活动", "http://api.clinic-host.example:88/index.php/app/doctor/doctor_list"
				+ params.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("json--------活动", String.valueOf(json));
						dimissProgressDialog();
						try {
							// A missing "status" or "info" key makes getString or getJSONObject
							// throw, and the exception is caught silently, leaving the list as it
							// was.
							if (json != null) {
								String success_reg = json.getString("status")
										.trim();
								if (success_reg.equals("1")) {
									JSONArray array = json.getJSONObject("info")
											.optJSONArray("lists");
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> activitymap = new HashMap<String, String>();
										JSONObject activityObject = array
												.optJSONObject(i);
										activitymap.put("id",
												activityObject.optString("id"));
										activitymap
												.put("title",
														activityObject
																.optString("title"));
										activitymap
												.put("content",
														activityObject
																.optString("content"));
										activitymap
												.put("thumb",
														activityObject
																.optString("thumb"));
										activitymap
												.put("time",
														activityObject
																.optString("time"));
										// Every fetched row starts unselected, so a delete needs
										// an explicit selection.
										activitymap.put("del", "0");
										list.add(activitymap);
									}
									adapter.notifyDataSetChanged();
									// An empty "lists" array prints as "[]", which triggers the
									// no-data toast.
									if (array.toString().equals("[]")) {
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
