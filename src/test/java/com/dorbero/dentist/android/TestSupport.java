package com.dorbero.dentist.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbero.dentist.android.activity.ActivityLogin;

import com.dorbero.dentist.android.util.PreferenceUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Backend;

/** What the tests share: the backend stand-in, waiting for its answers, and reading screens. */
public class TestSupport {

	public static Backend backend() {
		try {
			return Backend.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The preferences a clinic login saves for the seeded clinic. */
	public static void loginAsClinic() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtil.setIntValue(context, "login", 2);
		PreferenceUtil.setStringValue(context, "sid", "hsid1");
		PreferenceUtil.setStringValue(context, "hid", "1");
		PreferenceUtil.setStringValue(context, "userid", "1");
		PreferenceUtil.setStringValue(context, "phone", "13900000001");
		PreferenceUtil.setStringValue(context, "nickname", "仁爱口腔诊所");
	}

	/** The preferences a doctor login saves for the seeded doctor. */
	public static void loginAsDoctor() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtil.setIntValue(context, "login", 1);
		PreferenceUtil.setStringValue(context, "sid", "dsid1");
		PreferenceUtil.setStringValue(context, "did", "1");
		PreferenceUtil.setStringValue(context, "userid", "1");
		PreferenceUtil.setStringValue(context, "phone", "13800000001");
		PreferenceUtil.setStringValue(context, "nickname", "张医生");
		String[] profile = { "sex", "1", "idcard", "440100198001010011", "qualification", "Q0001", "sign", "擅长种植修复",
				"workunit", "仁爱口腔诊所", "scope", "1", "scope_text", "种植", "worktell", "020-88880002", "address", "天河路1号" };
		for (int i = 0; i < profile.length; i += 2) {
			PreferenceUtil.setStringValue(context, profile[i], profile[i + 1]);
		}
	}

	/** Logs this user in to the in-process chat, making the account first if needed, as the home does. */
	public static void chatLogin(String user) {
		try {
			EMChatManager.getInstance().createAccountOnServer(user, "im");
		} catch (EaseMobException e) {
			// made by an earlier login
		}
		final boolean[] done = new boolean[1];
		EMChatManager.getInstance().login(user, "im", new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> done[0]);
	}

	/** Sends a text as the chat user logged in last, with attributes given as name, value pairs. */
	public static void chatSend(String to, String text, String... attributes) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		for (int i = 0; i < attributes.length; i += 2) {
			message.setAttribute(attributes[i], attributes[i + 1]);
		}
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				throw new AssertionError(error);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** A small real PNG image. */
	public static byte[] png() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The device's geocoder: every place is this address (Robolectric's own answers per instance,
	 * and the app makes a new one). A test may hold the answer back with {@code held}.
	 */
	@Implements(Geocoder.class)
	public static class Geocoding {
		public static volatile CountDownLatch held = new CountDownLatch(0);

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) throws InterruptedException {
			held.await(10, TimeUnit.SECONDS);
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "广州市海珠区新港中路100号");
			address.setLocality("广州市");
			address.setSubLocality("海珠区");
			return Collections.singletonList(address);
		}
	}

	/** The device's last known GPS fix. */
	public static void locateAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the main looper until the condition holds (the app answers on it), or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent nextStarted(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** The login screen as the launcher opens it, with this role, phone and password sent. */
	public static ActivityLogin logInWith(String role, String phone, String password) {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, launcher).setup().get();
		click(login, role);
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		click(login, "登录");
		return login;
	}

	/** Logs in through the login screen and gives the screen it opens. */
	public static Intent logIn(String role, String phone, String password) {
		final ActivityLogin login = logInWith(role, phone, password);
		waitFor(() -> login.isFinishing());
		return nextStarted(login);
	}

	/** Taps the first view whose text is this (a text that takes no taps passes them to its parent). */
	public static void click(Activity activity, String text) {
		View view = findByText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	public static View findByText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags a pull-to-refresh view down (refresh) or up (load more) and lets go. */
	public static void pull(View view, boolean up) {
		long t = SystemClock.uptimeMillis();
		float from = view.getHeight() / 2f;
		float to = up ? from - view.getHeight() / 3f : from + view.getHeight() / 3f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
