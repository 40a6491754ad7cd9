/*
 * Shows a paged grid of cases with pull-to-refresh, loaded for the stored sid sent as hid. Getdata
 * requests the current page and appends one string map per entry of the "info" array to list,
 * which the adapter shares. Pulling down resets page and list; pulling up advances page; both
 * refetch without a dialog. Tapping a cell opens the detail screen with that entry's id.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.AnLiXiangQing_Adapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnLiXiangQing_Activity extends BaseActivity {

	/*
	 * 案例详情
	 */
	private PullToRefreshGridView gridview_anli;
	private AnLiXiangQing_Adapter adapter;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Sent with every request; only pull-down resets it to 1.
	 */
	private int page = 1;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_anlixiangqing);
		findid();
		setTitle("案例详情");
		list = new ArrayList<HashMap<String, String>>();
		adapter = new AnLiXiangQing_Adapter(list, AnLiXiangQing_Activity.this);
		gridview_anli.setAdapter(adapter);
		// "1" marks the first load, the only case that shows a progress dialog.
		Getdata("1");
	}

	@Override
	public void undateUI(Message msg) {

	}

	private void findid() {
		gridview_anli = (PullToRefreshGridView) findViewById(R.id.gridview_anli);
	}

	@Override
	public void regUIEvent() {
		// BOTH enables pull-down and pull-up on the same grid.
		gridview_anli.setMode(PullToRefreshBase.Mode.BOTH);
		gridview_anli.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared before the request so page 1 replaces the old rows instead
				// of being appended to them.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				Getdata("2");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is raised before the request, and the result is appended after the rows
				// already shown.
				page++;
				Getdata("2");
			}
		});
		gridview_anli.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AnLiXiangQing_Activity.this,
						AnLiXiangQing_Gv_Item_Activity.class).putExtra("id",
						list.get(position).get("id"));
				startActivity(intent);
			}
		});
	}

	public void Getdata(String string) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://dental-app.example:88/index.php/app/Doctor/track_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("page", page);
		if (string.equals("1")) {
			showProgressDialog(StrUtil.jiazai, true, "案例详情");
		}
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------完成", String.valueOf(json));
				// Called on every response, including failures, so the dialog and the refresh
				// indicator always stop.
				dimissProgressDialog();
				gridview_anli.onRefreshComplete();
				if (null != json
						&& json.optString("status").trim().equals("1")) {
					JSONArray array = json.optJSONArray("info");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("uid", jsonObject.optString("uid"));
						hashMap.put("nickname",
								jsonObject.optString("nickname"));
						hashMap.put("image", jsonObject.optString("image"));
						hashMap.put("begin", jsonObject.optString("begin"));
						hashMap.put("content", jsonObject.optString("content"));
						hashMap.put("sex", jsonObject.optString("sex"));
						hashMap.put("id", jsonObject.optString("id"));
						list.add(hashMap);
					}
					// Checks the whole list rather than the new page: a pull-up that returns no
					// rows while old rows exist shows no toast, and the toast appears only when
					// the list is empty.
					if (list.size() > 0) {
						adapter.notifyDataSetChanged();
					} else {
						showToatWithShort("没有数据！");
					}
				}
			}
		});
	}
}
