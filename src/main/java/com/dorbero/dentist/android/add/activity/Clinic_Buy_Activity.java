/*
 * Lists a clinic's group-buy offers in a grid from the server and lets each offer be opened or
 * closed through a confirmation dialog. Tapping an offer's toggle hands its position and current
 * state to Open_Close_Tuangou_Dialog, whose TeamOrder callbacks either send the open/close request
 * or, on cancel, reset the row's status. Both requests go through overloads of Gettuan_listData
 * that are told apart only by their parameters. Rows live in one shared list of string maps, which
 * the adapter displays and the callbacks modify in place. onResume clears and reloads the list
 * whenever it already holds rows.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Clinic_Buy_Adapter;
import com.dorbero.dentist.android.add.view.Open_Close_Tuangou_Dialog;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.interfac.ImagviewClick;
import com.dorbero.interfac.TeamOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 诊所团购
 */
public class Clinic_Buy_Activity extends BaseActivity {
	private GridView gridview_buy;
	private ArrayList<HashMap<String, String>> list;
	private Clinic_Buy_Adapter buy_Adapter;
	/**
	 * Replaced by a new dialog on each toggle tap; it is bound to that row's position and id.
	 */
	private Open_Close_Tuangou_Dialog open_Tuangou_Dialog;
	private int PAGE = 1;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_clinic_buy);
		setTitle("诊所团购");
		findid();
		list = new ArrayList<HashMap<String, String>>();
		Gettuan_listData();
		buy_Adapter = new Clinic_Buy_Adapter(list, this, new ImagviewClick() {

			@Override
			public void click(final int psion, final boolean IsSelect) {
				// The dialog gets the row's current state and id, and routes the user's choice
				// back through the TeamOrder methods below.
				open_Tuangou_Dialog = new Open_Close_Tuangou_Dialog(
						Clinic_Buy_Activity.this, IsSelect,
								list.get(psion).get("id"),
						new TeamOrder() {

							@Override
							public void OpenLister(String str) {
								// A null type makes the request an open.
								Gettuan_listData(psion, null, str, IsSelect);

							}

							@Override
							public void CloseLister(String str) {
								// Type "1" makes the request a close.
								Gettuan_listData(psion, "1", str, IsSelect);

							}

							@Override
							public void Cancal(String str) {
								// On cancel, the status is set from IsSelect: "0" when it was
								// false, "1" when true, then the grid is redrawn.
								if (!IsSelect) {// 关着的，
									list.get(psion).put("status", "0");
								} else {
									list.get(psion).put("status", "1");
								}
								buy_Adapter.notifyDataSetChanged();
							}
						});
				open_Tuangou_Dialog.show();
			}
		});
		gridview_buy.setAdapter(buy_Adapter);
	}

	private void findid() {
		gridview_buy = (GridView) findViewById(R.id.gridview_buy);
	}

	@Override
	public void regUIEvent() {
		gridview_buy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String activityid = list.get(position - 1).get("id");
				Intent intent = new Intent(Clinic_Buy_Activity.this,
						Dentizing_Details_Activity_Two.class).putExtra("id",
						activityid);
				startActivity(intent);
			}
		});
	}

	/**
	 * 开启或关闭团购（type 为 null 时开启，否则关闭）
	 * */
	private void Gettuan_listData(final int psion, final String type,
			String UID, final boolean IsOpen) {
		showProgressDialog("", true, "正在修改");
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.clinic-host.example:88/index.php/app/Doctor/tuan_open";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", UID);
		// Leaving out "type" is what tells the server to open rather than close.
		if (type != null)
			params.put("type", type);
		ApplicationContext.LogInfo("params", params.toString());
		aq.ajax(url, params, JSONObject.class,

				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						ApplicationContext.LogInfo("json--------医院团购", String.valueOf(json));
						dimissProgressDialog();
						try {
							if (json != null) {
								String success_reg = json.getString("status")
										.trim();
								if (success_reg.equals("1")) {
									showToatWithShort("修改成功！");
									// After a successful change, status becomes "0" for an open
									// (type null) and "1" for a close.
									if (type == null) {
										list.get(psion).put("status", "0");
									} else {
										list.get(psion).put("status", "1");
									}
									buy_Adapter.notifyDataSetChanged();
								} else {
									showToatWithShort("修改失败！");
								}
							}
						} catch (Exception e) {

						}

					}

				});
	}

	/**
	 * 取得诊所团购列表
	 * */
	private void Gettuan_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.clinic-host.example:88/index.php/app/Doctor/tuan_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		// The page value is built from PAGE, which stays at 1 here.
		params.put("page", PAGE + "'");
		showProgressDialog(StrUtil.jiazai, true, "诊所团购");
		Log.e("json--------医院团购",
				"http://api.clinic-host.example:88/index.php/app/Doctor/tuan_list"
						+ params.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("json--------医院团购", String.valueOf(json));
						dimissProgressDialog();
						try {
							if (json != null) {
								String success_reg = json.getString("status")
										.trim();
								if (success_reg.equals("1")) {
									JSONArray array = json.getJSONObject("info")
											.optJSONArray("lists");
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> tuan_listmap = new HashMap<String, String>();
										JSONObject activityObject = array
												.optJSONObject(i);
										tuan_listmap.put("id",
												activityObject.optString("id"));
										tuan_listmap
												.put("title",
														activityObject
																.optString("title"));
										tuan_listmap
												.put("content",
														activityObject
																.optString("content"));
										tuan_listmap.put("n_price",
												activityObject
														.optString("n_price"));
										tuan_listmap
												.put("thumb",
														activityObject
																.optString("thumb"));
										tuan_listmap.put("count",
												activityObject
														.optString("count"));
										// Stored as the server sent it; toggling or cancelling
										// later overwrites it in place.
										tuan_listmap.put("status",
												activityObject
														.optString("status"));
										list.add(tuan_listmap);
									}
									buy_Adapter.notifyDataSetChanged();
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

	@Override
	protected void onResume() {
		// The list stays empty until the first response arrives, so a resume before then sends no
		// second request; later resumes clear the rows and fetch them again.
		if (list.size() > 0) {
			list.clear();
			buy_Adapter.notifyDataSetChanged();
			Gettuan_listData();
		}
		super.onResume();
	}
}
