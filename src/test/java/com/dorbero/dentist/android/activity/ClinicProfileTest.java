/*
 * Logs in as the seeded clinic through the login screen and checks its information screen, then
 * edits it. An empty introduction is refused locally. A filled introduction with a new photo is
 * saved, after which the app opens the login screen. The saved values are read from the backend's
 * store.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.Modifying_Hospital_Activity;
import com.dorbero.dentist.android.add.activity.My_Information_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** The clinic's information, its edit with a new photo, then the re-login. */
@RunWith(RobolectricTestRunner.class)
public class ClinicProfileTest {

	@Test
	public void informationEditWithPhotoGoesBackToLogin() throws Exception {
		Backend backend = backend();
		// A real login saves the session that the following screens send with their requests.
		logIn("诊所登录", "13900000001", "123456");
		My_Information_Activity info = Robolectric.buildActivity(My_Information_Activity.class).setup().get();
		assertEquals("仁爱口腔诊所", text(info, R.id.tv_new_hospital_name));
		assertEquals("1名医生已认证", text(info, R.id.tv_doctor_number));
		info.findViewById(R.id.img_modify).performClick();
		Modifying_Hospital_Activity screen = Robolectric.buildActivity(Modifying_Hospital_Activity.class, nextStarted(info))
				.setup().get();
		GridView scopes = (GridView) screen.findViewById(R.id.myGrid_doctor_modifying);
		// The specialty grid fills from a reply; six entries means it is ready.
		waitFor(() -> scopes.getAdapter().getCount() == 6);
		assertEquals("020-88880001", text(screen, R.id.et_yy_tell));
		EditText introduction = (EditText) screen.findViewById(R.id.et_yy_introduction);
		// Emptying the introduction checks the required-field toast before anything is sent.
		introduction.setText("");
		screen.findViewById(R.id.hospital_buttom_layout).performClick();
		assertEquals("请输入诊所介绍", toast());

		introduction.setText("种植与正畸专科");
		File photo = new File(screen.getCacheDir(), "clinic.png");
		Files.write(photo.toPath(), png());
		screen.findViewById(R.id.iv_new_user_head).performClick();
		// The photo picker's result is built by hand: a dataList with the file path and the entry
		// camera_default, returned with RESULT_OK.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
		screen.findViewById(R.id.hospital_buttom_layout).performClick();
		// Success shows a toast and then starts the login screen.
		waitFor(() -> "修改成功！".equals(toast()));
		assertEquals(ActivityLogin.class.getName(), nextStarted(screen).getComponent().getClassName());
		JSONObject clinic = backend.store.find("hospitals", "hid", "1");
		assertEquals("种植与正畸专科", clinic.getString("introduction"));
		assertEquals("种植,正畸", clinic.getString("scope_text"));
		assertEquals("私营", clinic.getString("property"));
		assertEquals("020-88880001", clinic.getString("tell"));
		// The new photo is saved as a URL under the backend's uploads path.
		assertTrue(clinic.getString("hospitalimage").startsWith(Backend.BASE + "/uploads/"));
	}
}
