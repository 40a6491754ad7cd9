/*
 * Checks the news screens under Robolectric against the test backend, with no login: the industry
 * news list opening an article by id, the article screen loading a page either by id or by web
 * address, and the older news list with its detail. Each next screen is built from the intent the
 * previous screen started. What a WebView was told to load is read from its shadow, because under
 * Robolectric the WebView itself fetches nothing.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityHangyezixun;
import com.dorbero.dentist.android.activity.ActivityHangyezixunDetail;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The industry news list, an article, and the old news list with its detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		backend();
	}

	@Test
	public void newsListOpensAnArticleById() {
		HangYeXinWen_Activity screen = Robolectric.buildActivity(HangYeXinWen_Activity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.list_xinwen);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("行业新闻", text(screen, R.id.tv_title));
		// Position 1 is the second article, so it sends nid 2 together with flage 1, the mode in
		// which nid is treated as an article id.
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted(screen);
		assertEquals(XinWen_XiangQing.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("nid"));
		assertEquals("1", next.getStringExtra("flage"));
	}

	@Test
	public void articleByIdLoadsItsPage() throws Exception {
		Intent intent = new Intent().putExtra("nid", "2").putExtra("flage", "1");
		XinWen_XiangQing screen = Robolectric.buildActivity(XinWen_XiangQing.class, intent).setup().get();
		String url = shadowOf((WebView) screen.findViewById(R.id.wb_content)).getLastLoadedUrl();
		// The article address is built from the nid together with type 1.
		assertEquals("http://dental-news.example:88/index.php/app/new/new_id?id=2&type=1", url);
		// The test fetches the address itself to check that the backend serves this article's page
		// for that id.
		try (InputStream in = new URL(url).openStream()) {
			// The delimiter \A makes the Scanner return the whole stream as a single token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("儿童早期矫治指南发布"));
		}
	}

	@Test
	public void articleByUrlLoadsOnlyAWebAddress() {
		// With flage 2, nid is used as the address itself rather than as an id.
		Intent byUrl = new Intent().putExtra("nid", "http://dental-news.example:88/x.html").putExtra("flage", "2");
		XinWen_XiangQing screen = Robolectric.buildActivity(XinWen_XiangQing.class, byUrl).setup().get();
		assertEquals("http://dental-news.example:88/x.html",
				shadowOf((WebView) screen.findViewById(R.id.wb_content)).getLastLoadedUrl());

		// A javascript: value is not a web address, so nothing loads and a failure toast appears
		// instead.
		Intent notUrl = new Intent().putExtra("nid", "javascript:alert(1)").putExtra("flage", "2");
		screen = Robolectric.buildActivity(XinWen_XiangQing.class, notUrl).setup().get();
		assertNull(shadowOf((WebView) screen.findViewById(R.id.wb_content)).getLastLoadedUrl());
		assertEquals("加载失败！", toast());
	}

	@Test
	public void oldNewsListOpensItsDetail() {
		ActivityHangyezixun screen = Robolectric.buildActivity(ActivityHangyezixun.class).setup().get();
		final ListView list = ((MyPullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
		// Three articles plus the header and footer rows.
		waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		// row 0 is the pull-to-refresh header
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted(screen);
		assertEquals("口腔种植技术新进展", next.getStringExtra("title"));
		assertEquals("1", next.getStringExtra("id"));

		ActivityHangyezixunDetail detail = Robolectric.buildActivity(ActivityHangyezixunDetail.class, next).setup().get();
		assertEquals("口腔种植技术新进展", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The detail builds its address from the id extra and shows the title from the title
		// extra.
		assertEquals("http://dental-app.example:88/index.php/app/user//new/new_id?id=1",
				shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}
}
