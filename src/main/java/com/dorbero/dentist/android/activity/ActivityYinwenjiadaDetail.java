/*
 * Shows one question with its images and its thread of answers, lets the user post a reply, and
 * reloads the thread when a matching chat message arrives. initUI builds a hidden header view for
 * the question and puts it above the pull-to-refresh list. If the intent has an "id" extra, it
 * calls getList. getList posts that id, fills the header and image grid, and rebuilds the shared
 * messages list that the adapter reads. It also records object_id and objectUserName from answers
 * not written by the question's author. send checks the input and calls number_list, which posts
 * the reply, reloads through getList and, once a counterpart name is known, sends the text through
 * SendMsgutil. inithuanxin registers the new-message receiver, and onDestroy unregisters it.
 */
package com.dorbero.dentist.android.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.HuidaMessageAdapter;
import com.dorbero.dentist.android.adapter.ShowImageAdapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.dorbero.dentist.android.util.DateUtil;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.SendMsgutil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.CircleImageView;
import com.dorbero.dentist.android.view.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYinwenjiadaDetail extends BaseActivity {
	PullToRefreshListView lvMessage;
	HuidaMessageAdapter adapter;
	ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
	CircleImageView userHead;
	TextView tvUserName, tvContent, tvTime;
	/**
	 * Parses the server's "time" string. If the text does not match this pattern, getList shows
	 * the raw string instead of a relative time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
	/**
	 * Set in getList from each answer not written by the question's author, so the last such
	 * answer wins. number_list uses them as the recipient of the chat copy of a reply.
	 */
	String object_id;
	String objectUserName;
	String aid;
	/**
	 * Read from the intent in initUI and sent unchanged as the "type" field of every reply
	 * request.
	 */
	String type;
	EditText etComment;
	private View detail;// 头部视图
	MyGridView gvImages;
	private TextView tv_imgcount;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_yiwenjieda_detail);
		type = getIntent().getStringExtra("type");
		etComment = (EditText) findViewById(R.id.et_comment);
		// Inflated with no parent and kept hidden until getList succeeds, so empty header fields
		// are never shown.
		detail = inflater.inflate(R.layout.list_item_yiwenjieda, null);
		aq.id(detail).visibility(View.GONE);
		userHead = (CircleImageView) detail.findViewById(R.id.iv_user_head);
		tvUserName = (TextView) detail.findViewById(R.id.tv_nickname);
		tvContent = (TextView) detail.findViewById(R.id.tv_content);
		tvTime = (TextView) detail.findViewById(R.id.tv_time);
		gvImages = (MyGridView)detail.findViewById(R.id.gv_images);
		tv_imgcount = (TextView)detail.findViewById(R.id.tv_imgcount);
		lvMessage = (PullToRefreshListView) findViewById(R.id.lv_list);
		// The header is added before setAdapter, which older ListView versions require.
		lvMessage.getRefreshableView().addHeaderView(detail);
		// The adapter holds the messages list itself, so getList edits that same list and then
		// calls notifyDataSetChanged instead of building a new adapter.
		adapter = new HuidaMessageAdapter(getApplicationContext(), messages);
		lvMessage.setAdapter(adapter);
		// With no id nothing is fetched, and send refuses to post.
		if (getIntent().getStringExtra("id") != null) {
			showProgressDialog(StrUtil.jiazai, true, "");
			getList(getIntent().getStringExtra("id"));
		}
		inithuanxin();
	}

	@Override
	public void regUIEvent() {
		// A pull re-fetches the whole question; getList clears and rebuilds the thread rather than
		// appending to it.
		lvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getList(getIntent().getStringExtra("id"));
			}

		});
	}

	public void send(View v) {
		if (getIntent().getStringExtra("id") == null) {
			showToatWithShort("数据错误，无法评论");
		} else {
			if (!TextUtil.checkIsInput(etComment)) {
				showToatWithShort("请输入内容");
			} else {
				number_list();
			}
		}
	}

	/**
	 * Posts the question id, the user id stored under "sid", the typed text and type. On status 1
	 * it reloads the thread; the success toast appears only when a chat copy is also sent.
	 */
	private void number_list() {
		RequestParams params = new RequestParams();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("uid", PreferenceUtil.getStringValue(getApplicationContext(), "sid"));
		params.put("content", TextUtil.getEditText(etComment));
		params.put("type", type);
		HttpUtil.getClient().post("http://clinic-api.example:88/index.php/app//doctor/question_answer", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					try {
						if (response.getInt("status") == 1) {
							// getList is asynchronous and clears etComment only in its own
							// callback, so the text read just below is still the reply that was
							// posted.
							getList(getIntent().getStringExtra("id"));

							// objectUserName is set only after a loaded thread contained an answer
							// from someone other than the author. Before that, no chat message or
							// toast follows a successful post.
							if (objectUserName != null && !objectUserName.equals("")) {
								SendMsgutil.sendText(TextUtil.getEditText(etComment), SendMsgutil.getMap(object_id, objectUserName, context, getIntent().getStringExtra("id")));
								showToatWithShort("发表成功");
							}

						} else {
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToatWithShort("JSONException:" + e.toString());
					}
				}

			}
		});
	}

	/**
	 * Uses three callbacks: success, failure and finish all end the pull-to-refresh state, and
	 * onFinish also closes the progress dialog opened in initUI.
	 */
	private void getList(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.getClient().post("http://clinic-api.example:88/index.php/app//doctor/d_question_one", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				lvMessage.onRefreshComplete();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
				lvMessage.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				lvMessage.onRefreshComplete();
				if (response != null) {
					// Emptied on every non-null response, before the status is checked, so each
					// load rebuilds the thread from scratch.
					messages.clear();
					try {
						if (response.getInt("status") == 1) {
							JSONObject info = response.getJSONObject("info");
							// Starts as the server string. It is replaced by a relative distance
							// to now only if parsing succeeds; a ParseException leaves the raw
							// text.
							String addtime = info.getString("time");
							try {
								addtime = DateUtil.twoDateDistance2(sdf.parse(info.getString("time")), DateUtil.getCurrentDate());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							tvTime.setText(addtime);
							tvContent.setText(info.getString("content"));
							ImageUtil.loadImageByURL(info.getString("userimage"), userHead, R.drawable.image_group_qzl, R.drawable.image_group_qzl, 80, 80, context);
							tvUserName.setText(info.getString("username"));
							aq.id(R.id.tv_title).text(info.getString("username"));
							tv_imgcount.setText(info.optString("count")+"张图片");
							lvMessage.scrollTo(0, 0);
							// If "count" is not numeric, the NumberFormatException leaves 0 and
							// the grid is not filled. For example, "3" becomes 3 and the images
							// load, while "" stays 0.
							int count = 0;
							try {
								count = Integer.parseInt(info.getString("count"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (count > 0) {
								try {
									// "image" holds a JSON array encoded as a string, so it is
									// parsed separately. Each element is wrapped as a map under
									// "url", the shape ShowImageAdapter receives.
									JSONArray ja = new JSONArray(info.getString("image"));
									if (ja != null && ja.length() > 0) {
										final ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
										for (int i = 0; i < ja.length(); i++) {
											HashMap<String, String> img = new HashMap<String, String>();
											img.put("url", ja.getString(i));
										
											images.add(img);
										}
										ShowImageAdapter adapter = new ShowImageAdapter(ActivityYinwenjiadaDetail.this,images);
										gvImages.setAdapter(adapter);
										gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// images is final so this listener can map the
												// tapped position back to its URL for the
												// full-screen viewer.
												startActivity(getIntent(ActivityShowImage.class).putExtra("url", images.get(position).get("url")));
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							aq.id(detail).visibility(View.VISIBLE);
							// A question with status "1" disables the send button and input and
							// changes the hint. Nothing here re-enables them for other statuses.
							if (info.getString("status").equals("1")) {
								aq.id(R.id.btn_search).enabled(false);
								aq.id(R.id.et_comment).enabled(false);
								etComment.setHint("问题已结束");
							}
							// The question author's id. Answers whose "fid" equals it are shown on
							// the left; all others are shown on the right and update the reply
							// recipient.
							String aid = info.getString("aid");
							JSONArray answer = null;
							// A missing or malformed "answer" leaves the array null. The thread
							// then stays empty and the input is not cleared.
							try {
								answer = new JSONArray(info.getString("answer"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (answer != null) {
								for (int i = 0; i < answer.length(); i++) {
									JSONObject tempJson = answer.getJSONObject(i);
									HashMap<String, String> tempMap = new HashMap<String, String>();
									// Example: with aid "12", an answer with fid "12" gets dir
									// "left"; one with fid "30" gets dir "right", and object_id
									// becomes its phone followed by "u".
									if(tempJson.getString("fid").equals(aid)){
										// 接收消息的人
										tempMap.put("dir", "left");
									} else {
										// 发送消息的人
										object_id = tempJson.getString("phone") + "u";
										objectUserName = tempJson.getString("fname");
										tempMap.put("dir", "right");
									}
									tempMap.put("content", tempJson.getString("content"));
									tempMap.put("time", tempJson.getString("time"));
									tempMap.put("fname", tempJson.getString("fname"));
									tempMap.put("image", tempJson.getString("fimage"));
									messages.add(tempMap);
								}
								adapter.notifyDataSetChanged();
								// 跳到底部
								lvMessage.getRefreshableView().setSelection(messages.size() - 1);
								// Runs after every load that has an answer array, including the
								// reload that follows a successful post, which clears the posted
								// text.
								etComment.setText("");
							}
						} else {
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("JSONException", "JSONException:" + e.toString());
						// Any JSON error in the response or in an answer item shows this toast and
						// closes the dialog.
						showToatWithShort("没有数据了");
						dimissProgressDialog();
					}
				}

			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	private NewMessageBroadcastReceiver msgReceiver;
	private static NotificationManager nManager;
	private static final int ID = 2;

	/**
	 * Registers the receiver for the chat manager's new-message broadcast action. onDestroy must
	 * unregister it, or the registration outlives the activity.
	 */
	public void inithuanxin() {
		// 注册新消息的广播接收者
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// The priority places this receiver ahead of lower-priority receivers of the ordered
		// broadcast, which abortBroadcast below then stops.
		intentFilter.setPriority(4);
		registerReceiver(msgReceiver, intentFilter);

	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			// The full message is fetched by id from the chat manager; the broadcast itself
			// carries only the sender and id.
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 正在与该对象聊天时不处理
			if (ChatActivity.activityInstance != null) {
				// For group chats the message's target is compared with the open chat; otherwise
				// the sender is. A match returns before abortBroadcast, so the open chat screen
				// still receives the broadcast.
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance.getToChatUsername())) {
						return;
					}
				}
			}
			try {
				// Only messages marked "IsReaust" "1" whose "aid" equals this question's id
				// trigger a reload. A missing attribute throws EaseMobException, which is
				// swallowed, so such messages still reach the notice and abort below.
				if (message.getStringAttribute("IsReaust").equals("1")) {
					if (getIntent().getStringExtra("id").equals(message.getStringAttribute("aid"))) {
						getList(getIntent().getStringExtra("id"));
					}
				}
			} catch (EaseMobException e) {

			}

			// 拦截广播，不再继续传递
			SendMsgutil.SetNotice(context);
			// Stops the ordered broadcast from reaching lower-priority receivers for every message
			// not skipped above.
			abortBroadcast();

			// 消息提示，刷新消息列表
			if (ActivityMessage.instance != null) {
				// Lets the message-list screen refresh, if one exists, since the broadcast no
				// longer reaches other receivers.
				ActivityMessage.instance.update();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting it to null after unregistering keeps a second onDestroy pass from unregistering
		// twice.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

	/**
	 * True when the stored "login" value equals 1.
	 */
	private boolean IsDoc() {
		return PreferenceUtil.getIntValue(ActivityYinwenjiadaDetail.this, "login") == 1;
	}
	InputMethodManager inputMethodManager;
}
