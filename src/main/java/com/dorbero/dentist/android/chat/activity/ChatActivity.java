/*
 * Shows one conversation with the user named by the userId extra and sends text messages to them.
 * update rebuilds the message rows from the chat SDK's conversation and marks it read. It runs at
 * start, after each send, and when the new-message broadcast comes from this user. The receiver is
 * registered in onCreate and removed in onDestroy, and activityInstance points at the open chat
 * page in between.
 */
package com.dorbero.dentist.android.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.HuidaMessageAdapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 聊天：与一位用户（userId）的会话，显示消息、发送文字
 */
public class ChatActivity extends BaseActivity {
	/** 正在聊天的界面，新消息提醒时据此跳过当前对象 **/
	public static ChatActivity activityInstance;
	private String toChatUsername;
	private EMConversation conversation;
	private ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();
	private HuidaMessageAdapter adapter;
	private ListView lvChat;
	private EditText etChat;
	/**
	 * Formats each message time to the second in the device's default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 当前对象发来的消息在这里显示，不再往下传 **/
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages from the open partner are handled here; messages from anyone else pass
			// on to lower-priority receivers.
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				update();
				// Aborting the ordered broadcast stops receivers below this one's priority, so
				// they see nothing for messages already shown on this page.
				abortBroadcast();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		lvChat = (ListView) findViewById(R.id.lv_chat);
		etChat = (EditText) findViewById(R.id.et_chat);
		adapter = new HuidaMessageAdapter(this, messages);
		lvChat.setAdapter(adapter);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 5 puts this receiver ahead of lower-priority receivers of the same action,
		// which abortBroadcast relies on.
		filter.setPriority(5);
		registerReceiver(msgReceiver, filter);
		update();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/** 发送文字 **/
	public void send(View v) {
		// The text is trimmed, so a message of only spaces counts as empty and is refused.
		String text = etChat.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// The receipt is the partner's user name; update later compares senders against it to
		// place rows left or right.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				// The error callback may arrive off the UI thread, so the toast is posted to it.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The box is cleared and the list rebuilt without waiting for the send result; a failure
		// shows only as the toast.
		etChat.setText("");
		update();
	}

	/** 按会话重新列出消息，对方的在左边 **/
	private void update() {
		// Resetting the unread count on every rebuild keeps messages already on screen from
		// counting as unread.
		conversation.resetUnreadMsgCount();
		messages.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// A message counts as received only when its sender is the partner. Anything else is
			// drawn on the right as the user's own, with the avatar stored under image in
			// preferences, while the partner's avatar comes from the userHead extra.
			boolean received = toChatUsername.equals(message.getFrom());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dir", received ? "left" : "right");
			map.put("content", message.getBody().getMessage());
			map.put("time", sdf.format(new Date(message.getMsgTime())));
			map.put("image", received ? getIntent().getStringExtra("userHead") : PreferenceUtil.getStringValue(this, "image"));
			messages.add(map);
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last row so that the newest message is in view.
		lvChat.setSelection(messages.size() - 1);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that code checking activityInstance stops treating this closed page as the
		// open chat.
		activityInstance = null;
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(msgReceiver);
	}
}
