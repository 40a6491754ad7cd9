/*
 * Exercises the clinic's reservation screen and the group-buy code dialog against reservations
 * seeded for June 18th, logged in as the clinic in setUp. june18 opens the screen and picks that
 * day, so tests can read the morning and afternoon lists through fresh rows. Treatment tests check
 * both sides: the toast and rows on screen, and the reservation, track and order records in the
 * backend's store. The scan test chains three started-for-result steps, from screen to scanner to
 * camera, and replays each result in that order.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.ActivityScanCode;
import com.dorbero.dentist.android.add.activity.ZhiLiaoBuZhou_Activity;
import com.dorbero.dentist.android.add.view.Iput_Dialog;
import com.dorbero.dentist.android.view.HVListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.Backend;

/** A day's reservations, a treatment started from one or from a group-buy code, and continued. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Each test acts as the clinic whose seeded reservations fall on June 18th.
		loginAsClinic();
	}

	/** The screen as the clinic home opens it. */
	private static ActivityChakanyuyueNew open() {
		ActivityChakanyuyueNew screen = Robolectric.buildActivity(ActivityChakanyuyueNew.class,
				new Intent().putExtra("biaoshi", "3")).setup().get();
		// The idle call runs pending main-thread work before the tests index into the month and
		// date strips' children.
		idle();
		return screen;
	}

	/** Picks June 18th, the day of the seeded reservations. */
	private static ActivityChakanyuyueNew june18() {
		ActivityChakanyuyueNew screen = open();
		HVListView months = (HVListView) screen.findViewById(R.id.hlv_month);
		// Month strip index 5 is the sixth month, June; on the date strip, index 17 is the 18th
		// day.
		months.performItemClick(months.getChildAt(5), 5, 5);
		idle();
		HVListView dates = (HVListView) screen.findViewById(R.id.hlv_date);
		dates.performItemClick(dates.getChildAt(17), 17, 17);
		final ListView morning = (ListView) screen.findViewById(R.id.lv_shangwu);
		// The day is ready once the morning list holds its one seeded reservation.
		waitFor(() -> morning.getAdapter().getCount() == 1);
		return screen;
	}

	private static View row(Activity screen, int list) {
		ListView view = (ListView) screen.findViewById(list);
		// Passing null as the convertView makes the adapter build a fresh row, so each call shows
		// only that position's data.
		return view.getAdapter().getView(0, null, view);
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void reservationsOfTheChosenDay() {
		HVListView dates = (HVListView) open().findViewById(R.id.hlv_date);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Date children are indexed from 0, so day d sits at d - 1; today's cell shows a label in
		// place of its number.
		assertEquals("今天", ((TextView) dates.getChildAt(today - 1)).getText().toString());

		ActivityChakanyuyueNew screen = june18();
		// June has 30 days, so after the month change the strip holds 30 date cells.
		assertEquals(30, ((HVListView) screen.findViewById(R.id.hlv_date)).getChildCount());
		View morning = row(screen, R.id.lv_shangwu);
		assertEquals("小李", shown(morning, R.id.tv_liy_nickname));
		assertEquals("09:30", shown(morning, R.id.tv_liy_r_time));
		assertEquals("张医生", shown(morning, R.id.tv_liy_doctorkname));
		assertEquals("左下后牙疼痛", shown(morning, R.id.tv_content_bz));
		// A plain reservation hides the group-buy block that the afternoon row fills in.
		assertEquals(View.GONE, morning.findViewById(R.id.relayout_tuangou).getVisibility());
		View afternoon = row(screen, R.id.lv_xiawu);
		assertEquals("小王", shown(afternoon, R.id.tv_liy_nickname));
		assertEquals("烤瓷牙套餐", shown(afternoon, R.id.tv_liy_title));
		assertEquals("3份已售", shown(afternoon, R.id.tv_liy_order));
		assertEquals("￥980", shown(afternoon, R.id.tv_liy_price));
	}

	@Test
	public void reusedGroupBuyRowShowsAPlainReservationPlainly() {
		ActivityChakanyuyueNew screen = june18();
		View reused = row(screen, R.id.lv_xiawu);
		ListView morning = (ListView) screen.findViewById(R.id.lv_shangwu);
		// The afternoon group-buy row is handed back as convertView. The adapter must reset every
		// view that row changed; otherwise the plain reservation would keep the group-buy block
		// and the continue button.
		morning.getAdapter().getView(0, reused, morning);
		assertEquals("小李", shown(reused, R.id.tv_liy_nickname));
		assertEquals(View.GONE, reused.findViewById(R.id.relayout_tuangou).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.bt_wszl).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.bt_liy_start_zl).getVisibility());
	}

	@Test
	public void dayTappedTwiceListsItsReservationsOnce() throws Exception {
		ActivityChakanyuyueNew screen = june18();
		HVListView dates = (HVListView) screen.findViewById(R.id.hlv_date);
		// Two taps on the same day send two loads; if each answer appended its rows, each list
		// would end with 2 rows.
		dates.performItemClick(dates.getChildAt(17), 17, 17);
		dates.performItemClick(dates.getChildAt(17), 17, 17);
		final ListView morning = (ListView) screen.findViewById(R.id.lv_shangwu);
		final ListView afternoon = (ListView) screen.findViewById(R.id.lv_xiawu);
		waitFor(() -> morning.getAdapter().getCount() > 0 && afternoon.getAdapter().getCount() > 0);
		// After the first answer the second may still be on its way; the pause and the idle let it
		// land before the rows are counted.
		Thread.sleep(500); // the second answer
		idle();
		assertEquals(1, morning.getAdapter().getCount());
		assertEquals(1, afternoon.getAdapter().getCount());
	}

	@Test
	public void treatmentStartsFromAReservationAndIsContinuedFromIt() throws Exception {
		ActivityChakanyuyueNew screen = june18();
		row(screen, R.id.lv_shangwu).findViewById(R.id.bt_liy_start_zl).performClick();
		// Starting a treatment links the reservation to a new track through its fzid field, and
		// the track takes the reservation's remark as its content.
		waitFor(() -> "已开始治疗".equals(toast()));
		String track = backend.store.find("reservations", "rid", "1").getString("fzid");
		assertEquals("左下后牙疼痛", backend.store.find("tracks", "id", track).getString("content"));
		final ListView morning = (ListView) screen.findViewById(R.id.lv_shangwu);
		waitFor(() -> morning.getAdapter().getCount() == 1);
		View row = row(screen, R.id.lv_shangwu);
		// After the reload, a row that has a track hides the start button and offers to continue
		// instead.
		assertEquals(View.GONE, row.findViewById(R.id.bt_liy_start_zl).getVisibility());
		row.findViewById(R.id.bt_wszl).performClick();
		Intent next = nextStarted(screen);
		assertEquals(ZhiLiaoBuZhou_Activity.class.getName(), next.getComponent().getClassName());
		// Continuing opens the treatment steps with the track id passed as "wcid".
		assertEquals(track, next.getStringExtra("wcid"));
	}

	/** A picture of a QR code, as the camera returns it. */
	private static Bitmap qr(String text) throws Exception {
		// The 160 by 160 matrix is copied pixel by pixel into an ARGB bitmap, black where a module
		// is set and white elsewhere, so the scanner gets a plain image to decode.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
		Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 160; x++) {
			for (int y = 0; y < 160; y++) {
				picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return picture;
	}

	@Test
	public void scannedGroupBuyCodeShowsItsDealAndStartsItsTreatment() throws Exception {
		ActivityChakanyuyueNew screen = open();
		screen.findViewById(R.id.img_right).performClick();
		// The scan icon starts the scanner for a result, and the scanner then starts the camera
		// for a result; each result is handed back here by hand.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		ActivityScanCode scanner = Robolectric.buildActivity(ActivityScanCode.class, scan).setup().get();
		Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An image-capture intent with no output file returns its picture as a Bitmap in the
		// "data" extra, so the QR bitmap is delivered that way.
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", qr("http://dental-app.example:88/tuan/T0618.html")));
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent go on to the screen, which must then start the code
		// dialog.
		shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		final Iput_Dialog dialog = Robolectric.buildActivity(Iput_Dialog.class, nextStarted(screen)).setup().get();
		// The code comes from the scanned URL: a path ending in T0618.html yields T0618.
		assertEquals("T0618", text(dialog, R.id.et_code));
		waitFor(() -> text(dialog, R.id.tv_id_name).length() > 0);
		assertEquals("烤瓷牙套餐", text(dialog, R.id.tv_id_name));
		assertEquals("￥980", text(dialog, R.id.tv_id_price));
		assertEquals("预约时间:6月18日 14:00", text(dialog, R.id.tv_ditg_time));
		assertEquals("小王", text(dialog, R.id.tv_id_title));
		click(dialog, "开始治疗");
		waitFor(() -> "已开始治疗".equals(toast()));
		// Starting from a deal marks its order as used and gives the linked afternoon reservation,
		// rid 2, a track.
		assertEquals("1", backend.store.find("tuan_orders", "id", "1").getString("used"));
		assertNotEquals("0", backend.store.find("reservations", "rid", "2").getString("fzid"));
	}

	@Test
	public void wrongCodeShowsTheAnswerAndTheTypedOneTheDeal() {
		final Iput_Dialog dialog = Robolectric.buildActivity(Iput_Dialog.class,
				new Intent().putExtra("result", "http://dental-app.example:88/tuan/X1.html")).setup().get();
		waitFor(() -> "团购码不存在".equals(toast()));
		// An unknown code hides the deal details block.
		assertEquals(View.GONE, dialog.findViewById(R.id.liner_h).getVisibility());
		EditText code = (EditText) dialog.findViewById(R.id.et_code);
		code.setText("T0618");
		// Only a key-down Enter is dispatched, and that alone must trigger the lookup of the typed
		// code.
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> text(dialog, R.id.tv_id_name).equals("烤瓷牙套餐"));
	}

	@Test
	public void scannedBareCodeShowsItsDeal() {
		final Iput_Dialog dialog = Robolectric.buildActivity(Iput_Dialog.class,
				new Intent().putExtra("result", "T0618")).setup().get();
		// Scanned text that is not a URL is used as the code unchanged.
		assertEquals("T0618", text(dialog, R.id.et_code));
		waitFor(() -> text(dialog, R.id.tv_id_name).equals("烤瓷牙套餐"));
	}
}
