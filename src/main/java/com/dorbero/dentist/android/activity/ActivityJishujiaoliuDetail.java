/*
 * Displays one post, chosen by the id extra, with its author, text, images and comments, and lets
 * the user share, like and comment on it. initUI starts two independent requests, one for the post
 * body and one for the first page of comments. The main content stays invisible until the body
 * arrives with status 1. Liking and commenting both send the post id plus the stored sid, named
 * did or hid depending on the stored login value. A successful comment is added locally at the top
 * of the list rather than re-fetched. Each request closes the progress dialog in its onFinish.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.CommentAdapter;
import com.dorbero.dentist.android.adapter.ShowImageAdapter;
import com.dorbero.dentist.android.dialog.PinglunDialog;
import com.dorbero.dentist.android.dialog.ShareDialog;
import com.dorbero.dentist.android.util.DateUtil;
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

public class ActivityJishujiaoliuDetail extends BaseActivity {
	CommentAdapter adapter;
	MyListView lvComment;
	/**
	 * Fetched rows carry id, cid, uid, nickname, userphone, content, t_time and userimage. Rows
	 * added locally after commenting carry only nickname, userphone, content, t_time and
	 * userimage.
	 */
	ArrayList<HashMap<String, String>> comments=new ArrayList<HashMap<String, String>>();
	ShareDialog sd;
	
	private MyGridView gvImages;
	
	/**
	 * Each entry holds one image url; getDetail fills it and the grid's click handler reads it by
	 * position.
	 */
	ArrayList<HashMap<String, String>> images=new ArrayList<HashMap<String, String>>();
	@Override
	public void undateUI(Message msg) {
	}

	/**
	 * Next comment page; getComments sends it and then increments it, so initUI's call sends 1 and
	 * leaves 2.
	 */
	int page=1;
	@Override
	public void initUI() {
		setContentView(R.layout.activity_jishujiaoliu_detail);
		// INVISIBLE hides the content until the detail loads, while still keeping its layout
		// space.
		aq.id(R.id.center).visibility(View.INVISIBLE);
		sd=new ShareDialog(this);
		gvImages=(MyGridView) findViewById(R.id.gv_images);
		lvComment=(MyListView) findViewById(R.id.lv_comments);
		adapter=new CommentAdapter(getApplicationContext(), comments);
		lvComment.setAdapter(adapter);
		// The two requests run at the same time; getComments shows no dialog of its own, but its
		// onFinish still dismisses the shared one.
		getDetail();
		getComments(true);
	}

	@Override
	public void regUIEvent() {

	}
	public void share(View v){
		sd.show();
		// Tapping outside the share dialog dismisses it.
		sd.setCanceledOnTouchOutside(true);
	}
	public void getDetail(){
		RequestParams params=new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		HttpUtil.getClient().post("http://service.example:88/index.php/app/user//question/tie_details", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载", true, "");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					try {
						if(response.getInt("status")==1){
							Log.e("detail", "detail="+response.toString());
							JSONObject jsonObject=response.getJSONObject("info");
							aq.id(R.id.iv_icon).image(jsonObject.getString("userimg"));
							aq.id(R.id.tv_username).text(jsonObject.getString("username"));
							aq.id(R.id.tv_time).text(jsonObject.getString("time"));
							aq.id(R.id.tv_title).text(jsonObject.getString("title"));
							aq.id(R.id.tv_content).text(jsonObject.getString("content"));
							// The raw value is first read as text: an empty string means no
							// images, and getJSONArray would throw on it. A non-empty array passes
							// because getString coerces it to its JSON text.
							if(jsonObject.getString("image").trim().length()>0){
								JSONArray photos=jsonObject.getJSONArray("image");
								if(photos!=null&&photos.length()>0){
									for(int i=0;i<photos.length();i++){
										HashMap<String, String> img=new HashMap<String, String>();
										img.put("url", photos.getString(i));
										// Images are appended and never cleared; getDetail runs
										// only once, from initUI.
										images.add(img);
									}
									
									ShowImageAdapter adapter=new ShowImageAdapter(ActivityJishujiaoliuDetail.this, images);
									gvImages.setAdapter(adapter);
									gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											startActivity(getIntent(ActivityShowImage.class).putExtra("url", images.get(position).get("url")));
										}
									});
									
								}
							}
							
							// Reached only with status 1 and no exception. A missing required
							// field throws JSONException, which leaves the content hidden and
							// dismisses the dialog.
							aq.id(R.id.center).visibility(View.VISIBLE);
						}else{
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
	private PinglunDialog pd;
	public void pinglun(View v){
		// The comment dialog is created on first use and reused after that; its callback passes
		// the typed text to comment.
		if(pd==null){
			pd=new PinglunDialog(this, new PinglunDialog.OnClick() {
				@Override
				public void pinglun(String content) {
					comment(content);
				}
			});
		}
		pd.show();
	}
	public void zan(View v){
		RequestParams params=new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		// A stored login value of 1 sends sid as did; any other value sends the same sid as hid.
		// comment applies the same rule.
		if(PreferenceUtil.getIntValue(context, "login")==1){
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}else{
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}
		
		HttpUtil.getClient().post("http://service.example:88/index.php/app/user//question/likes?", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在提交数据", true, "");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					try {
						if(response.getInt("status")==1){
							// A successful like only shows a toast; nothing on screen is updated.
							showToatWithShort("赞成功");
						}else{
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
	public void comment(final String content){
		RequestParams params=new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("msg", content);
		if(PreferenceUtil.getIntValue(context, "login")==1){
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}else{
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}
		HttpUtil.getClient().post("http://service.example:88/index.php/app/user//question/comment", params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在提交数据", true, "");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					try {
						if(response.getInt("status")==1){
							showToatWithShort("评论成功");
							// The new row is built from the user's stored profile and the current
							// time, using the keys getComments produces, so the adapter shows it
							// like a fetched comment.
							HashMap<String, String> temp=new HashMap<String, String>();
							temp.put("nickname", PreferenceUtil.getStringValue(context, "nickname"));
							temp.put("userphone", PreferenceUtil.getStringValue(context, "phone"));
							temp.put("content", content);
							temp.put("t_time", DateUtil.getDateStrYmdHms());
							temp.put("userimage", PreferenceUtil.getStringValue(context, "image"));
							// Inserting at index 0 puts the newest comment at the top.
							comments.add(0, temp);
							adapter.notifyDataSetChanged();
							// The dialog is dismissed only on status 1; when the server rejects
							// the comment it stays open.
							pd.dismiss();
						}else{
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
	public void getComments(final boolean isClear){
		RequestParams params=new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("page", Integer.valueOf(page++));
		HttpUtil.getClient().post("http://service.example:88/index.php/app/user//question/tie_comment", params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					// With isClear true, the old comments are dropped only once a non-null reply
					// arrives.
					if(isClear){
					comments.clear();
				}
				try {
						if(response.getInt("status")==1){
							JSONArray datas=response.getJSONArray("info");
							for(int i=0;i<datas.length();i++){
								HashMap<String, String> temp=new HashMap<String, String>();
								JSONObject json=datas.getJSONObject(i);
								// getString throws on a missing field, so one incomplete item ends
								// the loop. Items added before it stay in the list, but
								// notifyDataSetChanged is skipped.
								temp.put("id", json.getString("id"));
								temp.put("cid", json.getString("cid"));
								temp.put("uid", json.getString("uid"));
								// The server's username, msg, time and userimg are stored as
								// nickname, content, t_time and userimage, the keys the locally
								// added comments also use.
								temp.put("nickname", json.getString("username"));
								temp.put("userphone", json.getString("userphone"));
								temp.put("content", json.getString("msg"));
								temp.put("t_time", json.getString("time"));
								temp.put("userimage", json.getString("userimg"));
								comments.add(temp);
							}
							adapter.notifyDataSetChanged();
							Log.e("comment", "comment"+response.toString());
						}else{
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("JSONException", "JSONException:"+e.toString());
					}
				}
				
			}
		});
	}
}
