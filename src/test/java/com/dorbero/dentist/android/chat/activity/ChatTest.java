/*
 * Tests one-to-one chat and the conversation list under Robolectric, with every test starting
 * logged in as the clinic and with the clinic's chat account as the current chat user. The first
 * test switches the chat login to the patient and back, because the chat manager answers
 * getConversation for its current user only. Each list row is read as a Map through line, by the
 * keys "content", "dir" and "title".
 */
package com.dorbero.dentist.android.chat.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityMessage;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Chat with a patient, and my conversations. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		loginAsClinic();
		chatLogin("13900000001h");
	}

	/**
	 * Each adapter item is cast to a Map, so a row of any other type fails here with a
	 * ClassCastException rather than at the assertion.
	 */
	private static Object line(ListView list, int position, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
	}

	@Test
	public void chatSendsATextAndShowsTheReply() {
		Intent intent = new Intent().putExtra("userId", "13700000001u").putExtra("title", "李女士").putExtra("userHead", "");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("李女士", text(chat, R.id.tv_title));
		((EditText) chat.findViewById(R.id.et_chat)).setText("明天上午有空吗？");
		click(chat, "发送");
		ListView lines = (ListView) chat.findViewById(R.id.lv_chat);
		// The sent text is row 0 because no reply has arrived yet.
		assertEquals("明天上午有空吗？", line(lines, 0, "content"));

		// on the patient's phone it arrives unread, and the reply comes back to this chat
		chatLogin("13700000001u");
		EMConversation withClinic = EMChatManager.getInstance().getConversation("13900000001h");
		// The unread count is 1 because sending adds the message to the receiver's conversation
		// and raises its unread count by one.
		assertEquals(1, withClinic.getUnreadMsgCount());
		chatSend("13900000001h", "有空");
		chatLogin("13900000001h");
		// The reply arrives on a later main-thread task, so the test waits for the count to reach
		// 2, the sent row plus the reply.
		waitFor(() -> lines.getAdapter().getCount() == 2);
		assertEquals("有空", line(lines, 1, "content"));
		// The "dir" value left marks the row as received rather than sent.
		assertEquals("left", line(lines, 1, "dir"));
	}

	@Test
	public void myConversationsOpenTheChat() {
		chatSend("13700000001u", "您好");
		ActivityMessage screen = Robolectric.buildActivity(ActivityMessage.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		assertEquals("13700000001u", line(list, 0, "title"));
		assertEquals("您好", line(list, 0, "content"));
		list.performItemClick(null, 0, 0);
		Intent next = nextStarted(screen);
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13700000001u", next.getStringExtra("userId"));
	}
}
