/*
 * Shows one activity's details and images and lets the user delete it. getDetail posts the "id"
 * extra and the stored "sid" preference as "hid", then fills the header views through aq. When
 * "image" is non-blank, it also turns that array into maps for a grid whose taps open the image
 * viewer. Del posts the same two values to a delete endpoint; on status 1 it returns RESULT_OK
 * with the launching intent and finishes, which the list screen uses to reload. Both requests show
 * a progress dialog on start and dismiss it on finish.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.ShowImageAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHuodongDetail extends BaseActivity {
	RelativeLayout top;
	int topheight;
	private MyGridView gvImages;
	ShowImageAdapter adapter;
	LinearLayout list_layout;
	MyListView lvComment;
	@Override
	public void undateUI(Message msg) {
	}

	/**
	 * Grid data in which each map holds one "url"; getDetail appends to it without clearing, and
	 * the grid's click handler reads it by position.
	 */
	ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();

	@Override
	public void initUI() {
		setContentView(R.layout.activity_huodongdetail);

		gvImages = (MyGridView) findViewById(R.id.gv_images);
		getDetail();
	}

	@Override
	public void regUIEvent() {
	}

	public void getDetail() {
		RequestParams params = new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		// "hid" comes from the stored "sid" preference, the same value Del sends.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user//Doctor/activity_id", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在加载...", true, "");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									Log.e("detail", "detail=" + response.toString());
									JSONObject jsonObject = response.getJSONObject("info");
									// optString yields an empty string for a missing key, so
									// absent fields show blank text instead of ending the handler.
									aq.id(R.id.iv_icon).image(jsonObject.optString("thumb"));
									aq.id(R.id.tv_username).text(jsonObject.optString("username"));
									aq.id(R.id.tv_time).text(jsonObject.optString("time"));
									aq.id(R.id.tv_title).text(jsonObject.optString("title"));
									aq.id(R.id.tv_content).text(jsonObject.optString("content"));
									// "image" is first read as text: an empty or whitespace-only
									// value means no images, and the grid is skipped. A missing
									// key makes getString throw, and a non-blank value that is not
									// an array makes getJSONArray throw; either way control goes
									// to the catch.
									if (jsonObject.getString("image").trim().length() > 0) {
										JSONArray photos = jsonObject.getJSONArray("image");
										HashMap<String, String> img = null;
										if (photos != null && photos.length() > 0) {
											for (int i = 0; i < photos.length(); i++) {
												img = new HashMap<String, String>();
												img.put("url", photos.getString(i));
												images.add(img);
											}
											// The adapter is created only here, so it stays null
											// for activities without images.
											adapter = new ShowImageAdapter(ActivityHuodongDetail.this, images);
											gvImages.setAdapter(adapter);
											gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position,
														long id) {
													// position indexes images directly, which matches
													// the grid because the adapter was built over the
													// same list.
													startActivity(getIntent(ActivityShowImage.class).putExtra("url",
															images.get(position).get("url")));
												}
											});
										}
									}
									// the adapter only exists when the activity has images
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								} else {
									showToatWithShort(response.getString("info"));
								}
							} catch (JSONException e) {
								// On a parse error only the dialog is dismissed; views filled
								// before the throw keep their new values.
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

	/**
	 * Takes a View so it can act as a click handler; it deletes the activity currently shown.
	 */
	public void Del(View v) {
		RequestParams params = new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user//Doctor/activity_del", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在删除，请稍候...", true, "");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									Log.e("response", response.toString());
									showToatWithShort("删除成功");
									// RESULT_OK on the original intent tells the caller a deletion
									// happened, so the list can refresh.
									setResult(RESULT_OK, getIntent());
									finish();
								} else {
									showToatWithShort(response.getString("info"));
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
