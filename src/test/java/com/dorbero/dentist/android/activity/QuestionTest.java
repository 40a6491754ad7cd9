/*
 * Drives the question screens under Robolectric against the backend from backend(), whose store
 * each test seeds or reads directly. list unwraps the pull-to-refresh view, so adapter counts
 * include that view's extra rows. detail opens one question the way the questions list does and
 * waits for its thread. Answer tests check three places: the thread's rows, the toast and the
 * asker's chat conversation. The notice test switches the chat login between the two accounts, so
 * the order of its chatLogin calls matters.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.MyAnswerActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/** Patient questions, answering one, my answers, its images, new-message notices. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
	/**
	 * Rebuilt in setUp for every test, so records one test puts in its store are not seen by the
	 * next.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
	}

	private static ListView list(android.app.Activity screen) {
		// Positions in this adapter include the rows the pull-to-refresh list adds around the
		// data, which is why the tests add a constant to each expected count.
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/** The question's detail, as the list opens it; waits for its thread (behind two header rows). */
	private static ActivityYinwenjiadaDetail detail(String id, int lines) {
		Intent intent = new Intent().putExtra("id", id).putExtra("type", "1");
		ActivityYinwenjiadaDetail screen = Robolectric.buildActivity(ActivityYinwenjiadaDetail.class, intent).setup().get();
		// The wait ends when the count reaches lines + 3 and the content view is shown: 4 rows for
		// question 1 with its one seeded reply, and 3 for the closed question 2, which has none.
		waitFor(() -> list(screen).getAdapter().getCount() == lines + 3 && screen.findViewById(R.id.tv_content).isShown());
		return screen;
	}

	@Test
	public void questionsListOpensADetail() {
		loginAsClinic();
		ActivityYiwenjieda screen = Robolectric
				.buildActivity(ActivityYiwenjieda.class, new Intent().putExtra("type", "1")).setup().get();
		// Two seeded questions plus the two added rows; position 1 is therefore the first
		// question.
		waitFor(() -> list(screen).getAdapter().getCount() == 2 + 2);
		View row = list(screen).getAdapter().getView(1, null, list(screen));
		assertEquals("李女士", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
		// The click on position 1 must open the detail for question "1" with type "1", the same
		// pair that detail() sends.
		list(screen).performItemClick(row, 1, 1);
		Intent next = nextStarted(screen);
		assertEquals(ActivityYinwenjiadaDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void answerShowsInTheThreadAndGoesToTheAsker() throws Exception {
		loginAsClinic();
		// The clinic is logged into chat before sending, because the answer must also reach the
		// asker's conversation checked below.
		chatLogin("13900000001h");
		ActivityYinwenjiadaDetail screen = detail("1", 1);
		assertEquals("李女士", text(screen, R.id.tv_title));
		// Sending while the box is still empty only raises a toast and adds no row.
		click(screen, "发送");
		assertEquals("请输入内容", toast());

		((EditText) screen.findViewById(R.id.et_comment)).setText("建议尽快做根管治疗");
		click(screen, "发送");
		// The thread grows from 4 to 5 rows: positions 0 and 1 are headers and 2 is the seeded
		// reply, so the new answer sits at 3.
		waitFor(() -> list(screen).getAdapter().getCount() == 2 + 3);
		assertEquals("建议尽快做根管治疗", ((Map<?, ?>) list(screen).getAdapter().getItem(3)).get("content"));
		assertEquals("发表成功", toast());
		EMConversation asker = EMChatManager.getInstance().getConversation("13700000001u");
		waitFor(() -> asker.getMsgCount() == 1);
		assertEquals("建议尽快做根管治疗", asker.getLastMessage().getBody().getMessage());
		// The chat message carries the question id under "aid", which ties it back to question 1.
		assertEquals("1", asker.getLastMessage().getStringAttribute("aid"));
	}

	@Test
	public void closedQuestionTakesNoAnswer() {
		loginAsClinic();
		ActivityYinwenjiadaDetail screen = detail("2", 0);
		EditText input = (EditText) screen.findViewById(R.id.et_comment);
		// A closed question disables the input and shows its notice as the hint instead of taking
		// text.
		assertFalse(input.isEnabled());
		assertEquals("问题已结束", input.getHint().toString());
	}

	@Test
	public void myAnswersListTheAnsweredQuestion() {
		loginAsDoctor();
		ActivityYinwenjiadaDetail detail = detail("1", 1);
		((EditText) detail.findViewById(R.id.et_comment)).setText("先拍片看看");
		click(detail, "发送");
		waitFor(() -> list(detail).getAdapter().getCount() == 2 + 3);

		MyAnswerActivity screen = Robolectric.buildActivity(MyAnswerActivity.class).setup().get();
		// One answered question plus the two added rows makes 3.
		waitFor(() -> list(screen).getAdapter().getCount() == 1 + 2);
		assertEquals("我的回答", text(screen, R.id.tv_title));
		list(screen).performItemClick(null, 1, 1);
		Intent next = nextStarted(screen);
		assertEquals("1", next.getStringExtra("id"));
		// Opened from my answers, the detail gets type "2" rather than the "1" that the questions
		// list sends.
		assertEquals("2", next.getStringExtra("type"));
	}

	@Test
	public void questionImageOpensFullScreen() throws Exception {
		// The uploaded png's URL becomes question 1's only image, so the grid must show exactly
		// one cell.
		String url = backend.store.saveUpload(png());
		backend.store.find("questions", "id", "1").put("image", new JSONArray().put(url));
		ActivityYinwenjiadaDetail screen = detail("1", 1);
		GridView grid = (GridView) screen.findViewById(R.id.gv_images);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent next = nextStarted(screen);
		assertEquals(url, next.getStringExtra("url"));

		ActivityShowImage image = Robolectric.buildActivity(ActivityShowImage.class, next).setup().get();
		waitFor(() -> ((ImageView) image.findViewById(R.id.image)).getDrawable() != null);
		// Once the image has a drawable, the loading view must be gone.
		assertEquals(View.GONE, image.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void askersReplyRaisesANoticeAndAnUnreadConversation() {
		loginAsClinic();
		chatLogin("13900000001h");
		detail("1", 1);
		ActivityMessage messages = Robolectric.buildActivity(ActivityMessage.class).setup().get();

		// the asker replies from their phone; then the clinic's phone is the one in use again
		chatLogin("13700000001u");
		// The reply carries the question id under "aid", together with an "IsReaust" attribute set
		// to "1".
		chatSend("13900000001h", "好的，明天去诊所", "IsReaust", "1", "aid", "1");
		chatLogin("13900000001h");

		NotificationManager notices = (NotificationManager) messages.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notice must be raised for the single reply.
		waitFor(() -> shadowOf(notices).size() == 1);
		// the system takes a notice only with a small icon
		assertNotEquals(0, shadowOf(notices).getAllNotifications().get(0).icon);
		ListView conversations = (ListView) messages.findViewById(R.id.lv_list);
		// The conversation row's title adds the unread count to the asker's chat name; here it is
		// one message.
		assertEquals("13700000001u（1条未读）", ((Map<?, ?>) conversations.getAdapter().getItem(0)).get("title"));
	}
}
