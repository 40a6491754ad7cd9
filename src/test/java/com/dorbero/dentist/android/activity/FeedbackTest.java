/*
 * Checks the feedback form: a filled form is stored in the backend's feedback table and closes the
 * screen, while whitespace-only content is refused without storing anything or closing.
 */
package com.dorbero.dentist.android.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.dorbero.dentist.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Send feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * Fresh backend per test; no login is set up for this form.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
	}

	@Test
	public void feedbackIsStoredAndTheScreenCloses() throws Exception {
		final ActivityFankui screen = Robolectric.buildActivity(ActivityFankui.class).setup().get();
		((EditText) screen.findViewById(R.id.et_username)).setText("李医生");
		((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) screen.findViewById(R.id.et_content)).setText("希望增加夜间模式");
		click(screen, "提交");
		// Sending completes after the click returns, so the test waits for the screen to finish
		// before reading the toast and the stored record.
		waitFor(() -> screen.isFinishing());
		assertEquals("提交成功，感谢你的反馈", toast());
		assertEquals("希望增加夜间模式", backend.store.table("feedback").get(0).getString("content"));
		assertEquals("13800000001", backend.store.table("feedback").get(0).getString("phone"));
	}

	@Test
	public void emptyContentIsRefused() {
		ActivityFankui screen = Robolectric.buildActivity(ActivityFankui.class).setup().get();
		((EditText) screen.findViewById(R.id.et_content)).setText("   ");
		click(screen, "提交");
		assertEquals("请输入内容", toast());
		assertFalse(screen.isFinishing());
		assertTrue(backend.store.table("feedback").isEmpty());
	}
}
