/*
 * Drives the phone verification, registration and password reset screens against the backend, and
 * reads SMS codes and saved accounts straight from its store. Each test builds one screen at a
 * time, fills fields by id, and taps buttons by their shown text. The intent one screen started is
 * carried into the next screen by hand. Location comes from a fixed GPS fix plus the Geocoding
 * shadow.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.TestSupport;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import backend.Backend;

/** Verify a phone by SMS code, register as a doctor or a clinic, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Geocoding.class)
public class AccountsTest {
	/**
	 * Set by setUp before each test; assertions read backend.store to see what the app sent.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// The fixed last-known fix that the locate button reads; the clinic test checks that lat
		// 23.1 reached the server.
		locateAt(23.1, 113.3);
		// Marks external storage mounted before any screen starts, for the photo steps that write
		// to a file path the app hands the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void smsCodeMustMatchBeforeThePasswordStep() throws Exception {
		// type 1 opens the screen as phone registration, as the title check shows.
		final LSInputPhoneActivity screen = Robolectric.buildActivity(LSInputPhoneActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		assertEquals("手机注册", text(screen, R.id.tv_title));
		requestCode(screen, "13700000004");
		assertEquals("请求成功，请留意短信通知", toast());

		// A wrong code must end in a toast and start no next screen.
		type(screen, R.id.et_code, "0000000");
		click(screen, "下一步");
		assertEquals("短信验证码错误,请重新输入", toast());
		assertNull(nextStarted(screen));

		// The real code is read from sms_codes under the account table name plus the phone, e.g.
		// doctors13700000004.
		type(screen, R.id.et_code, code("doctors", "13700000004"));
		click(screen, "下一步");
		Intent next = nextStarted(screen);
		// The password step receives the phone and type 1 from this screen.
		assertEquals(ActivitySettingPassword.class.getName(), next.getComponent().getClassName());
		assertEquals("13700000004", next.getStringExtra("phone"));
		assertEquals(1, next.getIntExtra("type", 0));
	}

	@Test
	public void doctorRegistersWithWorkUnitSpecialtiesAndPhotos() throws Exception {
		// The intent the password screen started becomes the doctor form's starting intent.
		Intent form = passwordStep(1, "13700000005", "pw5555");
		final ActivityInputInfoForDoctor screen = Robolectric.buildActivity(ActivityInputInfoForDoctor.class, form)
				.setup().get();
		final GridView scopes = (GridView) screen.findViewById(R.id.gv_scope);
		// The specialty grid fills from a network reply; six entries means the reply is in before
		// any item is clicked.
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		type(screen, R.id.et_username, "赵医生");
		type(screen, R.id.et_id_card, "440100199001010022");
		type(screen, R.id.et_zgzh, "Q0005");
		type(screen, R.id.et_jianjie, "擅长儿童齿科");
		type(screen, R.id.et_dianhua, "020-88880005");
		// Locating fills the address through the Geocoding shadow, which answers the same street
		// address for any place.
		click(screen, "定位");
		waitFor(() -> text(screen, R.id.et_addr).length() > 0);

		// Tapping the unit opens a choice dialog. Its negative button leads to a clinic list; its
		// positive button leads to typing a name, as the next test does.
		screen.findViewById(R.id.tv_dwmc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle runs the dialog click's queued work on the main looper before the started activity
		// is read.
		idle();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		ActivityHospitalList clinics = Robolectric.buildActivity(ActivityHospitalList.class, pick.intent).setup().get();
		final ListView rows = ((MyPullToRefreshListView) clinics.findViewById(R.id.lv_list)).getRefreshableView();
		// Waiting for three adapter entries makes sure the list reply is in before the row at
		// position 1 is clicked.
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		// Only the started intent is checked; the list screen stays open for the row click.
		click(clinics, "行业资讯");
		assertEquals(ActivityHangyezixun.class.getName(), nextStarted(clinics).getComponent().getClassName());
		rows.performItemClick(null, 1, 1);
		// The list's result intent is delivered to the form by hand through its shadow; the form
		// then shows the picked clinic's name.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(clinics).getResultIntent());
		assertEquals("仁爱口腔诊所", text(screen, R.id.tv_dwmc));

		// Positions 0 and 2 select the first and third specialties, which are saved below as scope
		// 1,3 and text 种植,修复.
		scopes.performItemClick(null, 0, 0);
		scopes.performItemClick(null, 2, 2);
		sendWithPhotos(screen);

		// hid 1 comes from the picked clinic, and the address comes from the Geocoding shadow.
		JSONObject doctor = backend.store.find("doctors", "phone", "13700000005");
		assertEquals("pw5555", doctor.getString("password"));
		assertEquals("赵医生", doctor.getString("nickname"));
		assertEquals("1", doctor.getString("hid"));
		assertEquals("1,3", doctor.getString("scope"));
		assertEquals("种植,修复", doctor.getString("scope_text"));
		assertEquals("广州市海珠区新港中路100号", doctor.getString("address"));
		// Each uploaded photo is saved as a URL under the backend's uploads path.
		assertTrue(doctor.getString("qualificationimg").startsWith(Backend.BASE + "/uploads/"));
	}

	@Test
	public void doctorRegistersWithATypedUnitAndOnlyAHeadPhoto() throws Exception {
		final ActivityInputInfoForDoctor screen = Robolectric.buildActivity(ActivityInputInfoForDoctor.class,
				passwordStep(1, "13700000007", "pw7777")).setup().get();
		type(screen, R.id.et_username, "钱医生");
		// The address is typed with no locate step, and the doctor form still registers.
		type(screen, R.id.et_addr, "天河路7号");
		type(screen, R.id.et_jianjie, "擅长洁牙");
		type(screen, R.id.et_dianhua, "020-88880007");
		screen.findViewById(R.id.tv_dwmc).performClick();
		// The positive button opens a dialog to type the unit name; its sure button sets it as the
		// workunit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("新华口腔门诊");
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Only the head photo is taken and the form still closes, so this form sends without the
		// other two photos.
		takePhoto(screen, R.id.iv_user_head);
		click(screen, "完成");
		waitFor(screen::isFinishing);
		JSONObject doctor = backend.store.find("doctors", "phone", "13700000007");
		assertEquals("新华口腔门诊", doctor.getString("workunit"));
		assertTrue(doctor.getString("image").startsWith(Backend.BASE + "/uploads/"));
	}

	@Test
	public void clinicRegistersOnlyWhenLocatedAndWithAllPhotos() throws Exception {
		Intent form = passwordStep(2, "13700000006", "pw6666");
		final ActivityInputInfoForHospital screen = Robolectric.buildActivity(ActivityInputInfoForHospital.class,
				form).setup().get();
		final GridView scopes = (GridView) screen.findViewById(R.id.gv_scope);
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		type(screen, R.id.et_zsmc, "康美口腔诊所");
		type(screen, R.id.et_yyzz_number, "L0006");
		type(screen, R.id.et_yyzz_time, "8:30-17:30");
		type(screen, R.id.et_ysxm, "孙院长");
		type(screen, R.id.et_jianjie, "正畸专科");
		type(screen, R.id.et_dianhua, "020-88880006");
		// Position 1 is the second specialty, saved below as scope text 正畸.
		scopes.performItemClick(null, 1, 1);
		// The first send without a location is refused with a toast.
		click(screen, "完成");
		assertEquals("请定位您当前位置", toast());

		click(screen, "定位");
		waitFor(() -> text(screen, R.id.tv_addr).length() > 0);
		click(screen, "完成");
		// Once located but still without photos, the send is refused, and no clinic row exists for
		// the phone yet.
		assertEquals("请提供完整的图片数据", toast());
		// Clinic accounts keep the phone under telphone, not phone.
		assertNull(backend.store.find("hospitals", "telphone", "13700000006"));

		sendWithPhotos(screen);

		JSONObject clinic = backend.store.find("hospitals", "telphone", "13700000006");
		assertEquals("pw6666", clinic.getString("password"));
		assertEquals("康美口腔诊所", clinic.getString("hospitalname"));
		// City and district come from the Geocoding shadow's locality and sub-locality; lat comes
		// from the fixed fix.
		assertEquals("广州市", clinic.getString("city"));
		assertEquals("海珠区", clinic.getString("borough"));
		assertEquals(23.1, clinic.getDouble("lat"), 1e-9);
		assertEquals("私营", clinic.getString("property"));
		assertEquals("正畸", clinic.getString("scope_text"));
		assertTrue(clinic.getString("hospitalimg").startsWith(Backend.BASE + "/uploads/"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		// Plants a saved password so the test can check that the reset clears it.
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "password", "123456");
		LSInputPhoneActivity phone = Robolectric.buildActivity(LSInputPhoneActivity.class,
				new Intent().putExtra("type", 3).putExtra("usertype", 100)).setup().get();
		assertEquals("验证手机号码", text(phone, R.id.tv_title));
		requestCode(phone, "13800000001");
		type(phone, R.id.et_code, code("doctors", "13800000001"));
		click(phone, "下一步");
		Intent next = nextStarted(phone);
		assertEquals(LSInputNewPasswordActivity.class.getName(), next.getComponent().getClassName());

		final LSInputNewPasswordActivity screen = newPassword(next, "newpw1");
		waitFor(screen::isFinishing);
		assertEquals("修改成功，请重新登录", toast());
		// A successful reset empties the stored password.
		assertEquals("", PreferenceUtil.getStringValue(screen, "password"));
		// The new password reaches the doctor home, and the old one is refused with a toast.
		assertEquals(ActivityIndexForDoctor.class.getName(), logIn("医生登录", "13800000001", "newpw1").getComponent().getClassName());
		logInWith("医生登录", "13800000001", "123456");
		waitFor(() -> "密码错误".equals(toast()));

		// the code is used up: a second reset with it is refused
		newPassword(next, "newpw2");
		waitFor(() -> "验证码错误".equals(toast()));
		assertEquals("newpw1", backend.store.find("doctors", "phone", "13800000001").getString("password"));
	}

	/**
	 * Opens the new-password screen from the verified intent and types the same password in both
	 * fields; it returns without waiting for the reply.
	 */
	private static LSInputNewPasswordActivity newPassword(Intent intent, String password) {
		LSInputNewPasswordActivity screen = Robolectric.buildActivity(LSInputNewPasswordActivity.class, intent)
				.setup().get();
		type(screen, R.id.et_pwd, password);
		type(screen, R.id.et_pwd2, password);
		click(screen, "确认修改");
		return screen;
	}

	/**
	 * Returns once the countdown view shows, which the tests treat as the code request having been
	 * answered.
	 */
	private static void requestCode(final Activity screen, String phone) {
		type(screen, R.id.et_phone, phone);
		click(screen, "获取验证码");
		waitFor(() -> screen.findViewById(R.id.tv_daojishi).getVisibility() == View.VISIBLE);
	}

	/**
	 * Codes are keyed by the account table name followed by the phone.
	 */
	private String code(String accounts, String phone) throws Exception {
		return backend.store.find("sms_codes", "key", accounts + phone).getString("code");
	}

	/** The password step of a registration, the same password twice; gives the form it opens. */
	private static Intent passwordStep(int type, String phone, String password) {
		// The same password goes in twice so the match check passes. Returns the intent of the
		// form it opens, or null if none started.
		ActivitySettingPassword screen = Robolectric.buildActivity(ActivitySettingPassword.class,
				new Intent().putExtra("type", type).putExtra("phone", phone)).setup().get();
		type(screen, R.id.et_pwd, password);
		type(screen, R.id.et_pwd2, password);
		click(screen, "下一步");
		return nextStarted(screen);
	}

	/** Adds the three photos from the camera and sends the form, which closes once registered. */
	private static void sendWithPhotos(final Activity screen) throws Exception {
		takePhoto(screen, R.id.iv_user_head);
		takePhoto(screen, R.id.iv_id_card);
		takePhoto(screen, R.id.iv_zgzs);
		click(screen, "完成");
		waitFor(screen::isFinishing);
		assertEquals("注册成功,请登录", toast());
	}

	/** Taps a photo, picks the camera in the dialog, and hands back the picture it took. */
	static void takePhoto(Activity screen, int id) throws Exception {
		// Tapping the image opens a source dialog, and its camera option starts an image-capture
		// intent for a result.
		screen.findViewById(id).performClick();
		findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses the output file; a small PNG is written to that path as the photo before
		// the result is delivered.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		// RESULT_OK with null data, so the app must read the picture from its own output path; the
		// view's tag is then expected to be set.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertNotNull(screen.findViewById(id).getTag());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
