/*
 * Exercises the older clinic-side screens reached from the clinic hub, with a clinic account
 * logged in before each test. The lists are pull-to-refresh views whose adapters hold two entries
 * besides the data, so position 1 is the first record and an empty list counts 2. Child screens
 * are built from the intents their parent started, and results go back through receiveResult so
 * the parent reloads. The static rows and rowText helpers are shared with the reservation and
 * forum tests.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.WoDeZhengSuo_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** The old my-clinic hub and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldClinicTest {
	/**
	 * Fresh backend per test; records are inserted and checked through its store.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		loginAsClinic();
	}

	/**
	 * The list screens passed here keep their pull-to-refresh view under lv_list; the inner
	 * ListView is the one holding the adapter.
	 */
	static ListView rows(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/**
	 * Reads a row's text from a freshly built view, so it works whether or not the list has laid
	 * out that position.
	 */
	static String rowText(ListView rows, int position, int id) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	/** The clinic's doctor list, and the card of its first doctor as a tap opens it. */
	private ActivityDoctorDetail doctorCard(ActivityDoctors list) {
		// The clinic has one doctor: one data row at position 1 between the two extra entries.
		ListView rows = rows(list);
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		assertEquals("张医生", rowText(rows, 1, R.id.tv_dc_nickname));
		assertEquals("种植", rowText(rows, 1, R.id.tv_dc_scope_text));
		// No view is passed with the tap, so the list's handler has to work from the position
		// alone.
		rows.performItemClick(null, 1, 1);
		ActivityDoctorDetail detail = Robolectric.buildActivity(ActivityDoctorDetail.class, nextStarted(list)).setup().get();
		// The card loads its doctor after it opens; the name field filling in marks that load as
		// done.
		waitFor(() -> text(detail, R.id.name).equals("张医生"));
		return detail;
	}

	@Test
	public void hubOpensTheOldClinicScreens() {
		WoDeZhengSuo_Activity dashboard = Robolectric.buildActivity(WoDeZhengSuo_Activity.class).setup().get();
		// The hub is reached through the newer dashboard, then built from the intent that tap
		// started.
		click(dashboard, "诊所管理");
		ActivityWdzs hub = Robolectric.buildActivity(ActivityWdzs.class, nextStarted(dashboard)).setup().get();
		// Each row pairs a hub label with the screen it must open; two entries are also checked
		// for extras.
		Object[][] entries = { { "诊所相册", ActivityZSXCList.class }, { "牙医名录", ActivityDoctors.class },
				{ "完成列表", ActivityZhiliaowancheng.class }, { "评价列表", ActivityPingjia.class },
				{ "发布活动", ActivityFabu.class }, { "活动列表", ActivityHuodongList.class } };
		for (Object[] entry : entries) {
			click(hub, (String) entry[0]);
			Intent next = nextStarted(hub);
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			// The album opens for the clinic's id hsid1, and the completed list gets int type 2.
			if (entry[1] == ActivityZSXCList.class) {
				assertEquals("hsid1", next.getStringExtra("id"));
			}
			if (entry[1] == ActivityZhiliaowancheng.class) {
				assertEquals(2, next.getIntExtra("type", 0));
			}
		}
	}

	@Test
	public void doctorCardAndRemoval() throws Exception {
		ActivityDoctors list = Robolectric.buildActivity(ActivityDoctors.class).setup().get();
		ActivityDoctorDetail detail = doctorCard(list);
		assertEquals("男", text(detail, R.id.sex));
		assertEquals("审核已通过", text(detail, R.id.shen));
		click(detail, "删除医生");
		// Confirms the removal dialog through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("删除成功", toast());
		// Removal detaches the doctor from the clinic by blanking hid; the doctor record itself
		// stays in the store.
		assertEquals("", backend.store.find("doctors", "uid", "1").getString("hid"));
		// Hands the card's result back to the list, which reloads and then shows no data rows.
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		waitFor(() -> rows(list).getAdapter().getCount() == 2);
	}

	@Test
	public void doctorCardPhotoTappedBeforeTheAnswerOpensNothing() {
		ActivityDoctors list = Robolectric.buildActivity(ActivityDoctors.class).setup().get();
		waitFor(() -> rows(list).getAdapter().getCount() == 1 + 2);
		rows(list).performItemClick(null, 1, 1);
		synchronized (backend.store) { // the card's answer is held back
			ActivityDoctorDetail detail = Robolectric.buildActivity(ActivityDoctorDetail.class, nextStarted(list)).setup().get();
			// With the card's data still held back, tapping the photo must start no screen.
			detail.findViewById(R.id.iv_user_head).performClick();
			assertNull(nextStarted(detail));
		}
	}

	@Test
	public void clinicEditsItsDoctor() throws Exception {
		ActivityDoctors list = Robolectric.buildActivity(ActivityDoctors.class).setup().get();
		ActivityDoctorDetail detail = doctorCard(list);
		click(detail, "修改资料");
		Activity_Modifying_Data form = Robolectric.buildActivity(Activity_Modifying_Data.class, nextStarted(detail)).setup().get();
		GridView scopes = (GridView) form.findViewById(R.id.gv_scope);
		// The scope grid holds six options once loaded.
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		// The form is prefilled with the doctor's stored qualification number.
		assertEquals("Q0001", text(form, R.id.et_zgzh));
		EditText name = (EditText) form.findViewById(R.id.et_username);
		// An empty name is refused before anything reaches the store.
		name.setText("");
		click(form, "完成");
		assertEquals("请输入姓名", toast());

		name.setText("张建国");
		// Tapping the second scope adds it to the one already chosen, giving 种植,正畸 in that order.
		scopes.performItemClick(null, 1, 1);
		click(form, "完成");
		waitFor(() -> "修改成功".equals(toast()));
		Intent next = nextStarted(form);
		assertEquals(ActivityDoctorDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("uid"));
		// Saving closes the list, the old card and the form, and opens a fresh card for uid "1".
		assertTrue(detail.isFinishing() && list.isFinishing() && form.isFinishing());
		JSONObject doctor = backend.store.find("doctors", "uid", "1");
		assertEquals("张建国", doctor.getString("nickname"));
		assertEquals("种植,正畸", doctor.getString("scope_text"));
		// Fields the test left alone, qualification and hid, keep their stored values.
		assertEquals("Q0001", doctor.getString("qualification"));
		assertEquals("1", doctor.getString("hid"));
	}

	@Test
	public void completedCaseOpensItsReservation() throws Exception {
		// Copies reservation 1 into tracks, marked finished and tied to hospital 1, so it shows up
		// as a completed case of this clinic.
		backend.store.insert("tracks", new JSONObject(backend.store.find("reservations", "rid", "1").toString())
				.put("re_hid", "1").put("finished", "1"));
		// TYPE_HOSPITAL selects the clinic-side list of completed cases.
		Intent intent = new Intent().putExtra("type", ActivityZhiliaowancheng.TYPE_HOSPITAL);
		ActivityZhiliaowancheng list = Robolectric.buildActivity(ActivityZhiliaowancheng.class, intent).setup().get();
		ListView rows = rows(list);
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		assertEquals("李明", rowText(rows, 1, R.id.tv_title));
		rows.performItemClick(null, 1, 1);
		Intent next = nextStarted(list);
		// The reservation id travels in the id extra to the clinic's treatment detail.
		assertEquals("1", next.getStringExtra("id"));
		ActivityZhiliaoxiangqingForHospital detail = Robolectric.buildActivity(ActivityZhiliaoxiangqingForHospital.class, next)
				.setup().get();
		// The detail fills in from that same reservation: patient, sex, doctor and complaint.
		waitFor(() -> text(detail, R.id.name).equals("李明"));
		assertEquals("男", text(detail, R.id.sex));
		assertEquals("张医生", text(detail, R.id.doctor));
		assertEquals("左下后牙疼痛", text(detail, R.id.bingying));
	}

	@Test
	public void evaluationsOfTheClinicNewestFirst() {
		ActivityPingjia list = Robolectric.buildActivity(ActivityPingjia.class).setup().get();
		ListView rows = rows(list);
		// Four evaluations give 4 + 2 entries; the newest one must be the first data row.
		waitFor(() -> rows.getAdapter().getCount() == 4 + 2);
		assertEquals("周先生", rowText(rows, 1, R.id.tv_user_name));
		assertEquals("预约后还要排队", rowText(rows, 1, R.id.tv_content));
	}

	@Test
	public void albumUploadViewAndDelete() throws Exception {
		// The album opens for the clinic's hsid1 id, the same id the hub sends.
		ActivityZSXCList album = Robolectric.buildActivity(ActivityZSXCList.class, new Intent().putExtra("id", "hsid1"))
				.setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_images);
		click(album, "上传图片");
		Intent upload = nextStarted(album);
		ActivityZSXCSC picker = Robolectric.buildActivity(ActivityZSXCSC.class, upload).setup().get();
		Intent pick = nextStarted(picker);
		// The image picker is asked for at most nine images.
		assertEquals(9, pick.getIntExtra("maxSel", 0));
		// Writes PNG bytes to a cache file, so the picker result points at an image file that
		// exists.
		File photo = new File(picker.getCacheDir(), "room.png");
		Files.write(photo.toPath(), png());
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
		waitFor(() -> picker.isFinishing());
		assertEquals("上传成功！", toast());
		// Passing the upload screen's result to the album makes it reload its grid.
		shadowOf(album).receiveResult(upload, shadowOf(picker).getResultCode(), null);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// Tapping the image opens a viewer whose url lies under the backend's uploads path.
		assertTrue(nextStarted(album).getStringExtra("url").startsWith(Backend.BASE + "/uploads/"));

		// long-press, then 删除图片
		album.onContextItemSelected(new RoboMenuItem(2) {
			// Item id 2 is the delete entry; the overridden menu info supplies the long-pressed
			// position 0.
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		// Deleting the only image empties the grid.
		waitFor(() -> grid.getAdapter().getCount() == 0);
	}

	@Test
	public void postedActivityIsListedShownAndDeleted() throws Exception {
		ActivityFabu form = Robolectric.buildActivity(ActivityFabu.class).setup().get();
		((EditText) form.findViewById(R.id.et_title)).setText("洁牙月");
		((EditText) form.findViewById(R.id.et_content)).setText("本月洁牙八折");
		click(form, "发布");
		// Publishing without a push distance is refused.
		assertEquals("请选择距离", toast());
		click(form, "选择推送距离");
		Dialog juli = ShadowDialog.getLatestDialog();
		((WheelView) juli.findViewById(R.id.id_juli)).setCurrentItem(5);
		// Confirming the wheel with item 5 selected writes 5KM into the distance button.
		juli.findViewById(R.id.btn_ok).performClick();
		assertEquals("5KM", text(form, R.id.btn_juli));
		File photo = new File(form.getCacheDir(), "poster.png");
		Files.write(photo.toPath(), png());
		((GridView) form.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		// The grid's first cell started the image picker; its result carries the photo and
		// camera_default, and only the photo is attached.
		shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
		click(form, "发布");
		waitFor(() -> form.isFinishing());
		assertEquals("发布成功", toast());

		ActivityHuodongList list = Robolectric.buildActivity(ActivityHuodongList.class).setup().get();
		ListView rows = rows(list);
		// The new activity is the list's only data row.
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		assertEquals("洁牙月", rowText(rows, 1, R.id.tv_title));
		rows.performItemClick(null, 1, 1);
		Intent open = nextStarted(list);
		ActivityHuodongDetail detail = Robolectric.buildActivity(ActivityHuodongDetail.class, open).setup().get();
		waitFor(() -> text(detail, R.id.tv_content).equals("本月洁牙八折"));
		assertEquals("洁牙月", text(detail, R.id.tv_title));
		// Only the real photo was attached, so the detail shows one image.
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_images)).getAdapter().getCount());
		click(detail, "删除");
		waitFor(() -> detail.isFinishing());
		assertEquals("删除成功", toast());
		// Returning the detail's result makes the list reload, now without data rows.
		shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), null);
		waitFor(() -> rows.getAdapter().getCount() == 2);
	}
}
