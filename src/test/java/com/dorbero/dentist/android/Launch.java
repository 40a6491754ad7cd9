/*
 * Starts the app the way a user would. It starts the backend, resolves the launcher activity from
 * the package's launch intent, and runs that activity through setup. After letting two seconds of
 * main-looper work pass, it prints every visible text on the first screen and the latest toast.
 */
package com.dorbero.dentist.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric, its host here: the backend stand-in, then the activity
 * the manifest names as the launcher; prints what that first screen shows.
 * Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher component's class is loaded by name, so the test follows whichever activity
		// the launch intent resolves to.
		Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(first, launcher).setup().get();
		// waitFor runs the main looper while it polls, so network replies can reach the screen.
		// The condition only turns true after the two-second deadline, well within waitFor's
		// ten-second limit.
		final long until = System.currentTimeMillis() + 2000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > until);
		System.out.println("== " + first.getSimpleName() + " shows:");
		print(screen.getWindow().getDecorView());
		System.out.println("== toast: " + TestSupport.toast());
	}

	/**
	 * Walks the view tree depth first and skips an invisible view together with its whole subtree.
	 * A TextView prints its text, or an empty EditText prints its hint in parentheses. Views with
	 * nothing to show print nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: view instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
