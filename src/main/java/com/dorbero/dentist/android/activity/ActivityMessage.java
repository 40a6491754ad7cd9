/*
 * Lists chat conversations that hold at least one message, each row showing the peer's name, the
 * unread count if any, and the last message text. Tapping a row opens the chat screen with that
 * peer. update rebuilds the rows; onResume calls it, and other code can call it through the static
 * instance, which initUI sets and onDestroy clears.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消息：与各用户的会话及未读条数，点开进入聊天
 */
public class ActivityMessage extends BaseActivity {
	/** 打开中的消息界面，新消息到达时由接收者刷新 **/
	public static ActivityMessage instance;
	private ListView lvList;
	/**
	 * Rows with keys userId, title and content; the adapter holds this same list, so update clears
	 * and refills it in place instead of replacing it.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_message);
		setTitle("我的消息");
		instance = this;
		lvList = getListView(R.id.lv_list);
		adapter = new SimpleAdapter(this, datas, android.R.layout.simple_list_item_2, new String[] { "title",
				"content" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lvList.setAdapter(adapter);
	}

	@Override
	public void regUIEvent() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The peer id doubles as the chat title, and the head image is passed empty.
				String userId = datas.get(position).get("userId");
				startActivity(getIntent(ChatActivity.class).putExtra("userId", userId).putExtra("title", userId)
						.putExtra("userHead", ""));
			}
		});
	}

	/** 重新列出会话 **/
	public void update() {
		datas.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no messages are skipped, so every row has a last message to show.
			if (conversation.getMsgCount() > 0) {
				HashMap<String, String> data = new HashMap<String, String>();
				int unread = conversation.getUnreadMsgCount();
				data.put("userId", conversation.getUserName());
				// E.g. user alice with 3 unread becomes alice（3条未读）; with 0 unread the title is
				// just alice.
				data.put("title", conversation.getUserName() + (unread > 0 ? "（" + unread + "条未读）" : ""));
				data.put("content", conversation.getLastMessage().getBody().getMessage());
				datas.add(data);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		update();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
