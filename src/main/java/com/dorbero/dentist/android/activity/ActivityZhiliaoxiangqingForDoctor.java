/*
 * Shows one treatment record for a doctor, lists its follow-up notes and lets the doctor add new
 * ones. initUI binds the shared genzhongs list to the adapter, reads the record id from the intent
 * and calls LoadView. LoadView posts the doctor's stored sid with that id, then fills the header
 * views and the list from the reply. A successful load sets isAdd, which addGenzhong checks before
 * opening its dialog. The dialog calls add, which posts the new note and appends it to the same
 * list locally.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.GenzhongAdapter;
import com.dorbero.dentist.android.dialog.AddGenzhongDialog;
import com.dorbero.dentist.android.util.DateUtil;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生端治疗详情
 */
public class ActivityZhiliaoxiangqingForDoctor extends BaseActivity {

	private String id;
	private MyListView lvGenzhong;
	private GenzhongAdapter adapter;
	/**
	 * Stays false until LoadView gets a status of 1, so the add dialog cannot open before the
	 * record has loaded; nothing in this class sets it back to false.
	 */
	private boolean isAdd;

	/**
	 * The adapter made in initUI holds this list, and entries are only appended, so each change
	 * must be followed by notifyDataSetChanged for the list view to show it.
	 */
	ArrayList<HashMap<String, String>> genzhongs = new ArrayList<HashMap<String, String>>();

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zhiliaoxiangqing_doctor);

		lvGenzhong = (MyListView) findViewById(R.id.lv_genzhongs);
		adapter = new GenzhongAdapter(context, genzhongs);
		lvGenzhong.setAdapter(adapter);

		// Sent as rid to both the tracking and the tracking_post requests.
		id = getIntent().getStringExtra("id");
		LoadView();
	}

	@Override
	public void regUIEvent() {

	}

	public void LoadView() {
		RequestParams params = new RequestParams();

		// The logged-in account's id comes from the "sid" preference and is sent as did.
		params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		params.put("rid", id);

		Log.e("params", params.toString());
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user/"
				+ "/doctor/tracking", params,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						Log.e("response", response.toString());
						if (response.getInt("status") == 1) {
							JSONObject info = response.getJSONObject("info");
							// Set before the field reads below, so it stays true even if one of
							// the later getString calls throws.
							isAdd = true;
							aq.id(R.id.im).image(info.getString("image"));
							aq.id(R.id.name).text(info.getString("r_name"));
							aq.id(R.id.bingying).text(info.getString("bz"));
							aq.id(R.id.phone).text(info.getString("phone"));
							aq.id(R.id.tv_first_time).text(info.getString("begin"));
							aq.id(R.id.tv_next_time).text(info.getString("end"));
							aq.id(R.id.ll_content).visibility(View.VISIBLE);
							
							// The tracking field must read as non-blank text before it is parsed;
							// an empty or whitespace value skips the list, and a non-array value
							// makes getJSONArray throw into the catch block.
							if(info.getString("tracking").trim().length()>0){
								JSONArray trackings = info.getJSONArray("tracking");
								if(trackings!=null&&trackings.length()>0){
									for(int i=0;i<trackings.length();i++){
										JSONObject json = trackings.getJSONObject(i);
										HashMap<String, String> tr=new HashMap<String, String>();
										tr.put("content",json.getString("content"));
										tr.put("id",json.getString("id"));
										tr.put("rid",json.getString("rid"));
										tr.put("time",json.getString("time"));
										// Entries loaded from the server carry content, id, rid
										// and time keys.
										genzhongs.add(tr);
									}
									adapter.notifyDataSetChanged();
								}
							}
							
						} else {
							// When the status is not 1, the server's info text is shown as a short
							// toast.
							showToatWithShort(response
									.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dimissProgressDialog();
						Log.e("JSONException", "JSONException:"
								+ e.toString());
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the progress dialog shown in onStart is
				// always hidden.
				dimissProgressDialog();
			}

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
				showProgressDialog(StrUtil.jiazai, true, "");
			}
		});
	}
	
	private AddGenzhongDialog ad;
	/**
	 * Does nothing until a load has succeeded. The dialog is built once and reused on later taps,
	 * and its submit callback always calls add.
	 */
	public void addGenzhong(View v) { 
		if(isAdd){
			if(ad==null){
				ad=new AddGenzhongDialog(this, new AddGenzhongDialog.OnClick() {
					@Override
					public void submit(String content) {
						add(content);			
					}
				});
			}
			ad.show();
		}
	}
	
	/**
	 * 	添加跟踪记录到服务器
	 */
	public void add(final String content) {
		RequestParams params = new RequestParams();

		params.put("rid", id);
		// begin is the current date and time from DateUtil.getDateStrYmdHm.
		params.put("begin", DateUtil.getDateStrYmdHm());
		params.put("content", content);
		params.put("did", PreferenceUtil.getStringValue(context, "sid"));

		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user/"
				+ "/doctor/tracking_post", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在提交数据", true, "");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									showToatWithShort("提交成功");
									// ad is non-null here because add is only reached through the
									// dialog's submit callback.
									ad.dismiss();
									
									// The local entry holds only content and a date-only time,
									// unlike entries loaded from the server, and the list is not
									// reloaded after the post.
									HashMap<String, String> tr=new HashMap<String, String>();
									tr.put("content", content);
									tr.put("time", DateUtil.getDateStrYmd());
									genzhongs.add(tr);
									adapter.notifyDataSetChanged();
									
								} else {
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}
				});
	}
}
