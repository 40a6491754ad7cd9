/*
 * Drives a clinic's group-buy screens under Robolectric against a test backend, logged in as a
 * clinic: the offer grid, closing an offer through a confirm dialog, posting an offer with its
 * products and a photo, the offer detail with its items and reviews, editing an offer, and the
 * evaluation list with its star filter. Tests seed rows and check what the screens wrote by going
 * straight to the backend's store, with offer(id) looking up the tuans table. Two tests hold the
 * store's monitor while they pause a screen or tap a filter, so their checks run before any
 * backend work that locks the same store. Edits flow back to the detail screen through an activity
 * result.
 */
package com.dorbero.dentist.android.add.activity;

import static com.dorbero.dentist.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.Backend;

/** A clinic's group-buy offers (list, open/close, post, detail, edit) and its evaluations. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	/**
	 * Kept from setUp so tests can seed and read the backend's store.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = backend();
		loginAsClinic();
	}

	/**
	 * Returns the tuans row with this id, read after a screen's request to see what the backend
	 * stored.
	 */
	private JSONObject offer(String id) {
		return backend.store.find("tuans", "id", id);
	}

	/**
	 * Types into an EditText inside one adapter row, since each product row has its own title,
	 * number and price fields.
	 */
	private static void type(View row, int id, String text) {
		((EditText) row.findViewById(id)).setText(text);
	}

	@Test
	public void listShowsMyOffersAndOpensOne() {
		Clinic_Buy_Activity screen = Robolectric.buildActivity(Clinic_Buy_Activity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview_buy);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Position 0 is the add tile, so the one seeded offer sits at position 1 and opens with id
		// 1.
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("烤瓷牙套餐", shown(row, R.id.tv_icb_title));
		assertEquals("980元", shown(row, R.id.tv_icb_n_price));
		assertEquals("已开启团购", shown(row, R.id.tv_buystatus));
		grid.performItemClick(row, 1, 1);
		Intent next = nextStarted(screen);
		assertEquals(Dentizing_Details_Activity_Two.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void offersLeaveTheGridWhileItReloadsOnReturn() {
		ActivityController<Clinic_Buy_Activity> controller = Robolectric.buildActivity(Clinic_Buy_Activity.class).setup();
		final GridView grid = (GridView) controller.get().findViewById(R.id.gridview_buy);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// While this thread holds the store's monitor, the reload that resume starts cannot
		// complete if the backend locks the same store, so the grid is caught mid-reload.
		synchronized (backend.store) {
			controller.pause().resume();
			idle();
			// only the add tile, so no tap reaches an offer that is gone
			assertEquals(1, grid.getChildCount());
		}
		// Once the monitor is released, the reload brings the grid back to the add tile plus the
		// offer.
		waitFor(() -> grid.getAdapter().getCount() == 2);
	}

	@Test
	public void offerClosesAfterTheConfirmDialog() {
		Clinic_Buy_Activity screen = Robolectric.buildActivity(Clinic_Buy_Activity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview_buy);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The check image on the offer row asks for closing through a dialog, not straight away.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_ck).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定关闭该团购吗？", shown(dialog.getWindow().getDecorView(), R.id.tv_prompt));
		dialog.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "修改成功！".equals(toast()));
		// A status of "1" in the store marks the offer closed, and the rebound row shows it
		// closed.
		assertEquals("1", offer("1").optString("status"));
		assertEquals("已关闭团购", shown(grid.getAdapter().getView(1, null, grid), R.id.tv_buystatus));
	}

	@Test
	public void offerIsPostedWithItsProductsAndPhoto() throws Exception {
		final Release_Buy_Activity screen = Robolectric.buildActivity(Release_Buy_Activity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_release_buy_titile)).setText("洗牙套餐");
		((EditText) screen.findViewById(R.id.et_release_buy_content)).setText("超声波洁治加抛光");
		((EditText) screen.findViewById(R.id.et_release_buy_price)).setText("99");
		((EditText) screen.findViewById(R.id.et_release_buy_price_old)).setText("200");
		// The new-price preview follows the price field as it is typed, with the currency sign
		// prefixed.
		assertEquals("￥99", text(screen, R.id.tv_release_buy_ex_price_new));
		ListView goods = (ListView) screen.findViewById(R.id.buy_list);
		View row = goods.getAdapter().getView(0, null, goods);
		type(row, R.id.et_goods_title, "洁治");
		type(row, R.id.et_goods_num, "1");
		type(row, R.id.et_goods_price, "150");
		click(screen, "添加产品");
		// Position 0 is fetched again after adding a product because the new blank row goes to the
		// top; the stored goods array therefore lists the product typed second first.
		row = goods.getAdapter().getView(0, null, goods);
		type(row, R.id.et_goods_title, "抛光");
		type(row, R.id.et_goods_num, "1");
		type(row, R.id.et_goods_price, "50");

		File photo = File.createTempFile("teeth", ".png");
		photo.deleteOnExit();
		// A real 40 by 30 PNG is written so the screen gets a readable image file to upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		((GridView) screen.findViewById(R.id.buy_myGrid)).performItemClick(null, 0, 0);
		// Tapping the first photo cell starts a picker for a result, and the test hands that
		// result back with the chosen paths under the dataList extra.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("dataList",
				new ArrayList<String>(Arrays.asList(photo.getPath(), "camera_default"))));
		click(screen, "提交");
		waitFor(() -> screen.isFinishing());
		assertEquals("发布成功！", toast());
		// Index 1 is the new row, because the store starts with a single offer at index 0.
		JSONObject posted = backend.store.table("tuans").get(1);
		assertEquals("洗牙套餐", posted.getString("title"));
		assertEquals("[{\"title\":\"抛光\",\"num\":\"1\",\"price\":\"50\"},{\"title\":\"洁治\",\"num\":\"1\",\"price\":\"150\"}]",
				posted.getJSONArray("goods").toString());
		// The photo must have been uploaded before the offer was posted, since the stored image is
		// a server address, not the local path.
		assertTrue(posted.getJSONArray("images").getString(0).startsWith("http://dental-app.example:88/uploads/"));
	}

	@Test
	public void offerWithoutTitleOrPriceIsRefused() {
		Release_Buy_Activity screen = Robolectric.buildActivity(Release_Buy_Activity.class).setup().get();
		click(screen, "提交");
		// The title is checked before the price, so an empty form reports the missing title first.
		assertEquals("请输入标题！", toast());
		((EditText) screen.findViewById(R.id.et_release_buy_titile)).setText("洗牙套餐");
		((EditText) screen.findViewById(R.id.et_release_buy_content)).setText("超声波洁治");
		click(screen, "提交");
		assertEquals("请输入价格！", toast());
		assertFalse(screen.isFinishing());
		// The refused form leaves only the one seeded offer in the store.
		assertEquals(1, backend.store.table("tuans").size());
	}

	private Dentizing_Details_Activity_Two detail() {
		Intent intent = new Intent().putExtra("id", "1");
		final Dentizing_Details_Activity_Two screen = Robolectric.buildActivity(Dentizing_Details_Activity_Two.class,
				intent).setup().get();
		// The money text is empty until the detail answer arrives, so a non-empty value shows the
		// load has finished.
		waitFor(() -> text(screen, R.id.tv_dentizing_money).length() > 0);
		return screen;
	}

	@Test
	public void detailShowsItemsAndReviews() {
		Dentizing_Details_Activity_Two screen = detail();
		assertEquals("980", text(screen, R.id.tv_dentizing_money));
		assertEquals("原价¥1680", text(screen, R.id.tv_price));
		assertEquals("已售3份", text(screen, R.id.tv_add_count));
		assertEquals("含检查、备牙与烤瓷冠", text(screen, R.id.tv_project));
		assertEquals("4.5分", text(screen, R.id.tv_avg));
		assertEquals("用户评价(2)", text(screen, R.id.tv_count));
		ListView items = (ListView) screen.findViewById(R.id.list_dentizing);
		// The item list has one row beyond the two products, and the first product is read at
		// position 1.
		assertEquals(2 + 1, items.getAdapter().getCount());
		assertEquals("口腔检查", shown(items.getAdapter().getView(1, null, items), R.id.tv_buy_goods_title));
		ListView reviews = (ListView) screen.findViewById(R.id.list_evaluation);
		assertEquals(2, reviews.getAdapter().getCount());
		View review = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("陈女士", shown(review, R.id.tv_user_name));
		reviews.performItemClick(review, 0, 0);
		assertEquals(User_Evaluation_Activity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void editChangesTheOfferAndTheDetailReloads() throws Exception {
		final Dentizing_Details_Activity_Two detail = detail();
		detail.findViewById(R.id.layout_list).performClick();
		// The detail starts the edit screen for a result, so the edit intent is taken from the
		// result-started queue.
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		final Release_Buy_Edit_Activity screen = Robolectric.buildActivity(Release_Buy_Edit_Activity.class, edit)
				.setup().get();
		// The edit screen starts out filled with the offer's current values.
		assertEquals("烤瓷牙套餐", text(screen, R.id.et_release_buy_titile));
		((EditText) screen.findViewById(R.id.et_release_buy_titile)).setText("全瓷牙套餐");
		((EditText) screen.findViewById(R.id.et_release_buy_price)).setText("1280");
		click(screen, "提交");
		waitFor(() -> screen.isFinishing());
		assertEquals("修改成功！", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("全瓷牙套餐", offer("1").getString("title"));
		// Editing without picking a new photo keeps the stored image and both products.
		assertEquals("http://dental-app.example:88/uploads/tuan1.jpg", offer("1").getJSONArray("images").getString(0));
		assertEquals(2, offer("1").getJSONArray("goods").length());

		// Handing RESULT_OK back to the detail makes it load again, and the new price 1280 shows
		// once that answer arrives.
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> text(detail, R.id.tv_dentizing_money).equals("1280"));
	}

	@Test
	public void evaluationsShowTheAverageAndFilterByStars() {
		User_Evaluation_Activity screen = Robolectric.buildActivity(User_Evaluation_Activity.class).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.evaluation_listview)).getRefreshableView();
		// the pull-to-refresh header and footer are rows too
		waitFor(() -> list.getAdapter().getCount() == 4 + 2);
		// The average score is shown with one decimal.
		assertEquals("4.0", text(screen, R.id.tv_head_fs));
		assertEquals("周先生", shown(list.getAdapter().getView(1, null, list), R.id.tv_user_name));
		click(screen, "5星");
		// The five-star filter leaves two reviews, plus the header and footer rows.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("黄女士", shown(list.getAdapter().getView(1, null, list), R.id.tv_user_name));
		assertEquals("医生很耐心，牙套很合适", shown(list.getAdapter().getView(2, null, list), R.id.tv_content));
	}

	@Test
	public void starFilterAfterLoadingMoreStartsFromTheFirstPage() throws Exception {
		for (int i = 0; i < 7; i++) {
			// Seven more reviews for the same hospital give 4 + 7 = 11, one more than the ten
			// shown on the first page.
			backend.store.insert("evaluations", new JSONObject().put("hid", "1").put("type", "3").put("nickname", "患者" + i));
		}
		User_Evaluation_Activity screen = Robolectric.buildActivity(User_Evaluation_Activity.class).setup().get();
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.evaluation_listview);
		final ListView list = view.getRefreshableView();
		// Ten reviews plus the header and footer make twelve rows, and position 11 is the footer.
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		// The list is scrolled in steps until the footer is visible, so the pull that follows
		// loads the next page.
		waitFor(() -> {
			list.scrollListBy(1000);
			return list.getLastVisiblePosition() == 11;
		});
		pull(view, true);
		// the second page holds the eleventh evaluation
		waitFor(() -> list.getAdapter().getCount() == 11 + 2);
		// the rows the filter clears leave the list at once, so a scroll before its answer finds none
		synchronized (backend.store) {
			click(screen, "5星");
			idle();
			list.scrollListBy(-1000);
			idle();
		}
		// The filtered answer must show just the two five-star reviews, so the second page's
		// offset is not carried over into the filter.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
	}

	/**
	 * Reads the text of a TextView inside a given row or dialog view, for rows the test has
	 * already bound itself.
	 */
	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
