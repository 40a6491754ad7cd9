/*
 * Tests the job postings list under Robolectric, with the Geocoding shadow from TestSupport and
 * the device placed at fixed coordinates before each test. openList sets a new latch in
 * Geocoding.held before building the screen and counts it down only once the first rows appear. It
 * then waits for the rows sorted by distance from the device. Rows are compared as "title
 * distance" strings built by rows. The tests cover search, quick typing, the salary filter and
 * sort kept between visits, a posting's detail, and publishing, which clinics may do and doctors
 * may not.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.TestSupport;
import com.dorbero.dentist.android.add.activity.ZhaoPingXiangQing_Activity;
import com.dorbero.dentist.android.add.view.FlowLayout;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

/** Postings near the device, search, salary filter and sort, a posting, publishing one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Geocoding.class)
public class RecruitTest {
	/**
	 * Kept so that tests can lock its store and look up a published posting in it.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// At these coordinates the first posting in NEAR lies 0m away.
		locateAt(23.13, 113.32);
	}

	/**
	 * Each row view is built straight from the adapter with getView, so no layout pass is needed.
	 * Each entry joins the title, a space and the distance text, for example a title followed by "
	 * 1.5km".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_zp_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_distance)).getText());
		}
		return rows;
	}

	/**
	 * The list as the clinic home opens it: first the postings it asks for before the fix, then
	 * (the fix coming later, as on a device) those near the device.
	 */
	private static Activity_RenCaiZhaoPin openList(final List<String> expected) {
		// The new latch must be in place before the screen is built, so that the first rows can be
		// waited for before it is counted down.
		Geocoding.held = new CountDownLatch(1);
		Activity_RenCaiZhaoPin screen = Robolectric.buildActivity(Activity_RenCaiZhaoPin.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		Geocoding.held.countDown();
		// The wait ends only when the rows equal the expected list exactly, order included.
		waitFor(() -> rows(list).equals(expected));
		return screen;
	}

	/**
	 * The distances are 0m, 1.5km and 11.3km, in increasing order.
	 */
	private static final List<String> NEAR = Arrays.asList("种植医生 0m", "口腔护士 1.5km", "前台客服 11.3km");

	@Test
	public void doctorBrowsesPostingsNearTheDeviceButCannotPost() {
		loginAsDoctor();
		Activity_RenCaiZhaoPin screen = openList(NEAR);
		FlowLayout hot = (FlowLayout) screen.findViewById(R.id.layout);
		waitFor(() -> hot.getChildCount() == 3);
		assertEquals("口腔护士", ((TextView) hot.getChildAt(1)).getText().toString());
		screen.findViewById(R.id.tv_mall).performClick();
		// For a doctor the publish button starts no activity, so nextStarted returns null.
		assertNull(nextStarted(screen));
	}

	@Test
	public void fixBeforeTheFirstAnswerShowsEachPostingOnce() throws Exception {
		Activity_RenCaiZhaoPin screen;
		synchronized (backend.store) { // the stand-in answers once the fix is in
			screen = Robolectric.buildActivity(Activity_RenCaiZhaoPin.class).setup().get();
			// The lock on the store is held until the "lat" preference is non-empty, so every list
			// request is answered only after the position is stored.
			waitFor(() -> PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "lat").length() > 0);
		}
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> rows(list).equals(NEAR));
		// The sleep and idle let any late answer land; the rows must still be NEAR, with each
		// posting shown once.
		Thread.sleep(300);
		idle();
		assertEquals(NEAR, rows(list));
	}

	@Test
	public void searchByKeyword() {
		Activity_RenCaiZhaoPin screen = openList(NEAR);
		((EditText) screen.findViewById(R.id.et_rs)).setText("护士");
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> rows(list).equals(Arrays.asList("口腔护士 1.5km")));
	}

	@Test
	public void searchTypedQuicklyShowsOnlyTheLastAnswersPostings() {
		Activity_RenCaiZhaoPin screen = openList(NEAR);
		((EditText) screen.findViewById(R.id.et_rs)).setText("护");
		((EditText) screen.findViewById(R.id.et_rs)).setText("护士");
		// Both keywords may be answered. After one second, only the row matching the later keyword
		// may remain.
		final long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(Arrays.asList("口腔护士 1.5km"), rows((ListView) screen.findViewById(R.id.listview)));
	}

	@Test
	public void salaryFilterAndNewestFirstAreKeptForTheNextVisit() {
		Activity_RenCaiZhaoPin screen = openList(NEAR);
		screen.findViewById(R.id.img_serach_title).performClick();
		View popup = popup();
		// One salary choice and one sort choice are picked in the popup before confirming. The
		// result holds two rows, with 11.3km listed before 1.5km, so the order is no longer by
		// distance.
		popup.findViewById(R.id.text_linrar3).performClick();
		popup.findViewById(R.id.btn_2).performClick();
		popup.findViewById(R.id.bt_queding).performClick();
		final List<String> filtered = Arrays.asList("前台客服 11.3km", "口腔护士 1.5km");
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> rows(list).equals(filtered));

		Activity_RenCaiZhaoPin next = openList(NEAR);
		next.findViewById(R.id.img_serach_title).performClick();
		// The second screen confirms without picking anything, so the same two rows prove the
		// choices were kept from the first visit.
		popup().findViewById(R.id.bt_queding).performClick();
		final ListView nextList = (ListView) next.findViewById(R.id.listview);
		waitFor(() -> rows(nextList).equals(filtered));
	}

	@Test
	public void postingShowsItsDistance() {
		Activity_RenCaiZhaoPin screen = openList(NEAR);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted(screen);
		// Position 1 is the 1.5km posting, whose "map" extra is "2". The detail screen shows the
		// same 1.5km distance.
		assertEquals("2", intent.getStringExtra("map"));
		final Activity detail = Robolectric.buildActivity(ZhaoPingXiangQing_Activity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.tv_distance).equals("1.5km"));
		assertEquals("口腔护士", text(detail, R.id.tv_xq_title));
		assertEquals("3000-4000/月", text(detail, R.id.tv_xq_paid));
		assertEquals("仁爱口腔诊所", text(detail, R.id.tv_xq_hospitalname));
		assertEquals("四手操作配合，消毒管理。", text(detail, R.id.tv_described));
	}

	@Test
	public void clinicPostsAJobThenFindsItInTheList() throws Exception {
		loginAsClinic();
		Activity_RenCaiZhaoPin screen = openList(NEAR);
		// For a clinic the same button opens the publish form, built from the started intent.
		screen.findViewById(R.id.tv_mall).performClick();
		final Activity_Rencai_FaBu post = Robolectric.buildActivity(Activity_Rencai_FaBu.class, nextStarted(screen)).setup().get();
		((EditText) post.findViewById(R.id.et_titles)).setText("儿童牙医");
		((EditText) post.findViewById(R.id.et_firm)).setText("仁爱口腔诊所");
		((EditText) post.findViewById(R.id.et_paid_start)).setText("9000");
		((EditText) post.findViewById(R.id.et_paid_end)).setText("12000");
		((EditText) post.findViewById(R.id.et_described)).setText("儿童牙病诊治。");
		post.findViewById(R.id.rl_nianxian).performClick();
		// Option 2 of each popup is stored as the experience and degree checked at the end of the
		// test.
		pick(2);
		post.findViewById(R.id.rl_jiben).performClick();
		pick(2);
		post.findViewById(R.id.layout_location).performClick();
		// The address field is filled from the device position through geocoding.
		waitFor(() -> text(post, R.id.tv_address).equals("广州市海珠区新港中路100号"));
		post.findViewById(R.id.layout_logo).performClick();
		Intent picker = nextStarted(post);
		assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
		String photo = new File("src/main/res/drawable/hear_ico.png").getAbsolutePath();
		// The picker's result carries a "dataList" list with one file path; an app drawable serves
		// as the logo image.
		shadowOf(post).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(photo))));
		post.findViewById(R.id.buttom_layout_fabu).performClick();
		waitFor(() -> post.isFinishing());
		assertEquals("发布成功", toast());

		// The new posting also lies 0m away and is listed after the older 0m posting.
		openList(Arrays.asList("种植医生 0m", "儿童牙医 0m", "口腔护士 1.5km", "前台客服 11.3km"));
		JSONObject job = backend.store.find("recruits", "title", "儿童牙医");
		assertEquals("1-3年 本科 广州市海珠区新港中路100号", job.get("experience") + " " + job.get("degree") + " " + job.get("address"));
		// The stored logo is a URL under the backend's /uploads/ path, so the photo was uploaded
		// rather than sent as a local path.
		assertTrue(job.getString("logo").startsWith(Backend.BASE + "/uploads/"));
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * The latest popup's content must be a ListView; any other content fails the cast.
	 */
	private static void pick(int position) {
		ListView options = (ListView) popup();
		options.performItemClick(null, position, position);
	}

	@Test
	public void postingWithoutADescriptionIsRefused() {
		loginAsClinic();
		Activity_Rencai_FaBu post = Robolectric.buildActivity(Activity_Rencai_FaBu.class).setup().get();
		((EditText) post.findViewById(R.id.et_titles)).setText("儿童牙医");
		((EditText) post.findViewById(R.id.et_firm)).setText("仁爱口腔诊所");
		// With only the title and firm filled in, publishing stops at the missing description: a
		// toast is shown and the form stays open.
		post.findViewById(R.id.buttom_layout_fabu).performClick();
		assertEquals("请输入详细职位", toast());
		assertFalse(post.isFinishing());
	}
}
