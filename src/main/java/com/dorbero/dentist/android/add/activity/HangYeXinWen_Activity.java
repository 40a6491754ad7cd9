/*
 * Shows the industry news list. news_list posts id 3 to the news_list endpoint, copies each
 * returned item into listdata, and refreshes the adapter that initUI attaches. Tapping an item
 * opens XinWen_XiangQing with the item's nid and a flage value of "1".
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.HangYeXinWen_Adapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HangYeXinWen_Activity extends BaseActivity {

	private ListView list_xinwen;
	private HangYeXinWen_Adapter mAdapter;
	/**
	 * Created at declaration, so it already exists when news_list starts and when the adapter is
	 * built right after it.
	 */
	private ArrayList<HashMap<String, String>> listdata=new ArrayList<HashMap<String,String>>();
	private LinearLayout hyxw_layout;
	@Override
	public void undateUI(Message msg) {

	}


	@Override
	public void initUI() {
		setContentView(R.layout.activity_hangyexinwen);
		setTitle("行业新闻");
		findid();
		// The request starts before the adapter is created; its callback notifies mAdapter once
		// rows have been added.
		news_list();
		mAdapter=new HangYeXinWen_Adapter(listdata, this);
		list_xinwen.setAdapter(mAdapter);
	}


	private void findid() {
		list_xinwen=(ListView) this.findViewById(R.id.list_xinwen);
		hyxw_layout=this.getLinearLayout(R.id.hyxw_layout);
	}


	@Override
	public void regUIEvent() {
		list_xinwen.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This plain ListView has no header, so the click position maps directly onto
				// listdata.
				String sid=listdata.get(position).get("nid");
				Intent intent=new Intent(HangYeXinWen_Activity.this, XinWen_XiangQing.class).putExtra("nid", sid).putExtra("flage", "1");
				startActivity(intent);
			}
			
		});
	}
	
	
	private void news_list() {
		showProgressDialog(StrUtil.jiazai, true, "行业新闻");
		RequestParams params = new RequestParams();
		params.put("id", "3");
		HttpUtil.getJsonObjectByPostRequest("http://app.dentalclinic.example:88/index.php/app/new/news_list", params, new HttpUtil.Callback() {
					@Override
					public void onSuccess(JSONObject response) {
						// The dialog is dismissed and the background set only for a non-null
						// response.
						if(response!=null){
							dimissProgressDialog();
							Setbg(hyxw_layout);
							try{
								Log.e("json", response+"");
								// getInt throws when status is missing or not numeric; the catch
								// below then skips the refresh.
								if(response.getInt("status")==1){
									JSONArray array = response
											.optJSONArray("info");
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject object = array
												.optJSONObject(i);
										Log.e("json--", object+"");
										map.put("content", object.optString("content"));//内容
										map.put("time", object.optString("time"));//时间
										map.put("title", object.optString("title"));//标题
										map.put("thumb", object.optString("thumb"));//缩略图
										map.put("nid", object.optString("nid"));//id
										listdata.add(map);
									}
								}
								// Runs for any status that parsed, even when no rows were added.
								mAdapter.notifyDataSetChanged();
							}catch(Exception e){
								
							}
						}
					}
					@Override
					public void onFailure(String errorStr) {
					}
				});

		
	}

}
