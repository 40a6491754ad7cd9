/*
 * Drives the post screens under Robolectric against a backend whose store each test seeds and
 * reads directly. Each test starts from a fresh backend and a doctor login made in setUp. It then
 * builds the list, publish or detail activity, acts on its views, and polls with waitFor until the
 * asynchronous answer has reached the screen. Activities a screen launches are read back with
 * nextStarted and built from that same intent. Results come back through receiveResult, so start,
 * build and result follow the order the platform would use.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** Case-communication posts: publish, browse, read, like, comment and reply. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	/**
	 * Set fresh in setUp for every test; its store is where fixtures go in and where saved rows
	 * are read back.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Every screen here is used as the logged-in doctor, whose name is the one expected on
		// published posts, new comments and replies.
		loginAsDoctor();
	}

	/** A post by another doctor (uid 2), with one photo and one comment. */
	private Case_Communication_xq_Activity postByAnotherDoctor() throws Exception {
		return postByAnotherDoctor("李医生");
	}

	/** The same post, its comment by one of this name, or none when the name is null. */
	private Case_Communication_xq_Activity postByAnotherDoctor(String commenter) throws Exception {
		// The insert gives back the stored row, and its generated id keys both the comment and the
		// detail screen. The image array holds the address saveUpload returns for one PNG. Views
		// starts at 0, so the screen's own visit makes it 1.
		String id = backend.store.insert("ties", new JSONObject().put("uid", "2").put("type", "1").put("username", "李医生")
				.put("userimg", "").put("userphone", "13800000002").put("content", "种植体周围炎病例分享")
				.put("image", new JSONArray().put(backend.store.saveUpload(png()))).put("views", 0)).getString("id");
		// A null name skips the comment entirely, while an empty name still stores one with a
		// blank nick.
		if (commenter != null) {
			backend.store.insert("tie_comments", new JSONObject().put("tie", id).put("uid", "2").put("type", "1")
					.put("parent_id", "0").put("nick", commenter).put("msg", "欢迎讨论"));
		}
		// The post id travels under the extra named uid; the other two extras are left empty.
		Intent intent = new Intent().putExtra("uid", id).putExtra("zan", "").putExtra("time", "");
		Case_Communication_xq_Activity screen = Robolectric.buildActivity(Case_Communication_xq_Activity.class, intent)
				.setup().get();
		// Waiting for the author's name ensures the detail answer has been applied before a test
		// reads or taps anything.
		waitFor(() -> text(screen, R.id.tv_name_ccxq).equals("李医生"));
		return screen;
	}

	/**
	 * Reads one line of the comment container by index; each line is a TextView whose text the
	 * tests expect as name, colon and message.
	 */
	private static String line(Activity screen, int index) {
		return ((TextView) ((LinearLayout) screen.findViewById(R.id.ll_pinglun)).getChildAt(index)).getText().toString();
	}

	@Test
	public void publishedPostWithPhotosShowsInTheList() throws Exception {
		// The controller is kept so the list can later be paused and resumed, which reloads it.
		ActivityController<Case_Communication_Activity> controller = Robolectric.buildActivity(Case_Communication_Activity.class).setup();
		Case_Communication_Activity list = controller.get();
		// Counts are taken on the inner ListView, which includes the pull-to-refresh header and
		// footer, so one post gives 1 + 2.
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_jiaoliu)).getRefreshableView();
		// With an empty store, the first load ends in the no-data toast, so the list has settled
		// before the publish button is used.
		waitFor(() -> "没有数据！".equals(toast()));
		list.findViewById(R.id.ib_right).performClick();
		Activity_FaBu_JiaoLiu post = Robolectric.buildActivity(Activity_FaBu_JiaoLiu.class, nextStarted(list)).setup().get();
		// Publishing with no text is refused with the empty-content toast, before any photo is
		// chosen.
		click(post, "发布");
		assertEquals("请输入内容", toast());

		// three photos picked, then one dropped from its preview and one with its cross
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : Arrays.asList("a.png", "b.png", "c.png")) {
			File photo = new File(post.getCacheDir(), name);
			Files.write(photo.toPath(), png());
			picked.add(photo.getPath());
		}
		// The picker result ends with the camera_default marker, which the grid shows as its add
		// tile: three photos plus that tile give four items.
		picked.add("camera_default");
		GridView grid = (GridView) post.findViewById(R.id.myGrid);
		// The grid holds only its add tile at first, so tapping position 0 opens the picker, and
		// the picker's answer is delivered as RESULT_OK.
		grid.performItemClick(null, 0, 0);
		shadowOf(post).receiveResult(nextStarted(post), Activity.RESULT_OK, new Intent().putExtra("dataList", picked));
		assertEquals(4, grid.getAdapter().getCount());
		// Now the first item is a photo, so the same tap opens its single-image preview instead.
		grid.performItemClick(null, 0, 0);
		Intent preview = nextStarted(post);
		ShowSelectSingleImageActivity single = Robolectric.buildActivity(ShowSelectSingleImageActivity.class, preview).setup().get();
		// Deleting in the preview sets a result that is handed back to the publish screen, which
		// drops that photo: four items become three.
		click(single, "删除");
		shadowOf(post).receiveResult(preview, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		idle();
		// idle lets the grid lay out its children before the cross on the first one is tapped.
		// That removes a second photo, leaving one photo and the add tile as two children.
		grid.getChildAt(0).findViewById(R.id.image_del).performClick();
		idle();
		assertEquals(2, grid.getChildCount());

		((EditText) post.findViewById(R.id.wenwen_context)).setText("种植一年复查");
		click(post, "发布");
		// Publishing is asynchronous; the screen finishes with RESULT_OK once the backend has
		// accepted the post.
		waitFor(() -> post.isFinishing());
		assertEquals("发布成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// Pausing and resuming reloads the list, which then holds the new post at position 1, just
		// after the header.
		controller.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("种植一年复查", ((TextView) row.findViewById(R.id.tv_jl_content)).getText().toString());
		assertEquals("张医生", ((TextView) row.findViewById(R.id.tv_username_name)).getText().toString());
		// Only the one remaining photo belongs to the post; the add tile is not shown on the row.
		assertEquals(1, ((LinearLayout) row.findViewById(R.id.ll_image)).getChildCount());
	}

	@Test
	public void comingBackAfterTheNextPageShowsTheFirstPageAgain() throws Exception {
		// Eleven posts is one more than a page: the first load shows ten, and the next page adds
		// the eleventh.
		for (int i = 1; i <= 11; i++) {
			backend.store.insert("ties", new JSONObject().put("uid", "2").put("type", "1").put("username", "李医生")
					.put("userimg", "").put("userphone", "").put("content", "病例" + i).put("image", new JSONArray())
					.put("views", 0));
		}
		ActivityController<Case_Communication_Activity> controller = Robolectric.buildActivity(Case_Communication_Activity.class).setup();
		PullToRefreshListView pulled = (PullToRefreshListView) controller.get().findViewById(R.id.lv_jiaoliu);
		ListView rows = pulled.getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 10 + 2);
		// Scrolling is repeated until the last data row, at position 10 + 1 behind the header, is
		// on screen, so the pull from the end is taken.
		waitFor(() -> {
			rows.scrollListBy(1000);
			return rows.getLastVisiblePosition() == 10 + 1;
		});
		// true pulls from the end, asking for the next page.
		pull(pulled, true);
		waitFor(() -> rows.getAdapter().getCount() == 11 + 2);
		// Coming back must reload page one only and drop page two. The count returns to 10 + 2,
		// and the newest post, the eleventh inserted, comes first.
		controller.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 10 + 2);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("病例11", ((TextView) first.findViewById(R.id.tv_jl_content)).getText().toString());
	}

	@Test
	public void postShowsItsPhotoAndComments() throws Exception {
		Case_Communication_xq_Activity screen = postByAnotherDoctor();
		assertEquals("种植体周围炎病例分享", text(screen, R.id.tv_content_ccxq));
		// The stored views count was 0, and opening the post raised it to 1.
		assertEquals("1浏览", text(screen, R.id.tv_visited_ccxq));
		assertEquals("李医生:欢迎讨论", line(screen, 0));
		((LinearLayout) screen.findViewById(R.id.ll_image)).getChildAt(0).performClick();
		Intent next = nextStarted(screen);
		assertEquals(ShowSelectSingleImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("path").startsWith(Backend.BASE + "/uploads/"));
	}

	@Test
	public void postIsLikedOnce() throws Exception {
		Case_Communication_xq_Activity screen = postByAnotherDoctor();
		screen.findViewById(R.id.ib_zan).performClick();
		waitFor(() -> "点赞成功".equals(toast()));
		// The second tap on the same button is answered with the already-liked toast instead of a
		// new like.
		screen.findViewById(R.id.ib_zan).performClick();
		waitFor(() -> "您已经赞过了".equals(toast()));
	}

	/** Sends this text in the comment dialog that the tapped view opens. */
	private static void comment(View tapped, String text) {
		// The click must come first, since getLatestDialog returns whatever dialog was shown most
		// recently.
		tapped.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.zhuiwenwen_context)).setText(text);
		dialog.findViewById(R.id.bt_submit).performClick();
	}

	@Test
	public void firstCommentOnAPostShows() throws Exception {
		// With no comment stored the container starts empty; it must turn visible once the first
		// comment arrives.
		Case_Communication_xq_Activity screen = postByAnotherDoctor(null);
		LinearLayout lines = (LinearLayout) screen.findViewById(R.id.ll_pinglun);
		comment(screen.findViewById(R.id.ib_pinglun), "很有参考价值");
		waitFor(() -> lines.getChildCount() == 1);
		assertEquals(View.VISIBLE, lines.getVisibility());
	}

	@Test
	public void replyToACommenterWithoutANameShows() throws Exception {
		// The commenter's name is empty, so the reply line has no reply-to part and reads as name,
		// colon and message only.
		Case_Communication_xq_Activity screen = postByAnotherDoctor("");
		LinearLayout lines = (LinearLayout) screen.findViewById(R.id.ll_pinglun);
		comment(lines.getChildAt(0), "谢谢分享");
		waitFor(() -> lines.getChildCount() == 2);
		assertEquals("张医生:谢谢分享", line(screen, 1));
	}

	@Test
	public void commentAndReplyToAnothersComment() throws Exception {
		Case_Communication_xq_Activity screen = postByAnotherDoctor();
		LinearLayout lines = (LinearLayout) screen.findViewById(R.id.ll_pinglun);
		// The post's own comment button comments on the post itself, and the new line is appended
		// after the existing one.
		screen.findViewById(R.id.ib_pinglun).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.zhuiwenwen_context)).setText("很有参考价值");
		dialog.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> lines.getChildCount() == 2);
		assertEquals("评论成功", toast());
		assertEquals("张医生:很有参考价值", line(screen, 1));

		// Tapping another doctor's comment opens a reply dialog whose hint names that commenter,
		// and the reply line joins both names.
		lines.getChildAt(0).performClick();
		dialog = ShadowDialog.getLatestDialog();
		EditText reply = (EditText) dialog.findViewById(R.id.zhuiwenwen_context);
		assertEquals("回复李医生", reply.getHint().toString());
		reply.setText("谢谢分享");
		dialog.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> lines.getChildCount() == 3);
		assertEquals("张医生回复李医生:谢谢分享", line(screen, 2));

		// one's own comment takes no reply
		lines.getChildAt(1).performClick();
		// No new dialog appears, so the latest dialog is still the reply dialog from before.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
