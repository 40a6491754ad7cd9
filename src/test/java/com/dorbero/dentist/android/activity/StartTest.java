/*
 * Covers the app from launch to the clinic home against the backend's store, reading results back
 * through PreferenceUtil, toasts, captured logs and started intents. Login flows go through logIn
 * and logInWith. Two tests build the home inside a synchronized block on the store and check it
 * before the backend's answers arrive. The "login" preference holds 2 after a clinic login and 1
 * after a doctor login, and the launcher reads it back to pick the login kind.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.Case_Communication_Activity;
import com.dorbero.dentist.android.add.activity.HangYeXinWen_Activity;
import com.dorbero.dentist.android.add.activity.MyAnswerActivity;
import com.dorbero.dentist.android.add.activity.My_Information_Activity;
import com.dorbero.dentist.android.add.activity.Treatment_Activity;
import com.dorbero.dentist.android.add.activity.WoDeZhengSuo_Activity;
import com.dorbero.dentist.android.add.activity.ZaiXianPeiXun_Activity;
import com.dorbero.dentist.android.add.activity.ZhiLiaoZhong_Activity;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.yiyongshangcheng.Activity_RenCaiZhaoPin;
import com.dorbero.dentist.android.yiyongshangcheng.Medical_Mall_Home_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/** The launcher, logging in, the clinic home and its menu, the profile, the version check, push. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Backend backend;
	/**
	 * The application context, used for both the preference calls and the launcher lookup.
	 */
	private Context context;

	@Before
	public void setUp() {
		backend = backend();
		context = RuntimeEnvironment.getApplication();
	}

	/** The login screen as the launcher opens it. */
	private ActivityLogin launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails first if the manifest's launcher entry is not the login screen, so every launch
		// test starts where a user does.
		assertEquals(ActivityLogin.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityLogin.class, launcher).setup().get();
	}

	@Test
	public void launcherShowsTheRememberedLoginAndTheVersionIsCurrent() {
		PreferenceUtil.setStringValue(context, "phone", "13900000001");
		PreferenceUtil.setStringValue(context, "password", "123456");
		// 2 is the value a clinic login stores, so the clinic radio button must come up checked.
		PreferenceUtil.setIntValue(context, "login", 2);
		ActivityLogin login = launch();
		assertEquals("13900000001", text(login, R.id.et_phone));
		assertEquals("123456", text(login, R.id.et_pwd));
		assertTrue(((RadioButton) login.findViewById(R.id.rb_zsdl)).isChecked());
		// The launch also checks for a newer version; with no version rows seeded, it reports that
		// the app is current.
		waitFor(() -> "当前已是最新版本".equals(toast()));
	}

	@Test
	public void clinicLogsInToItsHomeWithItsPushAlias() {
		Intent home = logIn("诊所登录", "13900000001", "123456");
		assertEquals("登录成功", toast());
		assertEquals(ActivityIndexForHospital.class.getName(), home.getComponent().getClassName());
		// The login saves the session id, the login kind and the clinic name in preferences.
		assertEquals("hsid1", PreferenceUtil.getStringValue(context, "sid"));
		assertEquals(2, PreferenceUtil.getIntValue(context, "login"));
		assertEquals("仁爱口腔诊所", PreferenceUtil.getStringValue(context, "nickname"));
		// The push alias registration logs the alias under the tag "Tag"; the test searches the
		// captured logs for it.
		waitFor(() -> ShadowLog.getLogsForTag("Tag").stream().anyMatch(l -> l.msg.equals("0h1")));
	}

	@Test
	public void doctorLogsInToTheDoctorHome() {
		Intent home = logIn("医生登录", "13800000001", "123456");
		assertEquals(ActivityIndexForDoctor.class.getName(), home.getComponent().getClassName());
		assertEquals("dsid1", PreferenceUtil.getStringValue(context, "sid"));
		assertEquals(1, PreferenceUtil.getIntValue(context, "login"));
	}

	@Test
	public void wrongPasswordAndEmptyPhoneAreRefused() {
		logInWith("诊所登录", "", "");
		// The empty phone is refused before any request, so the toast is read without waiting.
		assertEquals("请输入手机号", toast());
		ActivityLogin login = logInWith("诊所登录", "13900000001", "654321");
		// A wrong password is refused only after the server answers, so this toast is waited for.
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// The login screen stays open and no session id is stored.
		assertEquals("", PreferenceUtil.getStringValue(context, "sid"));
	}

	/**
	 * The home's status verification always refuses, so its entries are tried while the test holds
	 * the stand-in's store (it answers nothing until then); once let in, the answers close the home.
	 */
	@Test
	public void clinicHomeShowsBadgesAndItsMenuOpensEachScreenThenIsRefused() {
		loginAsClinic();
		PreferenceUtil.setIntValue(context, "xiaoximsg", 2);
		final ActivityIndexForHospital home;
		synchronized (backend.store) {
			home = Robolectric.buildActivity(ActivityIndexForHospital.class).setup().get();
			// The badge shows the "xiaoximsg" count set above, 2.
			assertEquals("2", text(home, R.id.msgnum));
			Object[][] entries = { { "查看预约", ActivityChakanyuyueNew.class }, { "治疗中", ZhiLiaoZhong_Activity.class },
					{ "治疗完成", Treatment_Activity.class }, { "治疗跟踪", ActivityZhiliaozhong.class },
					{ "问答", ActivityYiwenjieda.class }, { "技术交流", Case_Communication_Activity.class },
					{ "在线培训", ZaiXianPeiXun_Activity.class }, { "器材商城", Medical_Mall_Home_Activity.class },
					{ "人才招聘", Activity_RenCaiZhaoPin.class },
					{ "我的诊所", WoDeZhengSuo_Activity.class }, { "行业资讯", HangYeXinWen_Activity.class },
					{ "个人资料", InfomationForHospital.class }, { "我的资料", My_Information_Activity.class },
					{ "我的回答", MyAnswerActivity.class },
					{ "意见反馈", ActivityFankui.class }, { "关于我们", AboutActivity.class }, { "消息", ActivityMessage.class } };
			// The menu is opened once. Each entry is then clicked, and its started screen is
			// checked before the next click, while the home stays open.
			click(home, "菜单");
			for (Object[] entry : entries) {
				click(home, (String) entry[0]);
				assertEquals(((Class<?>) entry[1]).getName(), nextStarted(home).getComponent().getClassName());
			}
			assertFalse(home.isFinishing());
		}
		final ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager);
		// After the block ends, the home must close on the refusal, and the banner must still have
		// loaded its two pages.
		waitFor(() -> home.isFinishing() && banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		assertEquals("验证失败", toast());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本 1.0", text(about, R.id.tv_version));
	}

	@Test
	public void launcherOffersANewerVersion() throws Exception {
		// A version row numbered 2 is newer than the installed one, so the launcher must offer it
		// in a dialog titled with that number and showing its message.
		backend.store.insert("versions", new JSONObject().put("number", "2").put("message", "修复预约问题")
				.put("url", "http://dental-app.example:88/uploads/dentist-2.apk"));
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本 2".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("修复预约问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void newChatMessageRaisesTheHomeBadge() {
		loginAsClinic();
		synchronized (backend.store) { // before the status answer is let in
			ActivityIndexForHospital home = Robolectric.buildActivity(ActivityIndexForHospital.class).setup().get();
			// Logging chat in as the asker and sending to the clinic's chat account makes the
			// message arrive as one from another user.
			chatLogin("13700000001u");
			chatSend("13900000001h", "请问明天有号吗");
			// The message raises the stored unread count from 0 to 1, and the home badge follows
			// it.
			waitFor(() -> PreferenceUtil.getIntValue(context, "xiaoximsg") == 1);
			assertEquals("1", text(home, R.id.msgnum));
			// the system takes a notice only with a small icon
			NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
			assertNotEquals(0, shadowOf(notices).getAllNotifications().get(0).icon);
			assertFalse(home.isFinishing());
		}
	}

	@Test
	public void clinicProfileEditComesBackAtTheNextLogin() {
		logIn("诊所登录", "13900000001", "123456");
		InfomationForHospital profile = Robolectric.buildActivity(InfomationForHospital.class).setup().get();
		assertEquals("仁爱口腔诊所", text(profile, R.id.tv_hospital_name));
		assertEquals("9:00-18:00", text(profile, R.id.tv_work_time));
		click(profile, "修改");
		// The edit screen is started for a result; that intent is used here to build it.
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		final ActivityChangeForHospital change = Robolectric.buildActivity(ActivityChangeForHospital.class, edit).setup().get();
		// The form is ready only when the name field is filled and the scope grid has loaded
		// items.
		waitFor(() -> text(change, R.id.et_zsmc).length() > 0 && change.findViewById(R.id.gv_scope) != null
				&& ((android.widget.GridView) change.findViewById(R.id.gv_scope)).getAdapter().getCount() > 0);
		((EditText) change.findViewById(R.id.et_zsmc)).setText("仁爱口腔门诊部");
		click(change, "完成");
		waitFor(() -> "资料修改成功".equals(toast()));
		// A saved edit sends the user back to login, and the next login stores the new clinic
		// name.
		assertEquals(ActivityLogin.class.getName(), nextStarted(change).getComponent().getClassName());
		logIn("诊所登录", "13900000001", "123456");
		assertEquals("仁爱口腔门诊部", PreferenceUtil.getStringValue(context, "nickname"));
	}

	@Test
	public void clinicProfileEditOfOnlyAPhotoSendsIt() throws Exception {
		// Picking a photo needs external storage to report itself as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("诊所登录", "13900000001", "123456");
		ActivityChangeForHospital change = Robolectric.buildActivity(ActivityChangeForHospital.class).setup().get();
		waitFor(() -> ((GridView) change.findViewById(R.id.gv_scope)).getAdapter().getCount() > 0);
		// With only the photo changed, saving must still succeed, and the hospital record must
		// point at an uploaded file.
		AccountsTest.takePhoto(change, R.id.iv_user_head);
		click(change, "完成");
		waitFor(() -> "资料修改成功".equals(toast()));
		assertTrue(backend.store.find("hospitals", "hid", "1").getString("hospitalimage").startsWith(Backend.BASE + "/uploads/"));
	}
}
