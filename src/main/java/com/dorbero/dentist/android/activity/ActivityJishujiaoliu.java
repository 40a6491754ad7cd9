/*
 * Shows a searchable, paged list of posts fetched from the server, with pull-to-refresh,
 * load-more, a detail screen on tap and a way to create a new post. Every fetch goes through
 * getList, which sends the page counter and search key held in fields. Callers that want a fresh
 * first page set page to 1 and pass true, so the old rows are dropped when the reply arrives. The
 * adapter renders the datas list in place, so each change to it is followed by
 * notifyDataSetChanged. A successful post from the create screen takes the same reset-and-reload
 * path.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.JishujiaoliuAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJishujiaoliu extends BaseActivity {

	private MyPullToRefreshListView lvList;
	private EditText etContent;
	private JishujiaoliuAdapter adater;

	/**
	 * Rows are string maps shared with the adapter, so this list is changed in place and never
	 * replaced.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();

	/**
	 * Kept in step with the search box, trimmed, by the text watcher. It is sent with every list
	 * request, including refresh and load-more, so a typed but unsubmitted key still filters the
	 * next fetch.
	 */
	private String key = "";

	/**
	 * Next page to request; getList sends the current value and then increments it.
	 */
	int page = 1;
	/**
	 * One params object is reused for all list requests; each call overwrites page and key before
	 * posting.
	 */
	RequestParams params = new RequestParams();

	@Override
	public void undateUI(Message msg) {
	}

	/**
	 * An empty box only shows a toast; otherwise the list restarts from page 1 and is cleared when
	 * the reply arrives. The keyboard handler calls this with null, so v is not read.
	 */
	public void search(View v) {
		if (!TextUtil.checkIsInput(etContent)) {
			showToatWithShort("请输入要搜索的内容");
		} else {
			page = 1;
			getList(true);
		}
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_jishujiaoliu);
		etContent = getEditText(R.id.et_content);
		lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
		adater = new JishujiaoliuAdapter(getApplicationContext(), datas);
		
		lvList.setAdapter(adater);
		// Shows the refresh indicator before the first load; the request's onFinish hides it
		// again.
		lvList.setRefreshing();
		getList(true);
	}

	@Override
	public void regUIEvent() {
		// 搜索框内容发生变化时记录当前内容
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				key = s.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 软键盘的搜索事件
		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts both the IME send action and an Enter key event; event is null for plain
				// IME actions, hence the null check. Returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(null);
					return true;
				}
				return false;
			}
		});

		// 刷新和加载更多
		lvList.setListener(new MyPullToRefreshListView.onRefresh() {

			@Override
			public void refresh() {
				page = 1;
				getList(true);
			}

			@Override
			public void loadMore() {
				// Appends: page is not reset and isClear is false, so the next page's rows are
				// added after the current ones.
				getList(false);
			}
		});

		// 点击列表跳转详情页
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HashMap<String, String> data = (HashMap<String, String>) lvList
						.getRefreshableView().getItemAtPosition(position);
				Intent it = new Intent(ActivityJishujiaoliu.this, ActivityJishujiaoliuDetail.class);
				// Only id and url are passed to the detail screen; the other row fields stay here.
				it.putExtra("id", data.get("id"));
				it.putExtra("url", data.get("url"));
				startActivity(it);
			}
		});
	}

	// 获取技术交流列表
	private void getList(final boolean isClear) {

		// Post-increment: the request carries the value before the increment, e.g. page 1 is sent
		// and the field becomes 2.
		params.put("page", Integer.valueOf(page++));
		params.put("key",  key);

		HttpUtil.getClient().post("http://service.example:88/index.php/app/user//question/communication", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {

							// Clearing waits for a non-null reply, so the old rows stay visible
							// while the request is in flight and after a failure.
							if (isClear) {
								datas.clear();
								adater.notifyDataSetChanged();
							}
							try {
								Log.e("response", response.toString());
								// Status 1 means info is an array of rows; any other status puts a
								// message string in info, shown as a toast. optString turns
								// missing fields into empty strings.
								if (response.getInt("status") == 1) {
									// 正确返回
									JSONArray array=response.getJSONArray("info");
									for(int i=0;i<array.length();i++){
										JSONObject json=array.getJSONObject(i);
										HashMap<String, String> data=new HashMap<String, String>();
										data.put("id", json.optString("id"));
										data.put("title", json.optString("title"));
										data.put("username",json.optString("username"));
										data.put("status", json.optString("status"));
										data.put("userimg", json.optString("userimg"));
										data.put("time", json.optString("time"));
										data.put("url", json.optString("url"));
										data.put("count", json.optString("count"));
										// The server's likes field is stored under the key like.
										data.put("like", json.optString("likes"));
										data.put("content", json.optString("content"));
										
										datas.add(data);
									}
									adater.notifyDataSetChanged();

								} else {
									// 错误提示
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dimissProgressDialog();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the refresh indicator and the
						// progress dialog are closed on every path.
						lvList.onRefreshComplete();
						dimissProgressDialog();
					}
					
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(StrUtil.jiazai, true, "");
					}
				});
	}
	public void push(View v){
		// Request code 250 is the one onActivityResult checks.
		startActivityForResult(getIntent(ActivityFatie.class), 250);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the create screen triggers a reload, reset to page 1 and cleared, so
		// the new post shows in a fresh first page.
		if(requestCode==250&&resultCode==RESULT_OK){
			lvList.setRefreshing();
			page=1;
			getList(true);
		}
	}
}
