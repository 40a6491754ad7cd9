/*
 * Tests the mall home, its search, categories, product detail, manufacturer card, recommended
 * firms and a firm's page, all under Robolectric against the backend set up before each test. The
 * Config shadows replace Robolectric's tab handling: TabActivities builds each tab's activity on
 * its own, keeps it by tab id, and hands back the last one started, which is how the firm test
 * reaches the views inside a tab. Most tests find views by id, wait for asynchronous loading, then
 * click and check the Intent of the next started activity. Row positions matter: plain lists start
 * their data at position 0, pull-to-refresh lists at position 1.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowUrl;
import com.dorbero.dentist.android.add.activity.Recommended_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** The medical mall, its search and categories, a product, its manufacturer and the firms. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MallTest.RealTabActivity.class, MallTest.RealTabHost.class, MallTest.RealTabSpec.class,
		MallTest.TabActivities.class })
public class MallTest {

	/** Robolectric fakes tabs (a TabHost outside the layout, tabs without content): these run the real ones. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	// The shadow extends ShadowViewGroup and declares no @Implementation methods, so TabHost keeps
	// only the ViewGroup shadow's behaviour and otherwise runs its own framework code.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// With no base class and no @Implementation methods, every TabSpec call reaches the
	// framework's own code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric can't launch a tab's activity inside its group: it builds it on its own instead. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Keyed by tab id, so starting the same tab again returns the activity built the first
		 * time, with whatever its lists already loaded.
		 */
		private final Map<String, Activity> started = new HashMap<>();
		/**
		 * The activity returned by the latest startActivity, and null before any tab has been
		 * started.
		 */
		private Activity current;

		/**
		 * A new activity is built only for an unseen id: its class comes from the intent's
		 * component name and it is taken through create, start and resume. An intent without a
		 * component fails with a NullPointerException, a class that is not an Activity fails in
		 * asSubclass, and the returned Window is the tab content.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(type, intent).create().start().resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Returns whichever tab was started last, which is not necessarily the first tab
			// built.
			return current;
		}
	}

	@Before
	public void setUp() {
		// The returned backend is not kept, because these tests check only what the screens show.
		backend();
	}

	private static ListView rows(Activity screen, int id) {
		// The pull-to-refresh view wraps a ListView. Its adapter counts two rows beyond the data,
		// as the waits for 1 + 2 and 3 + 2 show, and the first data row sits at position 1.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	@Test
	public void mallHomeShowsBannerFirmsProductsAndHotKeys() {
		Medical_Mall_Home_Activity home = Robolectric.buildActivity(Medical_Mall_Home_Activity.class).setup().get();
		final AdapterView<?> firms = (AdapterView<?>) home.findViewById(R.id.list_tuijian);
		// The firm list and the banner pager fill independently, so both are awaited before
		// anything is read.
		waitFor(() -> firms.getAdapter().getCount() == 3
				&& ((ViewPager) home.findViewById(R.id.sc_viewpager)).getAdapter() != null);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.sc_viewpager)).getAdapter().getCount());
		assertEquals("金属自锁托槽", text(home, R.id.tv_2));
		assertEquals("¥120.00", text(home, R.id.tv_3));
		assertEquals("镍钛根管锉", text(home, R.id.tv_7));
		assertEquals("种植体系统", text(home, R.id.tv_zhong_title));
		assertEquals("高压蒸汽灭菌器", text(home, R.id.tv_title_right));
		// The shop layout fills later than the other fields, so it is searched by text inside a
		// wait.
		waitFor(() -> findByText(home.findViewById(R.id.layout_shop), "灭菌器") != null);

		// The firm list has no leading extra row: position 1 is the second of the three firms,
		// which carries id 2.
		firms.performItemClick(null, 1, 1);
		Intent next = nextStarted(home);
		assertEquals(Company_Products_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		// This block opens the same firm, id 2, as the click on position 1 above.
		home.findViewById(R.id.lyout_vitamin).performClick();
		assertEquals("2", nextStarted(home).getStringExtra("id"));
	}

	@Test
	public void searchListsMatchingProductsAndBackClosesIt() {
		Medical_Mall_Home_Activity home = Robolectric.buildActivity(Medical_Mall_Home_Activity.class).setup().get();
		home.findViewById(R.id.img_serach_title).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
		final ListView results = (ListView) home.findViewById(R.id.list_shangpingxiangqing);
		((TextView) home.findViewById(R.id.et_sp_sousuo)).setText("种植");
		// Exactly one product matches the keyword; its row 0 opens product id 5.
		waitFor(() -> results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		assertEquals("5", nextStarted(home).getStringExtra("id"));

		((TextView) home.findViewById(R.id.et_sp_sousuo)).setText("牙线");
		// A keyword with no match shows a toast and empties the list, instead of keeping the
		// previous keyword's single row.
		waitFor(() -> "没有数据！".equals(toast()));
		assertEquals(0, results.getAdapter().getCount());

		// Back while the search panel is open only hides it (GONE). The activity is not finishing,
		// and the search icon can open the panel again.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, home.findViewById(R.id.search_layout).getVisibility());
		assertFalse(home.isFinishing());
		home.findViewById(R.id.img_serach_title).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
	}

	@Test
	public void searchTypedQuicklyShowsOnlyTheLastAnswersProducts() {
		Medical_Mall_Home_Activity home = Robolectric.buildActivity(Medical_Mall_Home_Activity.class).setup().get();
		home.findViewById(R.id.img_serach_title).performClick();
		((TextView) home.findViewById(R.id.et_sp_sousuo)).setText("种");
		((TextView) home.findViewById(R.id.et_sp_sousuo)).setText("种植");
		// Two keywords are typed back to back, so both requests may be answered. After a fixed
		// one-second wait, the list must hold only the one row of the later keyword, even if the
		// earlier keyword's answer comes last.
		final long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		ListView results = (ListView) home.findViewById(R.id.list_shangpingxiangqing);
		assertEquals(1, results.getCount());
		// a row still shown while the next keyword's answer is awaited opens its product
		((TextView) home.findViewById(R.id.et_sp_sousuo)).setText("种植体");
		results.performItemClick(null, 0, 0);
		assertEquals("5", nextStarted(home).getStringExtra("id"));
	}

	@Test
	public void categoryListsItsProducts() {
		Medical_Mall_Home_Activity home = Robolectric.buildActivity(Medical_Mall_Home_Activity.class).setup().get();
		home.findViewById(R.id.tv_mall).performClick();
		// The categories open in a popup window, so the grid is taken from the application's
		// latest popup rather than from the activity.
		AdapterView<?> categories = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gview_pp);
		// The row view is built straight from the adapter with getView, so the check does not
		// depend on the grid having been laid out.
		assertEquals("种植产品", ((TextView) categories.getAdapter().getView(8, null, categories)
				.findViewById(R.id.tv_1_pp)).getText().toString());
		// Here grid position 8 carries TYPE 9 in the started intent.
		categories.performItemClick(null, 8, 8);
		Intent next = nextStarted(home);
		assertEquals("9", next.getStringExtra("TYPE"));

		// ShopListActivity is built from the captured intent, so the TYPE extra reaches it as it
		// would on a device.
		ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, next).setup().get();
		final ListView rows = rows(list, R.id.listview_shoplist);
		// One product plus the two extra rows gives 3. Position 1 is that product, id 5.
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		rows.performItemClick(null, 1, 1);
		Intent product = nextStarted(list);
		assertEquals(ShangPingXiangQing_Activity.class.getName(), product.getComponent().getClassName());
		assertEquals("5", product.getStringExtra("id"));
	}

	@Test
	public void productShowsItsDetailPageAndParameters() throws Exception {
		ShangPingXiangQing_Activity screen = Robolectric
				.buildActivity(ShangPingXiangQing_Activity.class, new Intent().putExtra("id", "5")).setup().get();
		waitFor(() -> text(screen, R.id.tv_title_xq).equals("种植体系统"));
		assertEquals("3200.00", text(screen, R.id.tv_price_xq));
		assertEquals("3600.00", text(screen, R.id.tv_old_price_xq));
		assertEquals("从苏州出发", text(screen, R.id.tv_city_xq));
		assertEquals("瑞植口腔材料", text(screen, R.id.tv_firm_name));
		// The detail body is checked by fetching the URL the WebView last loaded. Scanner with
		// delimiter \A returns the whole stream as one token, and the try block closes the stream.
		String url = shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("种植体系统，含基台与工具盒"));
		}

		// The parameters view is built after the tab click, so idle runs the pending main-thread
		// work, and the wait first checks that the view exists. Afterwards the web view is no
		// longer in the hierarchy.
		click(screen, "产品参数");
		idle();
		waitFor(() -> screen.findViewById(R.id.tv_canshu) != null
				&& text(screen, R.id.tv_canshu).equals("品牌：瑞植\n产地：苏州"));
		assertNull(screen.findViewById(R.id.wv_content));
	}

	@Test
	public void productPageIsShownAgainAfterRotation() {
		ShangPingXiangQing_Activity screen = Robolectric
				.buildActivity(ShangPingXiangQing_Activity.class, new Intent().putExtra("id", "5")).setup().recreate().get();
		idle();
		assertTrue(shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl().endsWith("content_one?id=5"));
	}

	@Test
	public void manufacturerCardDialsAndOpensTheFirm() {
		ShangPingXiangQing_Activity screen = Robolectric
				.buildActivity(ShangPingXiangQing_Activity.class, new Intent().putExtra("id", "5")).setup().get();
		// The card opens from the firm name's parent view, so the test first waits until the name
		// has loaded.
		waitFor(() -> text(screen, R.id.tv_firm_name).length() > 0);
		((View) screen.findViewById(R.id.tv_firm_name).getParent()).performClick();
		final Dialog card = ShadowDialog.getLatestDialog();
		// The dialog's phone field fills asynchronously, so it is awaited before the name is
		// checked.
		waitFor(() -> "400-800-0003".equals(((TextView) card.findViewById(R.id.tvd_cd_phone)).getText().toString()));
		assertEquals("瑞植口腔材料", ((TextView) card.findViewById(R.id.dcd_name)).getText().toString());

		// The dial intent's data is tel: followed by the phone number shown on the card.
		card.findViewById(R.id.dialog_buttom_layout).performClick();
		Intent dial = nextStarted(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-0003", dial.getDataString());
		// The card opens the manufacturer of product 5, firm id 3.
		card.findViewById(R.id.tv_business_details).performClick();
		Intent firm = nextStarted(screen);
		assertEquals(Company_Products_Activity.class.getName(), firm.getComponent().getClassName());
		assertEquals("3", firm.getStringExtra("id"));
	}

	@Test
	public void allRecommendedFirmsOpenTheirPage() {
		Medical_Mall_Home_Activity home = Robolectric.buildActivity(Medical_Mall_Home_Activity.class).setup().get();
		home.findViewById(R.id.tv_look_all).performClick();
		Intent next = nextStarted(home);
		assertEquals(Recommended_Activity.class.getName(), next.getComponent().getClassName());

		Recommended_Activity firms = Robolectric.buildActivity(Recommended_Activity.class, next).setup().get();
		final ListView rows = rows(firms, R.id.listview_firm);
		// Three firms plus the two extra rows gives 5. Position 2 is the second firm, id 2, the
		// same firm that position 1 opens on the home list.
		waitFor(() -> rows.getAdapter().getCount() == 3 + 2);
		assertEquals("正畸产品", text(firms, R.id.tv_title));
		rows.performItemClick(null, 2, 2);
		assertEquals("2", nextStarted(firms).getStringExtra("id"));
	}

	@Test
	public void firmPageShowsProductsIntroductionAndCalls() {
		Company_Products_Activity firm = Robolectric
				.buildActivity(Company_Products_Activity.class, new Intent().putExtra("id", "2")).setup().get();
		waitFor(() -> text(firm, R.id.tv_acp_abstract).equals("综合治疗椅与影像设备"));
		// The product list lives in the tab's own activity, reached through the local activity
		// manager that the TabActivities shadow answers.
		Activity tab = firm.getLocalActivityManager().getCurrentActivity();
		final ListView products = rows(tab, R.id.listview_cpfirm);
		waitFor(() -> products.getAdapter().getCount() == 3 + 2);
		// Position 1 is the first of the firm's three products, which carries id 2.
		products.performItemClick(null, 1, 1);
		assertEquals("2", nextStarted(tab).getStringExtra("id"));

		click(firm, "企业介绍");
		// Switching tabs starts a different activity, so the current one is read again before the
		// introduction text is checked.
		tab = firm.getLocalActivityManager().getCurrentActivity();
		assertEquals("康达牙科设备生产治疗椅、影像与消毒设备。", text(tab, R.id.tv_content_qiye));

		click(firm, "拨打电话");
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("400-800-0002", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());
		// Confirming the call dialog dials tel: followed by the number the dialog shows.
		call.findViewById(R.id.tv_confirm).performClick();
		assertEquals("tel:400-800-0002", nextStarted(firm).getDataString());

		// The firm's web address is passed to ActivityShowUrl in the "url" extra rather than
		// opened directly.
		firm.findViewById(R.id.tv_url).performClick();
		Intent page = nextStarted(firm);
		assertEquals(ActivityShowUrl.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.kangda.example/", page.getStringExtra("url"));
	}
}
