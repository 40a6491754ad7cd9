/*
 * Covers the older reservation screens and the older tech-exchange forum with a doctor logged in,
 * reusing the list helpers from the clinic tests. The reservation test checks a list that stays
 * empty without a toast, the detail's chat and record buttons, and a record form whose submit is
 * refused with 请先登录. The forum tests post, search, comment, like and share, checking toasts, list
 * rows and the share intent.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static com.dorbero.dentist.android.activity.OldClinicTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.Case_Communication_Activity;
import com.dorbero.dentist.android.chat.activity.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The old reservation screens (their blanked strings kept) and the old tech-exchange forum. */
@RunWith(RobolectricTestRunner.class)
public class OldReservationForumTest {
	/**
	 * Fresh backend per test, also used to add forum posts and comments directly.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		loginAsDoctor();
	}

	@Test
	public void reservationDetailChatAndMedicalRecord() {
		// the list posts to a blanked address, which the client refuses: it stays empty
		ActivityChakanyuyue list = Robolectric.buildActivity(ActivityChakanyuyue.class).setup().get();
		// Runs pending work, so the list's request has settled before its count is read.
		idle();
		// Only the two non-data entries remain, and no toast was raised.
		assertEquals(2, rows(list).getAdapter().getCount());
		assertNull(toast());

		// TYPE_DOCTOR opens the doctor's view of reservation 1.
		Intent intent = new Intent().putExtra("id", "1").putExtra("type", ActivityYuyuexiangxi.TYPE_DOCTOR);
		ActivityYuyuexiangxi detail = Robolectric.buildActivity(ActivityYuyuexiangxi.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.name).equals("李明"));
		assertEquals("09:3018", text(detail, R.id.time));
		assertEquals("张医生", text(detail, R.id.doctor));
		click(detail, "在线交流");
		Intent chat = nextStarted(detail);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat targets the patient's chat id, the phone number with a u suffix.
		assertEquals("13700000031u", chat.getStringExtra("userId"));

		click(detail, "补充病历");
		Intent next = nextStarted(detail);
		// The record form receives the reservation id as rid.
		assertEquals("1", next.getStringExtra("rid"));
		ActivityBuchong record = Robolectric.buildActivity(ActivityBuchong.class, next).setup().get();
		click(record, "提交");
		assertEquals("", toast());
		((EditText) record.findViewById(R.id.et_content)).setText("拔除智齿");
		click(record, "提交");
		// its blanked names and preference key send no doctor and no reservation
		waitFor(() -> "请先登录".equals(toast()));
		// The form stays open after the refusal.
		assertFalse(record.isFinishing());
	}

	@Test
	public void newPostThenSearch() throws Exception {
		Case_Communication_Activity posts = Robolectric.buildActivity(Case_Communication_Activity.class).setup().get();
		// The forum starts with no posts and says so in a toast.
		waitFor(() -> "没有数据！".equals(toast()));
		click(posts, "搜索");
		ActivityJishujiaoliu list = Robolectric.buildActivity(ActivityJishujiaoliu.class, nextStarted(posts)).setup().get();
		ListView rows = rows(list);
		click(list, "搜索");
		// An empty search is refused.
		assertEquals("请输入要搜索的内容", toast());
		click(list, "发帖");
		Intent push = nextStarted(list);
		ActivityFatie post = Robolectric.buildActivity(ActivityFatie.class, push).setup().get();
		click(post, "发布");
		// A post without a title is refused.
		assertEquals("请输入标题", toast());
		((EditText) post.findViewById(R.id.et_title)).setText("隐形矫治经验");
		((EditText) post.findViewById(R.id.et_content)).setText("附着体的位置很关键");
		click(post, "发布");
		waitFor(() -> post.isFinishing());
		assertEquals("发布成功", toast());
		// Returning the post screen's result makes the search list reload with the new post.
		shadowOf(list).receiveResult(push, shadowOf(post).getResultCode(), null);
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		assertEquals("隐形矫治经验", rowText(rows, 1, R.id.tv_title));

		// A second post whose title and content lack the query, so the search must leave it out.
		backend.store.insert("ties", new JSONObject().put("uid", "1").put("type", "2").put("title", "种植导板").put("content", "")
				.put("image", new JSONArray()).put("views", 0));
		((EditText) list.findViewById(R.id.et_content)).setText("矫治");
		click(list, "搜索");
		// Searching 矫治 keeps only the post whose title contains it.
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2 && rowText(rows, 1, R.id.tv_title).equals("隐形矫治经验"));
	}

	@Test
	public void postCommentLikeAndShare() throws Exception {
		String id = backend.store.insert("ties", new JSONObject().put("uid", "1").put("type", "2").put("username", "仁爱口腔诊所")
				.put("userimg", "").put("userphone", "").put("title", "种植导板").put("content", "导板让定位更准")
				.put("image", new JSONArray()).put("views", 0)).getString("id");
		backend.store.insert("tie_comments", new JSONObject().put("tie", id).put("uid", "1").put("type", "2")
				.put("parent_id", "0").put("nick", "仁爱口腔诊所").put("msg", "欢迎讨论"));
		// The url extra is empty; the post is loaded by its id.
		Intent intent = new Intent().putExtra("id", id).putExtra("url", "");
		ActivityJishujiaoliuDetail detail = Robolectric.buildActivity(ActivityJishujiaoliuDetail.class, intent).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
		// Both the title and the single stored comment must load before checking.
		waitFor(() -> text(detail, R.id.tv_title).equals("种植导板") && comments.getAdapter().getCount() == 1);
		assertEquals("仁爱口腔诊所", rowText(comments, 0, R.id.tv_title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.center).getVisibility());

		click(detail, "评论");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty comment is refused, and the dialog stays open for a second try.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入内容", toast());
		((EditText) dialog.findViewById(R.id.et_content)).setText("学习了");
		dialog.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("评论成功", toast());
		// The new comment is listed first, under the commenting doctor's name.
		assertEquals("张医生", rowText(comments, 0, R.id.tv_title));
		assertEquals("学习了", rowText(comments, 0, R.id.tv_content));

		click(detail, "赞");
		waitFor(() -> "赞成功".equals(toast()));
		click(detail, "赞");
		// A second like on the same post is refused.
		waitFor(() -> "您已经赞过了".equals(toast()));

		click(detail, "分享");
		findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
		// The started intent is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
		Intent send = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title, a newline, then the content.
		assertEquals("种植导板\n导板让定位更准", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
