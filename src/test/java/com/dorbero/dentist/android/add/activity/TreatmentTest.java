/*
 * Exercises the clinic's treatment screens: tracks in progress, their steps and results, the
 * finished-case list and gallery, case records, follow-ups and the doctor card. Each test starts a
 * fresh backend logged in as the clinic and puts the seeded reservation into treatment with a
 * direct form POST. It may add a result the same way before opening a screen. Screens are built
 * from an intent and polled with waitFor until their asynchronous load fills the list, and started
 * activities are checked by component and one string extra. Several tests clear the clinic's
 * session in the store so the reload on resume fails, then check that no old rows stay.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowImage;
import com.dorbero.dentist.android.activity.ActivityZhiliaoxiangqingForDoctor;
import com.dorbero.dentist.android.activity.ActivityZhiliaozhong;
import com.dorbero.dentist.android.add.view.Upload_Results_Dialog;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** Treatments in progress and done, their steps, results and follow-ups, and a doctor's card. */
@RunWith(RobolectricTestRunner.class)
public class TreatmentTest {
	/**
	 * Set fresh in setUp for every test; tests read and edit its store to seed records or to end
	 * the session.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Most tests act as the clinic; the card and chat tests switch to the doctor login
		// afterwards.
		loginAsClinic();
	}

	/** The clinic starts the treatment of the seeded morning reservation; gives the track's id. */
	private String startTreatment() throws Exception {
		// The backend records the new track's id on the reservation under fzid, and the test reads
		// it back from there.
		post("begin_track", "rid=1");
		return backend.store.find("reservations", "rid", "1").getString("fzid");
	}

	/** The clinic adds a result to the open step, then the next step, or none to finish. */
	private static void result(String track, String content, String next) throws Exception {
		// Text is URL-encoded for the form. When next is null the parameter is left out, which
		// closes the track instead of opening another step.
		post("track_up", "id=" + track + "&content=" + URLEncoder.encode(content, "UTF-8")
				+ (next == null ? "" : "&next=" + URLEncoder.encode(next, "UTF-8")));
	}

	private static void post(String action, String form) throws Exception {
		// Calls the backend's Doctor action directly, bypassing every screen; setDoOutput turns
		// the request into a POST.
		HttpURLConnection c = (HttpURLConnection) new URL("http://dental-app.example:88/index.php/app/Doctor/" + action)
				.openConnection();
		c.setDoOutput(true);
		// Every call carries the hospital id ahead of the given form, so callers pass only their
		// own fields.
		c.getOutputStream().write(("hid=hsid1&" + form).getBytes(StandardCharsets.UTF_8));
		// Reading the answer sends the request. Any status other than 1 fails the test at this
		// call rather than later inside a screen.
		assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("status"));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume, so its first load has begun
		// when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Some lists are plain ListViews and others sit inside a pull-to-refresh wrapper. The inner
	 * ListView is returned either way, and only a wrapped one counts a header and footer.
	 */
	private static ListView list(Activity screen, int id) {
		View view = screen.findViewById(id);
		return view instanceof ListView ? (ListView) view
				: (ListView) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		// A new row view is built on each call, with nothing to reuse, so it reflects the
		// adapter's data at that moment; positions include the header where there is one.
		return list.getAdapter().getView(position, null, list);
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	private static void assertStarted(Activity from, Class<?> screen, String extra, String value) {
		// When nothing was started nextStarted gives null, and reading its component then fails
		// with an exception rather than an assertion.
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getStringExtra(extra));
	}

	@Test
	public void treatmentsInProgressOpenTheirSteps() throws Exception {
		String track = startTreatment();
		ZhiLiaoZhong_Activity screen = open(ZhiLiaoZhong_Activity.class, new Intent());
		final ListView list = list(screen, R.id.lv_zhiliaozhong);
		// the pull-to-refresh header and footer are rows too
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		// Position 1 is the one track, after the header; its detail prefixes the reason with the
		// step number.
		View row = row(list, 1);
		assertEquals("小李", shown(row, R.id.tv_zzz_nickname));
		assertEquals("张医生", shown(row, R.id.tv_zzz_doctorkname));
		assertEquals("[步骤1]左下后牙疼痛", shown(row, R.id.tv_detail));
		row.findViewById(R.id.bt_zlz_ws).performClick();
		// The button opens the steps screen with the track id under wcid.
		assertStarted(screen, ZhiLiaoBuZhou_Activity.class, "wcid", track);
	}

	@Test
	public void treatmentsInProgressLetGoOfTheirRowsOnReload() throws Exception {
		startTreatment();
		ActivityController<ZhiLiaoZhong_Activity> screen = Robolectric.buildActivity(ZhiLiaoZhong_Activity.class).setup();
		final ListView list = list(screen.get(), R.id.lv_zhiliaozhong);
		// Counts here come from the ListView itself, so header and footer make an empty list count
		// 2.
		waitFor(() -> list.getCount() == 1 + 2);
		// false pulls down from the top, which starts a full reload.
		pull(screen.get().findViewById(R.id.lv_zhiliaozhong), false);
		// the list knows at once that its rows are gone, before the answer refills it
		assertEquals(2, list.getCount());
		waitFor(() -> list.getCount() == 1 + 2);
		// the session has ended: the reload on return fails and leaves no stale rows
		backend.store.find("hospitals", "hid", "1").put("session_id", "");
		screen.pause().resume();
		// Checked at once after resume, with no wait: only header and footer are left.
		assertEquals(2, list.getCount());
	}

	@Test
	public void stepsShowResultsAndOfferAnUploadForTheOpenStep() throws Exception {
		String track = startTreatment();
		// A result with a next step leaves the track open. A finished step and the open one give
		// two rows in this plain list, which has no header.
		result(track, "已拍片", "根管治疗");
		ZhiLiaoBuZhou_Activity screen = open(ZhiLiaoBuZhou_Activity.class,
				new Intent().putExtra("wcid", track).putExtra("flage", "0"));
		final ListView steps = list(screen, R.id.lv_buzhou);
		waitFor(() -> steps.getAdapter().getCount() == 2);
		assertEquals("小李", text(screen, R.id.tv_zlbz_nickname));
		assertEquals("左下后牙疼痛", text(screen, R.id.tv_wszl_content));
		assertEquals("已拍片", shown(row(steps, 0), R.id.tv_result_content));
		View open = row(steps, 1);
		assertEquals("根管治疗", shown(open, R.id.tv_step_content));
		// The open step has no result yet, so its result area is gone, and the first slot of its
		// image container is the upload entry.
		assertEquals(View.GONE, open.findViewById(R.id.ll_result).getVisibility());
		((ViewGroup) open.findViewById(R.id.ll_image_container)).getChildAt(0).performClick();
		// The upload screen receives the track id under id.
		assertStarted(screen, Upload_Results_Dialog.class, "id", track);
		screen.findViewById(R.id.ib_right).performClick();
		assertStarted(screen, AnLiXiangQing_List_Item_Activity.class, "id", track);
	}

	@Test
	public void resultWithPhotosAndNextStepShowsInTheSteps() throws Exception {
		String track = startTreatment();
		ActivityController<ZhiLiaoBuZhou_Activity> steps = Robolectric.buildActivity(ZhiLiaoBuZhou_Activity.class,
				new Intent().putExtra("wcid", track).putExtra("flage", "0")).setup();
		final ListView list = list(steps.get(), R.id.lv_buzhou);
		// A fresh track has only its open step, hence one row.
		waitFor(() -> list.getAdapter().getCount() == 1);

		final Upload_Results_Dialog dialog = open(Upload_Results_Dialog.class, new Intent().putExtra("id", track));
		// Submitting empty is refused twice, first for the missing result and then for the missing
		// next step, each with its own toast.
		click(dialog, "提交");
		assertEquals("请输入治疗结果！", toast());
		((EditText) dialog.findViewById(R.id.et_duzjg_content)).setText("已拍片");
		click(dialog, "提交");
		assertEquals("请输入下一步治疗步骤！", toast());
		((EditText) dialog.findViewById(R.id.et_duzljg_next)).setText("根管治疗");
		// The picked path points at an actual PNG so the photo can be sent; deleteOnExit removes
		// the file after the run.
		File photo = File.createTempFile("xray", ".png");
		photo.deleteOnExit();
		java.nio.file.Files.write(photo.toPath(), png());
		((GridView) dialog.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		Intent picker = shadowOf(dialog).getNextStartedActivityForResult().intent;
		shadowOf(dialog).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("dataList",
				new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
		click(dialog, "提交");
		// The dialog finishes once the backend has accepted the result.
		waitFor(() -> dialog.isFinishing());
		assertEquals("提交成功", toast());

		// Returning to the steps screen reloads it. The done step then shows its text and one
		// image, and the new next step is the open row.
		steps.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		View done = row(list, 0);
		assertEquals("已拍片", shown(done, R.id.tv_result_content));
		assertEquals(1, ((ViewGroup) done.findViewById(R.id.ll_image_container)).getChildCount());
		assertEquals("根管治疗", shown(row(list, 1), R.id.tv_step_content));
	}

	@Test
	public void stepsLetGoOfTheirRowsWhenTheReloadOnReturnFails() throws Exception {
		ActivityController<ZhiLiaoBuZhou_Activity> steps = Robolectric.buildActivity(ZhiLiaoBuZhou_Activity.class,
				new Intent().putExtra("wcid", startTreatment()).putExtra("flage", "0")).setup();
		final ListView list = list(steps.get(), R.id.lv_buzhou);
		// A plain ListView, so one open step counts as 1 and an emptied list as 0.
		waitFor(() -> list.getCount() == 1);
		// the session has ended: the reload on return fails and leaves no stale rows
		backend.store.find("hospitals", "hid", "1").put("session_id", "");
		steps.pause().resume();
		assertEquals(0, list.getCount());
	}

	@Test
	public void completedCasesOpenTheirRecord() throws Exception {
		String track = startTreatment();
		// With no next step the track is finished, which is what puts it among completed cases.
		result(track, "牙已补好", null);
		Treatment_Activity screen = open(Treatment_Activity.class, new Intent());
		final ListView list = list(screen, R.id.lv_wc_yuyue);
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		View row = row(list, 1);
		assertEquals("小李", shown(row, R.id.tv_liz_nickname));
		assertEquals("主治 : 张医生", shown(row, R.id.tv_doctorkname));
		// The detail gives the numbered step and the numbered result on separate lines.
		assertEquals("[步骤1]左下后牙疼痛\n[结果1]牙已补好", shown(row, R.id.tv_detail));
		// Position and id are 1 because the header takes position 0.
		list.performItemClick(row, 1, 1);
		assertStarted(screen, AnLiXiangQing_Gv_Item_Activity.class, "id", track);
	}

	@Test
	public void completedCasesLetGoOfTheirRowsOnPullDown() throws Exception {
		result(startTreatment(), "牙已补好", null);
		Treatment_Activity screen = open(Treatment_Activity.class, new Intent());
		final ListView list = list(screen, R.id.lv_wc_yuyue);
		waitFor(() -> list.getCount() == 1 + 2);
		pull(screen.findViewById(R.id.lv_wc_yuyue), false);
		assertEquals(2, list.getCount());
		waitFor(() -> list.getCount() == 1 + 2);
	}

	@Test
	public void caseGalleryOpensAFinishedCase() throws Exception {
		String track = startTreatment();
		result(track, "牙已补好", null);
		// A second reservation is put into treatment but never finished, so a gallery count of one
		// shows the open track is left out.
		post("begin_track", "rid=2");
		AnLiXiangQing_Activity screen = open(AnLiXiangQing_Activity.class, new Intent());
		final GridView grid = (GridView) ((PullToRefreshAdapterViewBase<?>) screen.findViewById(R.id.gridview_anli))
				.getRefreshableView();
		// The gallery grid has no header, so one case is one cell at position 0.
		waitFor(() -> grid.getAdapter().getCount() == 1);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("小李", shown(cell, R.id.tv_item_wangcheng_name));
		assertEquals("左下后牙疼痛", shown(cell, R.id.tv_item_wangcheng_reason));
		grid.performItemClick(cell, 0, 0);
		assertStarted(screen, AnLiXiangQing_Gv_Item_Activity.class, "id", track);
	}

	@Test
	public void caseGalleryLetsGoOfItsCellsOnPullDown() throws Exception {
		result(startTreatment(), "牙已补好", null);
		AnLiXiangQing_Activity screen = open(AnLiXiangQing_Activity.class, new Intent());
		final GridView grid = (GridView) ((PullToRefreshAdapterViewBase<?>) screen.findViewById(R.id.gridview_anli))
				.getRefreshableView();
		waitFor(() -> grid.getCount() == 1);
		pull(screen.findViewById(R.id.gridview_anli), false);
		// Pulling down empties the grid at once; the reload then brings the cell back.
		assertEquals(0, grid.getCount());
		waitFor(() -> grid.getCount() == 1);
	}

	@Test
	public void completedCaseShowsItsRecordWithImages() throws Exception {
		String track = startTreatment();
		result(track, "牙已补好", null);
		String photo = Backend.BASE + "/uploads/after.jpg";
		// The track's second detail entry gets an image address set directly in the store, with no
		// upload involved.
		backend.store.find("tracks", "id", track).getJSONArray("track_details").getJSONObject(1)
				.put("image", new JSONArray().put(photo));
		AnLiXiangQing_Gv_Item_Activity screen = open(AnLiXiangQing_Gv_Item_Activity.class,
				new Intent().putExtra("id", track).putExtra("flage", "1"));
		final ListView list = list(screen, R.id.list_jilu);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("小李", text(screen, R.id.tv_nickname));
		View row = row(list, 0);
		assertEquals("左下后牙疼痛", shown(row, R.id.tv_alxq_content));
		assertEquals("牙已补好", shown(row, R.id.tv_one_alxq_content));
		GridView images = (GridView) row.findViewById(R.id.mgv_item_anlixiangqing);
		// Tapping the image opens the image screen with that same address under url.
		images.performItemClick(null, 0, 0);
		assertStarted(screen, ActivityShowImage.class, "url", photo);
		// The user picture opens the patient and doctor card screen for the same track.
		screen.findViewById(R.id.img_user).performClick();
		assertStarted(screen, AnLiXiangQing_List_Item_Activity.class, "id", track);
	}

	@Test
	public void caseWithAnOpenStepShowsEachResult() throws Exception {
		String track = startTreatment();
		result(track, "已拍片", "根管治疗");
		AnLiXiangQing_Gv_Item_Activity screen = open(AnLiXiangQing_Gv_Item_Activity.class,
				new Intent().putExtra("id", track));
		final ListView list = list(screen, R.id.list_jilu);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View done = row(list, 0);
		assertEquals(View.VISIBLE, done.findViewById(R.id.ll_horizontal).getVisibility());
		assertEquals("已拍片", shown(done, R.id.tv_one_alxq_content));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_horizontal).getVisibility());
	}

	@Test
	public void completedCaseShowsItsRecordWithoutImagesOrSteps() throws Exception {
		String track = startTreatment();
		result(track, "牙已补好", null);
		JSONObject record = backend.store.find("tracks", "id", track);
		// The result entry loses its image key entirely, not just its value, and the record must
		// still load.
		record.getJSONArray("track_details").getJSONObject(1).remove("image");
		AnLiXiangQing_Gv_Item_Activity screen = open(AnLiXiangQing_Gv_Item_Activity.class,
				new Intent().putExtra("id", track).putExtra("flage", "1"));
		final ListView list = list(screen, R.id.list_jilu);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("牙已补好", shown(row(list, 0), R.id.tv_one_alxq_content));
		// Next the whole details array is removed, and the screen opened after that must still get
		// through the answer.
		record.remove("track_details");
		final AnLiXiangQing_Gv_Item_Activity bare = open(AnLiXiangQing_Gv_Item_Activity.class,
				new Intent().putExtra("id", track).putExtra("flage", "1"));
		// a man's sign is the last thing the answer sets
		final View sex = bare.findViewById(R.id.img_sex);
		waitFor(() -> sex.getBackground() != null);
		// Finding R.drawable.man as the created resource shows the answer was handled to its end
		// despite the missing details.
		assertEquals(R.drawable.man, shadowOf(sex.getBackground()).getCreatedFromResId());
	}

	@Test
	public void patientAndDoctorCardDialsAndChats() throws Exception {
		String track = startTreatment();
		// From here on the doctor's login is used; the track was already started under the clinic.
		loginAsDoctor();
		final AnLiXiangQing_List_Item_Activity screen = open(AnLiXiangQing_List_Item_Activity.class,
				new Intent().putExtra("id", track));
		waitFor(() -> text(screen, R.id.tv_patient_name).equals("小李"));
		assertEquals("张医生", text(screen, R.id.tv_anxqli_doctorkname));
		screen.findViewById(R.id.img_alxqli_callphone).performClick();
		Intent dial = nextStarted(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills the dialer with the patient's number as a tel: address.
		assertEquals("tel:13800000001", dial.getDataString());
		screen.findViewById(R.id.img_doctor_zl).performClick();
		// The doctor's card is a dialog filled asynchronously, so its name is awaited through the
		// dialog's content view.
		final Dialog card = ShadowDialog.getLatestDialog();
		waitFor(() -> shown(card.findViewById(android.R.id.content), R.id.tv_doctor_name).equals("张医生"));
		// Under a doctor login the card's delete row is hidden; the clinic uses it in the doctor
		// management test.
		assertEquals(View.GONE, card.findViewById(R.id.rl_doc_delete).getVisibility());
		click(screen, "在线咨询");
		// The chat partner id is the patient's phone number, the one the follow-up detail shows,
		// with u appended.
		assertStarted(screen, ChatActivity.class, "userId", "13700000031u");
	}

	@Test
	public void chatWaitsForThePatientsNumber() throws Exception {
		loginAsDoctor();
		// no such case: the detail never brings the patient's number
		AnLiXiangQing_List_Item_Activity screen = open(AnLiXiangQing_List_Item_Activity.class,
				new Intent().putExtra("id", "1"));
		// The chat button is pressed before any patient number has arrived, so nothing is started
		// and nextStarted gives null.
		click(screen, "在线咨询");
		assertNull(nextStarted(screen));
	}

	@Test
	public void oldInTreatmentListOpensThePatientsFollowUps() throws Exception {
		startTreatment();
		ActivityZhiliaozhong screen = open(ActivityZhiliaozhong.class, new Intent());
		// This list also sits in a pull-to-refresh wrapper, so one treatment makes 1 + 2 and sits
		// at position 1.
		final ListView list = list(screen, R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		View row = row(list, 1);
		assertEquals("李明", shown(row, R.id.tv_zlz_name));
		list.performItemClick(row, 1, 1);
		Intent next = nextStarted(screen);
		// The row passes its id to the follow-up detail as a string extra.
		assertEquals("1", next.getStringExtra("id"));
		final ActivityZhiliaoxiangqingForDoctor detail = Robolectric
				.buildActivity(ActivityZhiliaoxiangqingForDoctor.class, next).setup().get();
		waitFor(() -> text(detail, R.id.name).equals("李明"));
		assertEquals("13700000031", text(detail, R.id.phone));
		assertEquals("左下后牙疼痛", text(detail, R.id.bingying));
	}

	@Test
	public void followUpRecordIsAddedOnlyWithText() throws Exception {
		startTreatment();
		final ActivityZhiliaoxiangqingForDoctor detail = open(ActivityZhiliaoxiangqingForDoctor.class,
				new Intent().putExtra("id", "1").putExtra("type", 1));
		waitFor(() -> text(detail, R.id.name).equals("李明"));
		click(detail, "添加跟踪记录");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with no text is refused with a toast, and the same dialog is then used to
		// enter the text.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入内容", toast());
		((EditText) dialog.findViewById(R.id.et_content)).setText("疼痛减轻");
		dialog.findViewById(R.id.btn_ok).performClick();
		// On success the record shows both on screen, as the first follow-up row, and in the
		// store's followups table.
		waitFor(() -> "提交成功".equals(toast()));
		ListView records = list(detail, R.id.lv_genzhongs);
		assertEquals("疼痛减轻", shown(row(records, 0), R.id.tv_gz_content));
		assertEquals("疼痛减轻", backend.store.table("followups").get(0).getString("content"));
	}

	@Test
	public void doctorCardOpensFromTheDoctorsAndRemovesTheDoctor() throws Exception {
		YiShengGuanLi_Activity screen = open(YiShengGuanLi_Activity.class, new Intent());
		final GridView grid = (GridView) ((PullToRefreshAdapterViewBase<?>) screen.findViewById(R.id.grid_yisheng))
				.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// Tapping the one doctor opens the card dialog, which is filled asynchronously.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		final Dialog card = ShadowDialog.getLatestDialog();
		final View shown = card.findViewById(android.R.id.content);
		waitFor(() -> shown(shown, R.id.tv_doctor_name).equals("张医生"));
		assertEquals("种植", shown(shown, R.id.tv_dialog_scope_text));
		assertEquals("擅长种植修复", shown(shown, R.id.tv_doc_sign));
		// a man's name is blue
		assertEquals(0xff5f94d0, ((TextView) card.findViewById(R.id.tv_doctor_name)).getCurrentTextColor());
		// Deleting from the card closes the dialog, empties the grid and sets the doctor's hid in
		// the store to an empty string.
		card.findViewById(R.id.rl_doc_delete).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertFalse(card.isShowing());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("", backend.store.find("doctors", "uid", "1").getString("hid"));
	}
}
