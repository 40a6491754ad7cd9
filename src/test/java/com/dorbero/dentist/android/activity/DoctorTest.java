/*
 * Drives the doctor-facing screens under Robolectric against the in-process Backend, with a doctor
 * logged in before each test. Each test builds an activity, seeds or clears records in
 * backend.store, acts through the UI helpers, then checks the next started Intent, the adapter
 * rows, the toast or the stored records. Conditions are polled with waitFor because the backend
 * answers after the action that asked. Holding backend.store's lock keeps an answer back, so a
 * test can act while a refresh is still pending.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.My_Information_GeRen_Activity;
import com.dorbero.dentist.android.add.activity.Treatment_Activity;
import com.dorbero.dentist.android.add.activity.ZhiLiaoZhong_Activity;
import com.dorbero.dentist.android.yiyongshangcheng.Activity_RenCaiZhaoPin;
import com.dorbero.dentist.android.add.activity.Case_Communication_Activity;
import com.dorbero.dentist.android.add.activity.Case_Communication_xq_Activity;
import com.dorbero.dentist.android.add.activity.GouMaiDeKeCheng_Activity;
import com.dorbero.dentist.android.add.activity.Hospital_List_Activity_new;
import com.dorbero.dentist.android.add.activity.KeChengXiangQing_Activity;
import com.dorbero.dentist.android.add.activity.MyAnswerActivity;
import com.dorbero.dentist.android.add.activity.ZaiXianPeiXun_Activity;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The doctor's home, my posts, my courses, and the A–Z clinic picker. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {
	/**
	 * Fresh backend per test, taken in setUp; tests read and write its store directly to seed data
	 * and check results.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Every test here starts with a doctor session; the chat test also logs in through the
		// launcher.
		loginAsDoctor();
	}

	@Test
	public void homeOpensTheDoctorsScreens() {
		// setup() takes the activity through create, start and resume, so its views and click
		// handlers exist before the menu is tapped.
		ActivityIndexForDoctor home = Robolectric.buildActivity(ActivityIndexForDoctor.class).setup().get();
		// The menu is opened once; each entry below is then tapped on the same home screen, and
		// nextStarted takes the intent that tap started.
		click(home, "菜单");
		// Each row pairs the visible label that is tapped with the activity class the tap must
		// start.
		Object[][] entries = { { "问答", ActivityYiwenjieda.class }, { "技术交流", Case_Communication_Activity.class },
				{ "在线培训", ZaiXianPeiXun_Activity.class }, { "人才招聘", Activity_RenCaiZhaoPin.class },
				{ "查看预约", ActivityChakanyuyueNew.class }, { "治疗中", ZhiLiaoZhong_Activity.class },
				{ "治疗完成", Treatment_Activity.class }, { "治疗跟踪", ActivityZhiliaozhong.class },
				{ "个人资料", InfomationForDoctor.class }, { "我的资料", My_Information_GeRen_Activity.class },
				{ "我的回答", MyAnswerActivity.class },
				{ "我的分享", My_share.class }, { "购买的课程", GouMaiDeKeCheng_Activity.class } };
		for (Object[] entry : entries) {
			click(home, (String) entry[0]);
			Intent next = nextStarted(home);
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			// Two entries also carry an extra: the reservation view gets biaoshi "1" and the Q&A
			// screen gets type "2".
			if (entry[0].equals("查看预约")) {
				assertEquals("1", next.getStringExtra("biaoshi"));
			}
			if (entry[0].equals("问答")) {
				assertEquals("2", next.getStringExtra("type"));
			}
		}
	}

	@Test
	public void doctorLoggedInFromTheLauncherChatsWithAPatient() {
		Intent home = logIn("医生登录", "13800000001", "123456");
		Robolectric.buildActivity(ActivityIndexForDoctor.class, home).setup();
		// Polls until the chat service accepts the doctor's nickname, so the message below is sent
		// from a ready chat session.
		waitFor(() -> EMChatManager.getInstance().updateCurrentUserNick("张医生"));
		// The patient's chat id is the phone number with a u suffix; the conversation lookup below
		// finds the doctor under the login phone with a d suffix.
		Intent consult = new Intent().putExtra("userId", "13700000031u").putExtra("title", "小李").putExtra("userHead", "");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, consult).setup().get();
		((EditText) chat.findViewById(R.id.et_chat)).setText("复诊请提前一天预约");
		click(chat, "发送");
		// Switches the chat session to the patient, so the message is checked from the receiving
		// side.
		chatLogin("13700000031u");
		EMConversation withDoctor = EMChatManager.getInstance().getConversation("13800000001d");
		// Exactly one unread message shows the send arrived once; its body must match the typed
		// text.
		waitFor(() -> withDoctor.getUnreadMsgCount() == 1);
		assertEquals("复诊请提前一天预约", withDoctor.getLastMessage().getBody().getMessage());
	}

	@Test
	public void mySharedPostsListOnlyMineAndOpenOne() throws Exception {
		// Both posts share uid "1" but differ in type, and only the type "1" post may be listed,
		// so the screen filters on type as well as uid.
		for (String type : new String[] { "1", "2" }) {
			backend.store.insert("ties", new JSONObject().put("uid", "1").put("type", type).put("username", "作者" + type)
					.put("userimg", "").put("userphone", "").put("content", "病例" + type).put("image", new JSONArray())
					.put("views", 0));
		}
		My_share screen = Robolectric.buildActivity(My_share.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_a_week);
		// The adapter is set only after the backend answers, so it is awaited before any count is
		// read.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("我的分享", text(screen, R.id.tv_mall));
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row, so its text can be read without the
		// list laying out children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("病例1", ((TextView) row.findViewById(R.id.tv_jl_content)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent next = nextStarted(screen);
		assertEquals(Case_Communication_xq_Activity.class.getName(), next.getComponent().getClassName());
		// The detail screen receives the post's stored id in the uid extra, not the author's uid.
		assertEquals(backend.store.find("ties", "type", "1").getString("id"), next.getStringExtra("uid"));
	}

	@Test
	public void mySharedPostsStayWhileARefreshIsAnswered() throws Exception {
		// Post template: the first insert uses a copy of it, and the second insert, made while the
		// refresh is pending, uses the template itself.
		JSONObject post = new JSONObject().put("uid", "1").put("type", "1").put("username", "作者").put("userimg", "")
				.put("userphone", "").put("content", "病例").put("image", new JSONArray()).put("views", 0);
		String first = backend.store.insert("ties", new JSONObject(post.toString())).getString("id");
		My_share screen = Robolectric.buildActivity(My_share.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_a_week);
		waitFor(() -> list.getAdapter() != null);
		// While the store's lock is held the backend cannot answer the pull refresh, so the tap
		// and the second insert both happen with that refresh in flight.
		synchronized (backend.store) {
			pull(screen.findViewById(R.id.sc_ms), false);
			list.performItemClick(list.getChildAt(0), 0, 0);
			backend.store.insert("ties", post);
		}
		// The tapped row still opens the first post, so the pending refresh left the old rows in
		// place; once its answer lands the list holds both posts.
		assertEquals(first, nextStarted(screen).getStringExtra("uid"));
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void myCoursesOpenDialAndDelete() throws Exception {
		// Two purchased-course orders for the logged-in doctor, for course ids 1 and 2.
		for (String cid : new String[] { "1", "2" }) {
			backend.store.insert("course_orders", new JSONObject().put("cid", cid).put("buyer", "doctor 1")
					.put("money", "0.00").put("pay", "1").put("status_name", "已购买").put("orderid", "KC" + cid));
		}
		GouMaiDeKeCheng_Activity screen = Robolectric.buildActivity(GouMaiDeKeCheng_Activity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_kecheng)).getRefreshableView();
		// The pull-to-refresh list counts two entries besides the data, so two orders give 4 and
		// the first order sits at position 1.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		View row = list.getAdapter().getView(1, null, list);
		// Title and teacher line come from course 1's record in the backend, since the order
		// itself holds only the cid.
		assertEquals("种植基础入门", ((TextView) row.findViewById(R.id.tv_gm_title)).getText().toString());
		assertEquals("李教授(仁爱口腔诊所)", ((TextView) row.findViewById(R.id.tv_name_hospital)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent next = nextStarted(screen);
		assertEquals(KeChengXiangQing_Activity.class.getName(), next.getComponent().getClassName());
		// The course detail receives the course id (cid "1"), not the order id.
		assertEquals("1", next.getStringExtra("id"));

		// The row's two buttons: one dials the course's contact number, the other deletes this
		// order.
		row.findViewById(R.id.tv_green_lookcode).performClick();
		assertEquals(Intent.ACTION_DIAL, (next = nextStarted(screen)).getAction());
		assertEquals("tel:400-800-1001", next.getDataString());
		row.findViewById(R.id.tv_delect).performClick();
		waitFor(() -> "删除成功!".equals(toast()));
		// After deleting the cid 1 order, one data row plus the two extra entries remain, and the
		// store keeps only the cid "2" order.
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("2", backend.store.table("course_orders").get(0).getString("cid"));
		assertEquals(1, backend.store.table("course_orders").size());
	}

	@Test
	public void myCoursesRefreshedEmptyShowsNoRows() throws Exception {
		backend.store.insert("course_orders", new JSONObject().put("cid", "1").put("buyer", "doctor 1")
				.put("money", "0.00").put("pay", "1").put("status_name", "已购买").put("orderid", "KC1"));
		GouMaiDeKeCheng_Activity screen = Robolectric.buildActivity(GouMaiDeKeCheng_Activity.class).setup().get();
		PullToRefreshListView pulled = (PullToRefreshListView) screen.findViewById(R.id.list_kecheng);
		ListView list = pulled.getRefreshableView();
		// One order gives 1 data row plus the two extra entries once the first load is done.
		waitFor(() -> list.getCount() == 1 + 2);
		// The table is emptied directly, so the refresh finds nothing.
		backend.store.table("course_orders").clear();
		pull(pulled, false);
		// Right after the pull the list already shows no data rows, and it still shows none once
		// the empty answer's toast appears.
		assertEquals(0 + 2, list.getCount());
		waitFor(() -> "已经没有数据了".equals(toast()));
		assertEquals(0 + 2, list.getCount());
	}

	@Test
	public void clinicPickerSortsByLetterSearchesAndReturnsThePick() throws Exception {
		// Two clinics join the one the backend already holds, giving three rows.
		backend.store.insert("hospitals", new JSONObject().put("hid", "2").put("hospitalname", "北京口腔医院"));
		backend.store.insert("hospitals", new JSONObject().put("hid", "3").put("hospitalname", "7号诊所"));
		Hospital_List_Activity_new picker = Robolectric.buildActivity(Hospital_List_Activity_new.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Expected order: names are filed under their initial letter, with a name starting with a
		// digit under # ahead of the letters; 北京 goes under B and 仁爱 under R.
		String[][] shown = { { "#", "7号诊所" }, { "B", "北京口腔医院" }, { "R", "仁爱口腔诊所" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.tv_sort_letter)).getText().toString());
			assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.tv_sort_name)).getText().toString());
		}

		((EditText) picker.findViewById(R.id.query)).setText("北京");
		// Typing in the query field filters the list down to the single matching clinic.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The pick returns result code 100 with an id extra made of the clinic name, a dash and
		// its hid, 2 here.
		assertEquals(100, shadowOf(picker).getResultCode());
		assertEquals("北京口腔医院-2", shadowOf(picker).getResultIntent().getStringExtra("id"));
	}
}
