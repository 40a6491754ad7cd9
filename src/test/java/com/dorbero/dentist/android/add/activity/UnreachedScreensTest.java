/*
 * Starts screens that no other screen launches, giving each the extras its code reads, and checks
 * what each one shows. Intents get an explicit component from the extras helper. Web views are
 * checked through the shadow's last loaded URL. idle runs pending main-thread work so fragment
 * transactions commit before the container is read. Only the activity detail and image tests set
 * up a backend, and the detail test also logs in as the clinic.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityWebView1;
import com.dorbero.dentist.android.activity.ActivityYonghupingjia;
import com.dorbero.dentist.android.fragment.PinglunFragment;
import com.dorbero.dentist.android.fragment.XiangguanFragment;
import com.dorbero.dentist.android.fragment.XiangqingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens nothing starts that do something, started the way their code expects. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

	/**
	 * Arguments come as key then value pairs; an odd count throws at pairs[i + 1], since the loop
	 * steps by two from 0.
	 */
	private static Intent extras(Class<?> screen, String... pairs) {
		// The explicit component makes the intent name the same class that is being built.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < pairs.length; i += 2) {
			intent.putExtra(pairs[i], pairs[i + 1]);
		}
		return intent;
	}

	private static String loaded(android.app.Activity screen, int id) {
		// Reads the address the shadow recorded as loaded last, so no real page load is needed.
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void webPageShowsItsTitleAndAddress() {
		ActivityWebView1 screen = Robolectric.buildActivity(ActivityWebView1.class,
				extras(ActivityWebView1.class, "url", "http://dental-news.example:88/a.html", "title", "行业资讯")).setup().get();
		assertEquals("行业资讯", text(screen, R.id.tv_title));
		assertEquals("http://dental-news.example:88/a.html", loaded(screen, R.id.web_webView));
	}

	@Test
	public void activityDetailShowsItsPageAndTheEditWord() {
		backend();
		// Under the clinic login the detail shows its edit word.
		loginAsClinic();
		HuoDongXiangQing_Activity screen = Robolectric.buildActivity(HuoDongXiangQing_Activity.class,
				extras(HuoDongXiangQing_Activity.class, "id", "1")).setup().get();
		assertEquals("活动详情", text(screen, R.id.tv_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_xiugai).getVisibility());
		assertEquals("https://www.baidu.com/", loaded(screen, R.id.wb_content));
	}

	@Test
	public void imageShowsThePictureAtItsAddress() {
		// saveUpload returns the address the upload is served at, and the screen loads its picture
		// from there.
		String url = backend().store.saveUpload(png());
		ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class,
				extras(ImageViewActivity.class, "url", url)).setup().get();
		// Waits until the image view holds a BitmapDrawable, which shows the picture was decoded
		// and set.
		waitFor(() -> ((ImageView) screen.findViewById(R.id.img_photo)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void evaluationTabsSwitchTheirPages() {
		ActivityYonghupingjia screen = Robolectric.buildActivity(ActivityYonghupingjia.class).setup().get();
		// idle lets the first fragment transaction commit before the container is queried.
		idle();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.rl_container) instanceof XiangqingFragment);
		// Each radio button swaps the container's fragment, so idle is needed again after each
		// click.
		screen.findViewById(R.id.rb2).performClick();
		idle();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.rl_container) instanceof PinglunFragment);
		screen.findViewById(R.id.rb3).performClick();
		idle();
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.rl_container) instanceof XiangguanFragment);
	}

	@Test
	public void evaluationPageEnablesAndDisablesAView() {
		ActivityYonghupingjia screen = Robolectric.buildActivity(ActivityYonghupingjia.class).setup().get();
		idle();
		XiangqingFragment page = (XiangqingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.rl_container);
		View view = new View(screen);
		// disableView and enableView are called directly on the first page's fragment, using a
		// plain view created just for this.
		page.disableView(view);
		assertFalse(view.isEnabled());
		page.enableView(view);
		assertTrue(view.isEnabled());
	}
}
