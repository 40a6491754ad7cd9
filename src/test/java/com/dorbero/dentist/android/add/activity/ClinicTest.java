/*
 * Tests the clinic's own screens: the dashboard, the doctor list, activities and the album, logged
 * in as the clinic. It seeds the backend's store through record, activity and direct table adds.
 * The helpers read adapters through fresh cells, check started intents and answer the photo picker
 * with a real temporary png. Grids on these screens put an add tile at position 0, so their counts
 * are one above the number of records, and the tests expect the newest record right after that
 * tile.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** My clinic's dashboard, doctors, activities and album. */
@RunWith(RobolectricTestRunner.class)
public class ClinicTest {
	/**
	 * One uploaded-file URL reused for every photo field, so each screen has an image path to
	 * load.
	 */
	private static final String PHOTO = Backend.BASE + "/uploads/p1.jpg";
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		loginAsClinic();
	}

	/**
	 * Fields come in name/value pairs on top of hid "1", the logged-in clinic; a later "hid" pair
	 * would replace it. For example, record("pictures", "uid", "1", "image", PHOTO) stores hid 1,
	 * uid 1 and image PHOTO. An odd number of fields fails on the missing value.
	 */
	private JSONObject record(String table, Object... fields) throws Exception {
		JSONObject record = new JSONObject().put("hid", "1");
		for (int i = 0; i < fields.length; i += 2) {
			record.put((String) fields[i], fields[i + 1]);
		}
		// Returns the store's insert result, which the tests read for the new record's id.
		return backend.store.insert(table, record);
	}

	private String activity(String title) throws Exception {
		// Every activity gets range 5 and two images, so its detail pager shows two pages.
		return record("activities", "title", title, "content", "全口检查八折", "thumb", PHOTO, "username", "仁爱口腔诊所",
				"range", "5", "image", new JSONArray().put(PHOTO).put(PHOTO)).getString("id");
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static GridView grid(Activity screen, int id) {
		View view = screen.findViewById(id);
		// Some screens use a plain grid and others a pull-to-refresh wrapper; the wrapper's inner
		// grid is unwrapped so both kinds are handled alike.
		return view instanceof GridView ? (GridView) view
				: (GridView) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
	}

	private static View cell(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh cell for that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void assertStarted(Activity from, Class<?> screen, String extra, String value) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Passing null as value asserts that the extra is absent.
		assertEquals(value, next.getStringExtra(extra));
	}

	/** Picks this photo in the picker that the screen has just asked for. */
	private static void pick(Activity screen) throws Exception {
		// The png bytes are written to a real file, so the picked path points at an actual image.
		File photo = File.createTempFile("clinic", ".png");
		photo.deleteOnExit();
		Files.write(photo.toPath(), png());
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
		// The picker answers with two entries: the temporary file's path and "camera_default".
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("dataList",
				new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
	}

	@Test
	public void dashboardShowsEachPartAndOpensIt() throws Exception {
		// Adding doctor 2 beside the seeded doctor 1 makes the doctor count 2; doctor 1 also gets
		// all three photo fields.
		backend.store.table("doctors").add(new JSONObject().put("uid", "2").put("hid", "1").put("nickname", "李医生"));
		for (String photo : new String[] { "image", "idcardimg", "qualificationimg" }) {
			backend.store.find("doctors", "uid", "1").put(photo, PHOTO);
		}
		String activity = activity("春季洁牙");
		record("pictures", "uid", "1", "image", PHOTO);
		// A finished track counts as one completed case.
		String track = record("tracks", "uid", "31", "nickname", "小李", "content", "左下后牙疼痛", "image", "",
				"begin", "2015-06-18 09:30", "finished", "1").getString("id");
		final WoDeZhengSuo_Activity screen = open(WoDeZhengSuo_Activity.class, new Intent());
		final int[] ids = { R.id.tv_doc_count, R.id.tv_activity_count, R.id.tv_picture_count, R.id.tv_wancheng_count,
				R.id.tv_tuancount, R.id.tv_wode_pj, R.id.tv_wodezhengsuo_pf };
		final String[] shown = { "医生管理(2)", "诊所活动(1)", "诊所相册(1)", "治疗完成的案例(1)", "医院团购(1)", "用户评价(4)", "4" };
		// The wait passes only when every label in ids shows the matching entry in shown. The
		// group-buy, evaluation and score values come from seeded records.
		waitFor(() -> {
			for (int i = 0; i < ids.length; i++) {
				if (!text(screen, ids[i]).equals(shown[i])) {
					return false;
				}
			}
			return true;
		});
		ImageView stars = (ImageView) screen.findViewById(R.id.iv_wodezhengsuo_start);
		// A score of 4 selects the four-star drawable.
		assertEquals(R.drawable.icon_start_four, shadowOf(stars.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_view).getVisibility());
		assertEquals(4, ((ListView) screen.findViewById(R.id.pingjia_list)).getAdapter().getCount());

		// the first doctor's icon opens the first doctor's card
		GridView doctors = grid(screen, R.id.gridview_zhensuo);
		doctors.performItemClick(cell(doctors, 0), 0, 0);
		final Dialog card = ShadowDialog.getLatestDialog();
		// The card must end up naming the doctor in cell 0.
		waitFor(() -> shown(card.findViewById(android.R.id.content), R.id.tv_doctor_name).equals("张医生"));
		card.dismiss();

		GridView cases = grid(screen, R.id.gridview_wancheng);
		assertEquals("小李", shown(cell(cases, 0), R.id.tv_item_wangcheng_name));
		cases.performItemClick(null, 0, 0);
		assertStarted(screen, AnLiXiangQing_Gv_Item_Activity.class, "id", track);
		GridView activities = grid(screen, R.id.list_huodong);
		assertEquals("春季洁牙", shown(cell(activities, 0), R.id.tv_title));
		activities.performItemClick(null, 0, 0);
		assertStarted(screen, HuoDongXiangQingActivity.class, "id", activity);
		ListView offers = (ListView) screen.findViewById(R.id.list_tuangou);
		assertEquals("烤瓷牙套餐", shown(cell(offers, 0), R.id.tv_tg_title));
		offers.performItemClick(null, 0, 0);
		assertStarted(screen, Dentizing_Details_Activity_Two.class, "id", "1");
		grid(screen, R.id.list_photo).performItemClick(null, 0, 0);
		// The album opens with no id extra, unlike the other parts.
		assertStarted(screen, ZhenSuo_Photo_Activity.class, "id", null);

		Object[] links = { "医生管理(2)", YiShengGuanLi_Activity.class, "治疗完成的案例(1)", AnLiXiangQing_Activity.class,
				"诊所活动(1)", Clinic_Activities_Activity.class, "发布活动", FaBuHuoDong_Activity.class, "医院团购(1)",
				Clinic_Buy_Activity.class, "诊所相册(1)", ZhenSuo_Photo_Activity.class, "用户评价(4)",
				User_Evaluation_Activity.class };
		// Labels and screens alternate in links, hence the step of 2; each label opens its screen
		// with no id.
		for (int i = 0; i < links.length; i += 2) {
			click(screen, (String) links[i]);
			assertStarted(screen, (Class<?>) links[i + 1], "id", null);
		}
	}

	@Test
	public void doctorsLoadTheNextPageWhenPulledUp() throws Exception {
		// Doctors 2 to 11 plus the seeded doctor 1 make 11, one more than the first page of 10.
		for (int i = 2; i <= 11; i++) {
			backend.store.table("doctors").add(new JSONObject().put("uid", "" + i).put("hid", "1").put("nickname", "医生" + i));
		}
		YiShengGuanLi_Activity screen = open(YiShengGuanLi_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.grid_yisheng);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// The grid is scrolled until its last visible position is 9, the end of the first page,
		// before the pull.
		waitFor(() -> {
			grid.scrollListBy(500);
			return grid.getLastVisiblePosition() == 9;
		});
		// The pull-up must load the next page, putting the 11th doctor at position 10.
		pull(screen.findViewById(R.id.grid_yisheng), true);
		waitFor(() -> grid.getAdapter().getCount() == 11);
		assertEquals("医生11", shown(cell(grid, 10), R.id.tv_dc_nickname));
	}

	@Test
	public void activitiesFollowTheAddTileAndOpen() throws Exception {
		String id = activity("春季洁牙");
		Clinic_Activities_Activity screen = open(Clinic_Activities_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.gridview_activities);
		// Position 0 is the add tile, so one activity makes 2 cells.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		View row = cell(grid, 1);
		assertEquals("春季洁牙", shown(row, R.id.tv_ica_title));
		assertEquals(backend.store.find("activities", "id", id).getString("time"), shown(row, R.id.tv_ica_time));
		grid.performItemClick(row, 1, 1);
		assertStarted(screen, HuoDongXiangQingActivity.class, "id", id);
		// Only the add tile's inner layout opens the posting screen, and it passes no id.
		cell(grid, 0).findViewById(R.id.layout_one).performClick();
		assertStarted(screen, FaBuHuoDong_Activity.class, "id", null);
	}

	/** Opens the distance wheel, turns it to this item and confirms. */
	private static void distance(Activity screen, int item) {
		screen.findViewById(R.id.btn_fabu_huodong_juli).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.id_juli)).setCurrentItem(item);
		wheel.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void activityIsPostedWithItsDistanceAndPhoto() throws Exception {
		final FaBuHuoDong_Activity screen = open(FaBuHuoDong_Activity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_title_huodong)).setText("春季洁牙");
		((EditText) screen.findViewById(R.id.et_content_huodong)).setText("全口检查八折");
		distance(screen, 5);
		assertEquals("5KM", text(screen, R.id.btn_fabu_huodong_juli));
		((GridView) screen.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		pick(screen);
		screen.findViewById(R.id.buttom_layout).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("发布成功", toast());
		JSONObject posted = backend.store.table("activities").get(0);
		assertEquals("春季洁牙", posted.getString("title"));
		assertEquals("5", posted.getString("range"));
		// Although the picker returned two entries, the posted activity holds one image.
		assertEquals(1, posted.getJSONArray("image").length());
	}

	@Test
	public void activityWithinOneKilometreOrWithoutPhotoIsRefused() {
		FaBuHuoDong_Activity screen = open(FaBuHuoDong_Activity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_title_huodong)).setText("春季洁牙");
		((EditText) screen.findViewById(R.id.et_content_huodong)).setText("全口检查八折");
		distance(screen, 0);
		assertEquals("<1KM", text(screen, R.id.btn_fabu_huodong_juli));
		screen.findViewById(R.id.buttom_layout).performClick();
		// Distance item 0 is refused before the photo is checked; after item 3 is chosen, the
		// missing photo is what gets refused.
		assertEquals("请选择推送距离！", toast());
		distance(screen, 3);
		screen.findViewById(R.id.buttom_layout).performClick();
		assertEquals("请选择图片！", toast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void selectedActivitiesAreDeleted() throws Exception {
		activity("春季洁牙");
		String id = activity("儿童涂氟");
		Clinic_Activities_Activity screen = open(Clinic_Activities_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.gridview_activities);
		// The add tile plus two activities makes 3.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// The delete icon turns on selection; deleting with nothing checked only raises a toast.
		screen.findViewById(R.id.img_delect).performClick();
		click(screen, "删除");
		assertEquals("请选择要删除的活动！", toast());
		// Position 1 holds the activity inserted last, so the newest comes first. Deleting it
		// leaves the other activity at position 1 and removes its record from the store.
		cell(grid, 1).findViewById(R.id.cb_clinic_select).performClick();
		click(screen, "删除");
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("删除成功！", toast());
		assertEquals("春季洁牙", shown(cell(grid, 1), R.id.tv_ica_title));
		assertNull(backend.store.find("activities", "id", id));
	}

	@Test
	public void activityDetailShowsItsTextAndPhotos() throws Exception {
		final HuoDongXiangQingActivity screen = open(HuoDongXiangQingActivity.class,
				new Intent().putExtra("id", activity("春季洁牙")));
		waitFor(() -> text(screen, R.id.near_action_title).equals("春季洁牙"));
		assertEquals("全口检查八折", text(screen, R.id.near_action_content));
		// The pager holds one page per image of the activity, 2 here.
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.near_action_detial)).getAdapter().getCount());
	}

	@Test
	public void albumShowsPhotosFullScreen() throws Exception {
		record("pictures", "uid", "1", "image", Backend.BASE + "/uploads/p0.jpg");
		record("pictures", "uid", "1", "image", PHOTO);
		ZhenSuo_Photo_Activity screen = open(ZhenSuo_Photo_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.gridview_photo_my);
		// The add tile plus two photos makes 3.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		cell(grid, 1).findViewById(R.id.layout_two).performClick();
		// Position 1 holds PHOTO, the picture inserted last; its inner layout opens it full screen
		// by path.
		assertStarted(screen, ShowSelectSingleImageActivity.class, "path", PHOTO);
	}

	@Test
	public void photoListRefreshesOnEachPull() throws Exception {
		Photo_Details_Activity screen = open(Photo_Details_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.gridview_photo);
		// With no pictures, the screen only raises its empty-album toast.
		waitFor(() -> "占时没有相片哦，请上传。".equals(toast()));
		for (int count = 1; count <= 2; count++) {
			record("pictures", "uid", "1", "image", PHOTO);
			// Each pull reloads the whole list, so after the n-th picture is added the grid holds
			// n cells, not a growing sum.
			pull(screen.findViewById(R.id.gridview_photo), false);
			final int shown = count;
			waitFor(() -> grid.getAdapter().getCount() == shown);
		}
	}

	@Test
	public void photoDroppedWithItsCrossLeavesThePickedOnes() throws Exception {
		Photo_Details_Activity screen = open(Photo_Details_Activity.class, new Intent());
		GridView picked = (GridView) screen.findViewById(R.id.myGrid_photo);
		click(screen, "上传");
		pick(screen);
		idle();
		// The picker's two entries make two cells in the picked grid.
		assertEquals(2, picked.getChildCount());
		// The cross on a cell removes only that cell.
		picked.getChildAt(0).findViewById(R.id.image_del).performClick();
		idle();
		assertEquals(1, picked.getChildCount());
	}

	@Test
	public void photosAreUploaded() throws Exception {
		ZhenSuo_Photo_Activity screen = open(ZhenSuo_Photo_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.gridview_photo_my);
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The add tile is tapped only after the first load's dialog has closed.
		waitFor(() -> !loading.isShowing());
		cell(grid, 0).findViewById(R.id.layout_one).performClick();
		pick(screen);
		waitFor(() -> "上传成功！".equals(toast()));
		// The newly uploaded photo at position 1 is marked as new.
		assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.add_photo_xin).getVisibility());
		assertTrue(backend.store.table("pictures").get(0).getString("image").startsWith(Backend.BASE + "/uploads/"));

		// the album reloads with the new photo's id, still marked new, so deleting it reaches the server
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.add_photo_xin).getVisibility());
		screen.findViewById(R.id.img_delect).performClick();
		cell(grid, 1).findViewById(R.id.cb_photo_select).performClick();
		click(screen, "删除");
		waitFor(() -> "删除成功！".equals(toast()));
		// After it is deleted the pictures table is empty, so the delete reached the store.
		assertTrue(backend.store.table("pictures").isEmpty());
	}

	@Test
	public void selectedPhotosAreDeleted() throws Exception {
		String id = record("pictures", "uid", "1", "image", PHOTO).getString("id");
		record("pictures", "uid", "1", "image", PHOTO);
		ZhenSuo_Photo_Activity screen = open(ZhenSuo_Photo_Activity.class, new Intent());
		final GridView grid = grid(screen, R.id.gridview_photo_my);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		screen.findViewById(R.id.img_delect).performClick();
		click(screen, "删除");
		assertEquals("请选择要删除的照片！", toast());
		// Position 2 is the photo inserted first, since the newest sits at 1; its record is the
		// one that must disappear.
		cell(grid, 2).findViewById(R.id.cb_photo_select).performClick();
		click(screen, "删除");
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("删除成功！", toast());
		assertNull(backend.store.find("pictures", "id", id));
	}
}
