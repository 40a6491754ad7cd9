/*
 * Tests the doctor's two edit flows: the profile screen with its change form, and the
 * my-information screen with its own form. Each test starts with the seeded doctor's preferences
 * written directly, not through the login screen. Clinic choices come back as results delivered by
 * hand, from a hospital list or from a typed unit name. Edits are checked in the backend's store,
 * and a successful edit opens the login screen.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.Hospital_List_Activity_new;
import com.dorbero.dentist.android.add.activity.Modifying_Doctor_Data_Activity;
import com.dorbero.dentist.android.add.activity.My_Information_GeRen_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** The doctor's profile and my information, each edited, then the re-login. */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		// Writes the seeded doctor's login preferences, so screens start signed in without the
		// login screen.
		loginAsDoctor();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void profileEditWithAPickedClinicGoesBackToLogin() throws Exception {
		InfomationForDoctor profile = Robolectric.buildActivity(InfomationForDoctor.class).setup().get();
		assertEquals("张医生", text(profile, R.id.tv_username));
		// With sex 1 saved, the profile shows 男.
		assertEquals("男", text(profile, R.id.tv_sex));
		assertEquals("种植", text(profile, R.id.tv_jingyin));
		click(profile, "修改");
		ActivityChangeForDoctor screen = Robolectric.buildActivity(ActivityChangeForDoctor.class, nextStarted(profile))
				.setup().get();
		GridView scopes = (GridView) screen.findViewById(R.id.gv_scope);
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		// An empty name is refused locally with a toast.
		type(screen, R.id.et_username, "");
		click(screen, "完成");
		assertEquals("请输入姓名", toast());

		type(screen, R.id.et_username, "张明");
		// rb_nv switches the sex, saved below as 0.
		screen.findViewById(R.id.rb_nv).performClick();
		screen.findViewById(R.id.tv_dwmc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActivityHospitalList.class.getName(), pick.intent.getComponent().getClassName());
		// The hospital list's result is built by hand: hid 2 and its name become the doctor's hid
		// and workunit.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("hid", "2").putExtra("hospitalname", "北京口腔医院"));
		click(screen, "完成");
		waitFor(() -> "修改资料成功！".equals(toast()));
		assertEquals(ActivityLogin.class.getName(), nextStarted(screen).getComponent().getClassName());
		JSONObject doctor = backend.store.find("doctors", "did", "1");
		assertEquals("张明", doctor.getString("nickname"));
		assertEquals("0", doctor.getString("sex"));
		assertEquals("2", doctor.getString("hid"));
		assertEquals("北京口腔医院", doctor.getString("workunit"));
	}

	/** The profile's edit screen as its 修改 opens it, once the specialties are in. */
	private static ActivityChangeForDoctor editScreen() {
		ActivityChangeForDoctor screen = Robolectric.buildActivity(ActivityChangeForDoctor.class,
				new Intent().putExtra("type", "1")).setup().get();
		waitFor(() -> ((GridView) screen.findViewById(R.id.gv_scope)).getAdapter().getCount() == 6);
		return screen;
	}

	@Test
	public void profileEditOfOnlyAPhotoSendsIt() throws Exception {
		// Only this test takes a photo, so only it marks storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityChangeForDoctor screen = editScreen();
		// With only the qualification photo changed, the edit still succeeds and uploads it.
		AccountsTest.takePhoto(screen, R.id.iv_zgzs);
		click(screen, "完成");
		waitFor(() -> "修改资料成功！".equals(toast()));
		assertTrue(backend.store.find("doctors", "did", "1").getString("qualificationimg").startsWith(Backend.BASE + "/uploads/"));
	}

	@Test
	public void profileEditWithAUnitTypedAfterAPickedClinicSendsNoClinic() throws Exception {
		ActivityChangeForDoctor screen = editScreen();
		screen.findViewById(R.id.tv_dwmc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("hid", "2").putExtra("hospitalname", "北京口腔医院"));
		// A clinic is picked and then a unit is typed: the typed name must be saved, and hid 2
		// must not be.
		screen.findViewById(R.id.tv_dwmc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Dialog unit = ShadowDialog.getLatestDialog();
		((EditText) unit.findViewById(R.id.text)).setText("新华口腔门诊");
		unit.findViewById(R.id.sure).performClick();
		click(screen, "完成");
		waitFor(() -> "修改资料成功！".equals(toast()));
		JSONObject doctor = backend.store.find("doctors", "did", "1");
		assertEquals("新华口腔门诊", doctor.getString("workunit"));
		assertNotEquals("2", doctor.getString("hid"));
	}

	@Test
	public void profileShowsItsEditWhenComingBackAfterTheNextLogin() {
		InfomationForDoctor profile = Robolectric.buildActivity(InfomationForDoctor.class).setup().get();
		click(profile, "修改");
		IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
		assertTrue(edit.requestCode >= 0); // else Android gives no result back
		ActivityChangeForDoctor screen = Robolectric.buildActivity(ActivityChangeForDoctor.class, edit.intent).setup().get();
		type(screen, R.id.et_username, "张明");
		waitFor(() -> ((GridView) screen.findViewById(R.id.gv_scope)).getAdapter().getCount() == 6);
		click(screen, "完成");
		waitFor(() -> "修改资料成功！".equals(toast()));
		// Logs in again through the screen; then the edit's result arrives as canceled, and the
		// profile must still show the new name.
		logIn("医生登录", "13800000001", "123456");
		shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		assertEquals("张明", text(profile, R.id.tv_username));
	}

	@Test
	public void myInformationEditOpensBeforeTheProfileArrives() {
		Modifying_Doctor_Data_Activity screen;
		// The synchronized block on backend.store spans building both screens, so the edit screen
		// starts before the profile reply is in. Afterwards it must still fill the name.
		synchronized (backend.store) {
			My_Information_GeRen_Activity info = Robolectric.buildActivity(My_Information_GeRen_Activity.class).setup().get();
			info.findViewById(R.id.img_modify).performClick();
			screen = Robolectric.buildActivity(Modifying_Doctor_Data_Activity.class, nextStarted(info)).setup().get();
		}
		GridView scopes = (GridView) screen.findViewById(R.id.myGrid_doctor_modifying);
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		assertEquals("张医生", text(screen, R.id.et_doctor_nickname));
	}

	@Test
	public void myInformationEditWithClinicAndPhotoGoesBackToLogin() throws Exception {
		My_Information_GeRen_Activity info = Robolectric.buildActivity(My_Information_GeRen_Activity.class).setup().get();
		// The information screen loads from the backend; waiting on the nickname confirms the
		// reply has arrived.
		waitFor(() -> text(info, R.id.tv_ai_nickname).equals("张医生"));
		assertEquals("13800000001", text(info, R.id.tv_ai_phone));
		info.findViewById(R.id.img_modify).performClick();
		Modifying_Doctor_Data_Activity screen = Robolectric
				.buildActivity(Modifying_Doctor_Data_Activity.class, nextStarted(info)).setup().get();
		GridView scopes = (GridView) screen.findViewById(R.id.myGrid_doctor_modifying);
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		// The form is prefilled: saved sex 1 checks the male button, and the work phone is the
		// seeded one.
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_nan)).isChecked());
		assertEquals("020-88880002", text(screen, R.id.et_doctor_worktell));
		// Position 2 adds the third specialty to the seeded 种植, giving 种植,修复 below.
		scopes.performItemClick(null, 2, 2);
		// An empty introduction is refused before anything is sent.
		type(screen, R.id.et_doctor_sign, "");
		screen.findViewById(R.id.doctor_buttom_layout).performClick();
		assertEquals("请输入个人简介", toast());

		type(screen, R.id.et_doctor_sign, "擅长种植与修复");
		screen.findViewById(R.id.add_yiyuan).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Hospital_List_Activity_new.class.getName(), pick.intent.getComponent().getClassName());
		// This list answers with result code 100 and an id of name-dash-hid; 北京口腔医院-2 becomes
		// workunit 北京口腔医院 and hid 2.
		shadowOf(screen).receiveResult(pick.intent, 100, new Intent().putExtra("id", "北京口腔医院-2"));
		assertEquals("北京口腔医院", text(screen, R.id.et_doctor_workunit));
		File photo = new File(screen.getCacheDir(), "head.png");
		Files.write(photo.toPath(), png());
		screen.findViewById(R.id.iv_new_doctor_user_head).performClick();
		// The picked photo comes back as a dataList, the same way as in the clinic test.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
		screen.findViewById(R.id.rb_nv).performClick();
		screen.findViewById(R.id.doctor_buttom_layout).performClick();
		// This form's success toast has no exclamation mark, unlike the profile edit's.
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals(ActivityLogin.class.getName(), nextStarted(screen).getComponent().getClassName());
		JSONObject doctor = backend.store.find("doctors", "did", "1");
		assertEquals("擅长种植与修复", doctor.getString("sign"));
		assertEquals("北京口腔医院", doctor.getString("workunit"));
		assertEquals("2", doctor.getString("hid"));
		assertEquals("0", doctor.getString("sex"));
		assertEquals("种植,修复", doctor.getString("scope_text"));
		// The work phone was not edited, so it keeps its seeded value.
		assertEquals("020-88880002", doctor.getString("worktell"));
		assertTrue(doctor.getString("image").startsWith(Backend.BASE + "/uploads/"));
	}
}
