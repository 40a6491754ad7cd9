/*
 * Shows the courses the logged-in user has bought as a paged pull-to-refresh list, loaded from the
 * my_courses endpoint. Getmy_coursesData posts the current PAGE and appends each returned record
 * to listdata, which the adapter renders. Pull-down resets PAGE to 1 and clears the list first,
 * while pull-up advances PAGE and appends the next page. Adapter row callbacks either delete a
 * purchase through DelectData or open the dialer with the row's server number, and tapping a row
 * opens the course detail screen with its cid.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.dorbero.dentist.android.add.adapter.GouMaiDeKeCheng_Adapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.interfac.GMCallPhone;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//购买的课程
public class GouMaiDeKeCheng_Activity extends BaseActivity{

	private PullToRefreshListView list_kecheng;
	/**
	 * One map per purchase record, keyed by the JSON field names copied in the request callback;
	 * the adapter, the row callbacks and the item click handler all index these same positions.
	 */
	private ArrayList<HashMap<String, String>> listdata;
	private GouMaiDeKeCheng_Adapter mAdapter;
	/**
	 * Page number sent as the page parameter; starts at 1, is reset to 1 by pull-down and goes up
	 * by one on each pull-up.
	 */
	private int PAGE=1;
	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_goumaidekecheng);
		setTitle("购买课程");
		findid();
		listdata=new ArrayList<HashMap<String,String>>();
		//购买课程列表接口
		Getmy_coursesData("1");
		mAdapter=new GouMaiDeKeCheng_Adapter(listdata, this, new GMCallPhone() {
			
			@Override
			public void delect(int postion) {
				//删除购买课程接口
				DelectData(listdata.get(postion).get("id"));
				// The row is dropped locally right after the delete request is sent, without
				// waiting for the server reply.
				listdata.remove(postion);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void callbackphonenumber(int postion) {
				// ACTION_DIAL only opens the dialer with the number filled in, so the user still
				// places the call.
				Intent phone=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + listdata.get(postion).get("server")));
				startActivity(phone);
			}
		});
		list_kecheng.setAdapter(mAdapter);
		
	}

	private void findid() {
		list_kecheng=(PullToRefreshListView) this.findViewById(R.id.list_kecheng);
		
	}

	@Override
	public void regUIEvent() {
		list_kecheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//列表带下拉头部,位置需减1
				String sid=listdata.get(position-1).get("cid");
				Intent it=new Intent(GouMaiDeKeCheng_Activity.this, KeChengXiangQing_Activity.class).putExtra("id",sid);
				startActivity(it);
				
			}
		});

		// BOTH enables pull-down refresh and pull-up loading of the next page, both handled by the
		// listener below.
		list_kecheng.setMode(PullToRefreshBase.Mode.BOTH);
		list_kecheng.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE = 1;
				// Clearing before the request means the new page 1 replaces the old rows instead
				// of being appended after them.
				listdata.clear();
				mAdapter.notifyDataSetChanged();
				// Type "2" skips the progress dialog; only the first load from initUI passes "1".
				Getmy_coursesData("2");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The callback appends the new page's records to listdata, so after pages 1 and 2
				// have loaded the list holds the rows of both.
				PAGE++;
				Getmy_coursesData("2");
			}
		});
	}

	
	private void Getmy_coursesData(final String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A login value of 2 sends the stored sid as hid; any other value sends it as did.
		if(PreferenceUtil.getIntValue(context, "login")==2){
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}else{
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		
		params.put("page", PAGE + "");
		String url = "http://app.dentalclinic.example:88/index.php/app/Doctor/my_courses";
		//"1"为首次加载,显示加载框
		if(type.equals("1")){
			showProgressDialog(StrUtil.jiazai, true, "购买课程");
		}
		Log.e("json--------", "http://app.dentalclinic.example:88/index.php/app/Recruit/search_hot" + params.toString());

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------", String.valueOf(json));
				dimissProgressDialog();
				// Ends the pull animation for both pull-down and pull-up before the reply is
				// parsed.
				list_kecheng.onRefreshComplete();
				// Any JSON error is caught and ignored; rows added before the failure stay in
				// listdata, but the adapter is not notified of them.
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							// An empty page: the toast is shown and the loop below adds nothing.
							if(json.optString("info").equals("[]")){
								showToatWithShort("已经没有数据了");
							}
							JSONArray infoarray=json.getJSONArray("info");
							for(int i=0;i<infoarray.length();i++){
								HashMap<String, String> map=new HashMap<String, String>();
								JSONObject infoobject=infoarray.getJSONObject(i);
								map.put("image", infoobject.optString("image"));//图片
								map.put("orderid", infoobject.optString("orderid"));//订单ID
								map.put("money", infoobject.optString("money"));//价格
								map.put("id", infoobject.optString("id"));//购买记录id,删除时用
								map.put("cid", infoobject.optString("cid"));//课程id
								map.put("time", infoobject.optString("time"));//时间
								map.put("begin", infoobject.optString("begin"));//开始时间
								map.put("end", infoobject.optString("end"));//结束时间
								map.put("pay", infoobject.optString("pay"));//支付方式
								map.put("title", infoobject.optString("title"));//标题
								map.put("status_name", infoobject.optString("status_name"));//状态 
								map.put("name", infoobject.optString("name"));//专家
								map.put("hospital", infoobject.optString("hospital"));//医院
								map.put("join", infoobject.optString("join"));
								map.put("time_quantum", infoobject.optString("time_quantum"));//报名时间段 
								map.put("server", infoobject.optString("server"));//联系电话
								listdata.add(map);
							}
							// Tests the whole accumulated list rather than this page, so this
							// toast only appears when no rows have been loaded at all.
							if(listdata.size()>0){
								mAdapter.notifyDataSetChanged();
							}else{
								showToatWithShort("已经没有数据了");
							}
						}else{
							showToatWithShort("没有数据");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	//删除购买课程
	private void DelectData(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", id);
		String url = "http://app.dentalclinic.example:88/index.php/app/Doctor/my_courses_del";
		showProgressDialog("正在删除...", true, "购买课程");
		Log.e("json--------", "http://app.dentalclinic.example:88/index.php/app/Recruit/search_hot" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------", String.valueOf(json));
				dimissProgressDialog();
				try {
					if (json != null) {
						// Success only shows a toast, because the row was already removed when the
						// request was sent.
						if (json.getString("status").trim().equals("1")) {
							showToatWithShort("删除成功!");
						}else{
							showToatWithShort("已经没有数据了");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
