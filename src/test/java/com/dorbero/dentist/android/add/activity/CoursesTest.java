/*
 * Drives the online-training screens under Robolectric against a test backend: the home screen's
 * category counts, section grid and banner, search with its remembered keywords, the category and
 * hot lists, a course's detail, enrolling, paying, and the video player refusing a course not
 * bought. Every test starts from setUp, which calls backend() and loginAsDoctor(); a few tests
 * then log in as a clinic or change a store row before a screen opens. Screens fill in after their
 * backend answers arrive, so the helpers home and course hold until the expected texts show. Each
 * next screen is checked from the intent the previous one started, and is often built again from
 * that same intent.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowUrl;
import com.dorbero.dentist.android.add.view.FlowLayout;
import com.dorbero.dentist.move.player.VideoViewDemo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The training home, its banner, search, categories, a course, enrolling, buying, watching. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
	@Before
	public void setUp() {
		// The returned backend is dropped here; tests that seed or inspect rows call backend()
		// again and read its store.
		backend();
		loginAsDoctor();
	}

	/**
	 * Builds the home screen through create, start and resume, then holds until its three separate
	 * loads have all landed, so no test reads layout defaults or a null adapter.
	 */
	private static ZaiXianPeiXun_Activity home() {
		final ZaiXianPeiXun_Activity home = Robolectric.buildActivity(ZaiXianPeiXun_Activity.class).setup().get();
		final GridView sections = (GridView) home.findViewById(R.id.gridview_kecheng);
		// All three conditions are needed because the section grid, the category counts and the
		// banner each fill from their own answer, and any one can come last.
		waitFor(() -> sections.getAdapter().getCount() == 10 && text(home, R.id.tv_zz).equals("种植(2)")
				&& ((ViewPager) home.findViewById(R.id.kc_viewpager)).getAdapter() != null);
		return home;
	}

	/** The text a grid or list shows in one view of one row. */
	private static String shown(AdapterView<?> list, int position, int id) {
		// Binding into a fresh view (convertView null) reads the text the adapter sets for that
		// position, even for positions that are not laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Opens a course screen with the same id extra that the section grid and the search results
	 * pass.
	 */
	private static KeChengXiangQing_Activity course(String id) {
		final KeChengXiangQing_Activity screen = Robolectric
				.buildActivity(KeChengXiangQing_Activity.class, new Intent().putExtra("id", id)).setup().get();
		// the screen loads the course when it is made and again when it resumes: let both answers come
		final long end = System.currentTimeMillis() + 500;
		// Waiting for the title alone could let the second load land after the test has read or
		// clicked; the half-second floor gives that second load time, and the title check still
		// covers a slow first load.
		waitFor(() -> !text(screen, R.id.tv_kecheng_detail_title).isEmpty() && System.currentTimeMillis() > end);
		return screen;
	}

	@Test
	public void homeShowsCategoryCountsAndSections() {
		ZaiXianPeiXun_Activity home = home();
		assertEquals("在线培训", text(home, R.id.tv_title));
		assertEquals("牙周(0)", text(home, R.id.tv_yz));
		assertEquals("正畸(1)", text(home, R.id.tv_zq));
		assertEquals("新开课(1)", text(home, R.id.tv_new));
		GridView sections = (GridView) home.findViewById(R.id.gridview_kecheng);
		// Positions 0 to 3 hold the hot section's three courses and its filler, so position 0
		// carries the hot label and position 4 begins the next section.
		assertEquals("热门课程", shown(sections, 0, R.id.tv_item_zaixianpeixun_left));
		assertEquals("种植修复进阶", shown(sections, 0, R.id.tv_title));
		assertEquals("种植", shown(sections, 4, R.id.tv_item_zaixianpeixun_left));
		// The first hot course is course 2, so its id goes out as the string extra "2".
		sections.performItemClick(null, 0, 0);
		Intent next = nextStarted(home);
		assertEquals(KeChengXiangQing_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void sectionFillerReusingACourseRowShowsOnlyMore() {
		GridView sections = (GridView) home().findViewById(R.id.gridview_kecheng);
		// the hot section's three courses, then its filler
		View reused = sections.getAdapter().getView(0, null, sections);
		// Rebinding the course row as position 3's convertView turns it into a filler, so every
		// course-only view it had shown must be hidden again, leaving only the right-hand link.
		sections.getAdapter().getView(3, reused, sections);
		assertEquals(View.GONE, reused.findViewById(R.id.tv_item_zaixianpeixun_left).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.img_join).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.img_new).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_item_zaixianpeixun_right).getVisibility());
	}

	@Test
	public void bannerOpensItsPage() {
		ZaiXianPeiXun_Activity home = home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.kc_viewpager);
		assertEquals(1, banner.getAdapter().getCount());
		((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
		Intent next = nextStarted(home);
		assertEquals(ActivityShowUrl.class.getName(), next.getComponent().getClassName());
		// Replaying the started intent into the URL screen checks that the banner's extras carry
		// both the page title and the address the WebView loads.
		ActivityShowUrl page = Robolectric.buildActivity(ActivityShowUrl.class, next).setup().get();
		assertEquals("种植培训班招生", text(page, R.id.tv_title));
		assertEquals("http://dental-news.example:88/index.php/app/new/new_id?id=1&type=1",
				shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void searchShowsTheCountKeepsTheKeywordAndOpensACourse() {
		ZaiXianPeiXun_Activity home = home();
		// Tapping the search icon shows the search panel; the search fires on typing alone, with
		// no submit tap.
		home.findViewById(R.id.img_serach).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_sousuo).getVisibility());
		((EditText) home.findViewById(R.id.et_rs_zxpx)).setText("种植");
		final GridView results = (GridView) home.findViewById(R.id.sousuo_graw);
		// Two courses match the keyword, so the count text reads 2 and the matching course sits at
		// position 1.
		waitFor(() -> results.getAdapter().getCount() == 2);
		assertEquals("共2条", text(home, R.id.tv_zxpxcount));
		assertEquals("种植修复进阶", shown(results, 1, R.id.tv_title));
		results.performItemClick(null, 1, 1);
		assertEquals("2", nextStarted(home).getStringExtra("id"));

		// A second home screen is built so the keyword must still be there after the first screen
		// has gone, and it appears as a single chip, not repeated.
		FlowLayout history = (FlowLayout) home().findViewById(R.id.layout);
		assertEquals(1, history.getChildCount());
		assertEquals("种植", ((TextView) history.getChildAt(0)).getText().toString());
	}

	@Test
	public void searchTypedQuicklyShowsOnlyTheLastAnswersCourses() {
		ZaiXianPeiXun_Activity home = home();
		home.findViewById(R.id.img_serach).performClick();
		((EditText) home.findViewById(R.id.et_rs_zxpx)).setText("种");
		((EditText) home.findViewById(R.id.et_rs_zxpx)).setText("种植");
		final long end = System.currentTimeMillis() + 1000;
		// A fixed wait is used rather than a condition, because the count may already read two
		// before the answer for the shorter keyword arrives and replaces it.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(2, ((GridView) home.findViewById(R.id.sousuo_graw)).getAdapter().getCount());
	}

	@Test
	public void categoryAndHotListsOpenTheirCourses() {
		ZaiXianPeiXun_Activity home = home();
		// The periodontal category has no courses, so tapping it only shows a toast and starts no
		// screen.
		click(home, "牙周(0)");
		assertEquals("暂时没有数据,不能跳转哦。", toast());
		assertNull(nextStarted(home));

		click(home, "种植(2)");
		// The category list is built from the intent the home screen started, so it gets the same
		// title and id that a real tap sends.
		final ZaiXianPeiXun_item category = Robolectric.buildActivity(ZaiXianPeiXun_item.class, nextStarted(home)).setup().get();
		final GridView courses = ((PullToRefreshGridView) category.findViewById(R.id.content_graw)).getRefreshableView();
		waitFor(() -> courses.getAdapter().getCount() == 2);
		assertEquals("种植", text(category, R.id.tv_title));
		// Position 1 in the category list is course 2, the same course the hot section shows
		// first.
		courses.performItemClick(null, 1, 1);
		assertEquals("2", nextStarted(category).getStringExtra("id"));

		GridView sections = (GridView) home.findViewById(R.id.gridview_kecheng);
		// The right-hand link on a hot course row opens the hot list; it must show all three hot
		// courses, the same three that sit before the filler on the home grid.
		sections.getAdapter().getView(1, null, sections).findViewById(R.id.tv_item_zaixianpeixun_right).performClick();
		final ZaiXianPeiXun_item hot = Robolectric.buildActivity(ZaiXianPeiXun_item.class, nextStarted(home)).setup().get();
		final GridView hotCourses = ((PullToRefreshGridView) hot.findViewById(R.id.content_graw)).getRefreshableView();
		waitFor(() -> hotCourses.getAdapter().getCount() == 3);
		assertEquals("热门课程", text(hot, R.id.tv_title));
		assertEquals("隐形矫治实战", shown(hotCourses, 1, R.id.tv_title));
	}

	@Test
	public void categoryRefreshedEmptyShowsNoCourses() {
		Store store = backend().store;
		ZaiXianPeiXun_item category = Robolectric.buildActivity(ZaiXianPeiXun_item.class,
				new Intent().putExtra("title", "种植").putExtra("id", "2").putExtra("flge", "")).setup().get();
		PullToRefreshGridView pulled = (PullToRefreshGridView) category.findViewById(R.id.content_graw);
		final GridView courses = pulled.getRefreshableView();
		waitFor(() -> courses.getCount() == 2);
		// Emptying the courses table makes the next refresh answer with no rows.
		store.table("courses").clear();
		pull(pulled, false);
		// The grid must already be empty right after the pull, before the answer arrives, and stay
		// empty after the no-data toast, so no old row can be tapped in between.
		assertEquals(0, courses.getCount());
		waitFor(() -> "没有数据！".equals(toast()));
		assertEquals(0, courses.getCount());
	}

	@Test
	public void courseShowsItsDetailScheduleAndVideos() {
		KeChengXiangQing_Activity screen = course("2");
		assertEquals("种植修复进阶", text(screen, R.id.tv_kecheng_detail_title));
		// The price is shown with two decimals even when the store holds a whole amount.
		assertEquals("12.00", text(screen, R.id.tv_kecheng_detail_price));
		assertEquals("王主任", text(screen, R.id.tv_kecheng_detail_name));
		assertEquals("华南口腔医院", text(screen, R.id.tv_kecheng_detail_hos_name));
		// While logged in as a doctor who has not bought course 2, the button offers to buy.
		assertEquals("购买该课程", text(screen, R.id.tv_kecheng_detail_btn_text));
		ListView schedule = (ListView) screen.findViewById(R.id.list_richenganpai);
		assertEquals(1, schedule.getAdapter().getCount());
		assertEquals("09:00~17:00", shown(schedule, 0, R.id.tv_richeng_time));
		GridView videos = (GridView) screen.findViewById(R.id.gridview_sp);
		assertEquals("第一讲 病例", shown(videos, 0, R.id.tv_video_title));
	}

	@Test
	public void enrollingInAFreeCourseUnlocksItsVideos() {
		final KeChengXiangQing_Activity screen = course("1");
		GridView videos = (GridView) screen.findViewById(R.id.gridview_sp);
		// Before enrolling, tapping a video only toasts and starts nothing.
		videos.performItemClick(null, 1, 1);
		assertEquals("请购买该课程后观看此视频！", toast());
		assertNull(nextStarted(screen));

		// Tapping the bottom bar on course 1 enrolls at once, with no payment screen, then shows
		// the bar for bought courses.
		screen.findViewById(R.id.buttom_layout).performClick();
		waitFor(() -> "购买成功！".equals(toast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.buttom_layout_two).getVisibility());
		videos.performItemClick(null, 1, 1);
		Intent next = nextStarted(screen);
		// The player is started with the video's id and the course's id as cid, so it can check
		// that the course was bought.
		assertEquals("12", next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("cid"));

		VideoViewDemo player = Robolectric.buildActivity(VideoViewDemo.class, next).setup().get();
		// The player has no layout id for its VideoView, so the test takes the first child of the
		// content frame.
		final VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The video address is set only after the player's own check answers, so the test holds
		// until the shadow reports a URI.
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		assertEquals("http://dental-app.example:88/uploads/course-12.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void buyingAPaidCourseMakesAnOrderThatStaysUnpaid() {
		// A clinic login is used here, and for this account buying course 2 opens a payment
		// screen.
		loginAsClinic();
		KeChengXiangQing_Activity screen = course("2");
		screen.findViewById(R.id.buttom_layout).performClick();
		Intent next = nextStarted(screen);
		// The price travels to the payment screen as the same two-decimal string the detail shows.
		assertEquals("12.00", next.getStringExtra("price"));
		final GouMaiKeCheng_Pay pay = Robolectric.buildActivity(GouMaiKeCheng_Pay.class, next).setup().get();
		ListView summary = (ListView) pay.findViewById(R.id.list_goumai);
		assertEquals("种植修复进阶", shown(summary, 0, R.id.tv_pay_title));
		assertEquals("王主任(华南口腔医院)", shown(summary, 0, R.id.tv_pay_name_hospital));

		click(pay, "确认支付");
		// The first confirm uses the payment method selected by default; the store never marks the
		// order paid, so the toast reports it unpaid.
		waitFor(() -> "支付宝未付款：订单KC1000，12.00元".equals(toast()));
		((RadioButton) pay.findViewById(R.id.ck_pay_wx)).setChecked(true);
		click(pay, "确认支付");
		// Both confirms name the same order, KC1000, so switching the method and confirming again
		// does not make a new order number.
		waitFor(() -> "微信未付款：订单KC1000，12.00元".equals(toast()));

		// Reopening the course after two unpaid attempts must still offer to buy and still refuse
		// the videos.
		screen = course("2");
		assertEquals("购买该课程", text(screen, R.id.tv_kecheng_detail_btn_text));
		((GridView) screen.findViewById(R.id.gridview_sp)).performItemClick(null, 0, 0);
		assertEquals("请购买该课程后观看此视频！", toast());
	}

	@Test
	public void weChatIsAskedForTheWholePriceWithItsCents() throws Exception {
		// A price of 12.50 checks that the cents survive all the way to the WeChat request; a
		// whole amount could not show a loss of cents.
		backend().store.find("courses", "id", "2").put("price", "12.50");
		KeChengXiangQing_Activity screen = course("2");
		screen.findViewById(R.id.buttom_layout).performClick();
		GouMaiKeCheng_Pay pay = Robolectric.buildActivity(GouMaiKeCheng_Pay.class, nextStarted(screen)).setup().get();
		((RadioButton) pay.findViewById(R.id.ck_pay_wx)).setChecked(true);
		click(pay, "确认支付");
		waitFor(() -> "微信未付款：订单KC1000，12.50元".equals(toast()));
	}

	@Test
	public void buyingACourseWhoseDetailOrPriceDidNotComeStartsNothing() throws Exception {
		final KeChengXiangQing_Activity screen = Robolectric
				.buildActivity(KeChengXiangQing_Activity.class, new Intent().putExtra("id", "9")).setup().get();
		// No course has id 9, so the detail answer is a not-found toast and the screen keeps no
		// course data.
		waitFor(() -> "课程不存在".equals(toast()));
		// Without a loaded course the buy tap must start nothing.
		screen.findViewById(R.id.buttom_layout).performClick();
		assertNull(nextStarted(screen));

		// An empty price also must stop the buy tap before any order is written to course_orders.
		backend().store.find("courses", "id", "2").put("price", "");
		KeChengXiangQing_Activity unpriced = course("2");
		unpriced.findViewById(R.id.buttom_layout).performClick();
		assertNull(nextStarted(unpriced));
		assertTrue(backend().store.table("course_orders").isEmpty());
	}

	@Test
	public void playerRefusesAVideoOfACourseNotBought() {
		// The doctor has not bought course 2, and the url extra is empty, so the player has
		// nothing it may play.
		Intent intent = new Intent().putExtra("id", "21").putExtra("cid", "2").putExtra("url", "");
		final VideoViewDemo player = Robolectric.buildActivity(VideoViewDemo.class, intent).setup().get();
		// The player closes itself once its check answers, so the test waits on isFinishing and
		// then reads the refusal toast.
		waitFor(() -> player.isFinishing());
		assertEquals("请购买该课程后观看此视频！", toast());
	}
}
