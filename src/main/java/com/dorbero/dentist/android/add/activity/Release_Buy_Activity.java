/*
 * Runs a form for publishing a group-buy offer: a title, a description, new and old prices with a
 * live preview, a list of product rows (name, quantity, price) and up to MAX product photos.
 * Product rows live in list as maps and are edited in place through adapter callbacks. Photo paths
 * live in dataList, alongside a "camera_default" entry that the grid shows as the add-photo tile.
 * SendData(View) checks every field, the photos and each product row. It then builds request
 * parameters from the photos, adds the form values and the rows as JSON, and posts them; the
 * screen closes when the server answers status "1".
 */
package com.dorbero.dentist.android.add.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.add.adapter.Release_Buy_Add_Adapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PicdoRun;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.interfac.CallBackAddShop;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购发布
 *
 */
public class Release_Buy_Activity extends BaseActivity {

	private MyListView buy_list;
	private EditText et_release_buy_titile;
	private EditText et_release_buy_content;
	private EditText et_release_buy_price;
	private EditText et_release_buy_price_old;
	private TextView tv_release_buy_ex_title;
	private TextView tv_release_buy_ex_content;
	private TextView tv_release_buy_ex_price_new;
	private TextView tv_release_buy_ex_price_old;
	private Button bt_release_buy_add;
	/**
	 * Product rows, each a map with keys "title", "num" and "price"; a new row holds "null_gds" in
	 * all three until the user types a value.
	 */
	private ArrayList<HashMap<String, String>> list;
	private Release_Buy_Add_Adapter adapter;
	private ImageView img_tuangou__shop;
	private MyGridView buy_myGrid;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * Photo limit: it is sent to the selector as maxSel, and the add tile is appended again only
	 * while dataList has fewer than MAX entries.
	 */
	private int MAX = 5;
	/**
	 * select_photo request code
	 * */
	private final static int GET_PHOTO_CODE = 100;
	/**
	 * image path list
	 * */
	private ArrayList<String> dataList = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	public void initUI() {
		setContentView(R.layout.activity_release_buy);
		setTitle("发布团购");
		findid();

		list = new ArrayList<HashMap<String, String>>();
		// The form starts with one blank product row, so the adapter always has a row to show.
		SetListData();
		adapter = new Release_Buy_Add_Adapter(list, getApplicationContext(),
				new CallBackAddShop() {

					@Override
					public void callbackremove(int position) {
						// Removes the row at the adapter position and redraws the list.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void callbackShopTitle(int position, String shop) {
						// The title, price and num callbacks write typed text straight into the
						// row's map, so IsWrite and SetListToJson read the latest values.
						HashMap<String, String> hs = list.get(position);
						hs.put("title", shop);
					}

					@Override
					public void callbackShopPrice(int position, String price) {
						HashMap<String, String> hs = list.get(position);
						hs.put("price", price);
					}

					@Override
					public void callbackShopNum(int position, String num) {
						HashMap<String, String> hs = list.get(position);
						hs.put("num", num);
					}
				});
		buy_list.setAdapter(adapter);

		/**
		 * 添加产品图片
		 * */
		dataList.add("camera_default");
		// The grid shares dataList, so it starts with only the add tile.
		gridImageAdapter = new MyGridImageAdapter(this, dataList,
				new CallBackPosition() {

					@Override
					public void callback(int position) {
						// Removes the photo, then moves the add tile to the end. Example: [a, b,
						// c, camera_default] with b removed becomes [a, c], then [a, c,
						// camera_default] because 2 < 5.
						dataList.remove(position);
						gridImageAdapter.notifyDataSetChanged();

						if (dataList.contains("camera_default")) {
							dataList.remove("camera_default");
						}

						if (dataList.size() < MAX) {
							dataList.add("camera_default");
						}
						
						// More than one entry is read as at least one real photo besides the tile;
						// the first entry becomes the cover image, otherwise the placeholder
						// drawable returns.
						if (dataList.size()>1) {
							aq.id(img_tuangou__shop).image(dataList.get(0));
						}else {
							aq.id(img_tuangou__shop).image(R.drawable.add_pic_guocheng);
						}

					}
				});
		buy_myGrid.setAdapter(gridImageAdapter);

	}

	private void findid() {
		buy_list = (MyListView) findViewById(R.id.buy_list);
		et_release_buy_titile = getEditText(R.id.et_release_buy_titile);
		et_release_buy_content = getEditText(R.id.et_release_buy_content);
		et_release_buy_price = getEditText(R.id.et_release_buy_price);
		et_release_buy_price_old = getEditText(R.id.et_release_buy_price_old);
		tv_release_buy_ex_title = getTextView(R.id.tv_release_buy_ex_title);
		tv_release_buy_ex_content = getTextView(R.id.tv_release_buy_ex_content);
		tv_release_buy_ex_price_new = getTextView(R.id.tv_release_buy_ex_price_new);
		tv_release_buy_ex_price_old = getTextView(R.id.tv_release_buy_ex_price_old);
		// Draws the old-price preview struck through.
		tv_release_buy_ex_price_old.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		bt_release_buy_add = getButton(R.id.bt_release_buy_add);
		img_tuangou__shop = getImageView(R.id.img_tuangou__shop);
		buy_myGrid = (MyGridView) findViewById(R.id.buy_myGrid);
	}

	@Override
	public void regUIEvent() {

		/**
		 * 选择图片
		 * */
		buy_myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				// Only the add tile opens the photo selector; tapping an existing photo does
				// nothing here.
				String path = (String) av.getItemAtPosition(position);
				if (path.contains("camera_default")) {
					getPhotoIntent();
				}
			}
		});

		// Binds each input to its preview; type "1" puts "￥" before price text, and any other type
		// copies the text as is.
		SetEditTextChange(et_release_buy_titile, tv_release_buy_ex_title,
				"您还没有在上面输入框输入标题！", "");
		SetEditTextChange(et_release_buy_content, tv_release_buy_ex_content,
				"您还没有在上面输入框输入详细说明！", "");
		SetEditTextChange(et_release_buy_price, tv_release_buy_ex_price_new,
				"￥？？", "1");
		SetEditTextChange(et_release_buy_price_old, tv_release_buy_ex_price_old,
				"原价未输入", "1");

		bt_release_buy_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new row is added only when every existing row is complete. SetListData inserts
				// it at index 0, so the newest blank row appears at the top.
				if (IsWrite()) {
					SetListData();
					ApplicationContext.LogInfo("测试", list.toString());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void SetListData() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("title", "null_gds");
		hs.put("num", "null_gds");
		hs.put("price", "null_gds");
		list.add(0, hs);
	}

	/**
	 * Stops at the first row whose title, num or price is still "null_gds" or empty, shows a toast
	 * with its 1-based number, and returns false. Example: a blank second row gives "产品2".
	 */
	private boolean IsWrite() {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> hs = list.get(i);
			if ("null_gds".equals(hs.get("title")) || "".equals(hs.get("title"))) {
				showToatWithShort("请输入产品" + (i + 1) + "的产品名称！");
				return false;
			} 
			if ("null_gds".equals(hs.get("num")) || "".equals(hs.get("num"))) {
				showToatWithShort("请输入产品" + (i + 1) + "的产品名称！");
				return false;
			} 
			if ("null_gds".equals(hs.get("price")) || "".equals(hs.get("price"))) {
				showToatWithShort("请输入产品" + (i + 1) + "的产品名称！");
				return false;
			} 
		}
		return true;
	}
	
	/**
	 * Turns each row into an object with the same three keys, in list order; a row that throws
	 * JSONException is left out of the array.
	 */
	private JSONArray SetListToJson(ArrayList<HashMap<String, String>> list) { 
		JSONArray array = new JSONArray(); 
		for (int i = 0; i < list.size(); i++) {
			JSONObject object = new JSONObject(); 
			HashMap<String, String> hs = list.get(i);
			try { 
				object.put("title", hs.get("title")); 
				object.put("num", hs.get("num")); 
				object.put("price", hs.get("price")); 
				array.put(object);
			} catch (JSONException e) { 
				e.printStackTrace(); 
			}
		} 
		return array;
	}

	/**
	 * Only afterTextChanged acts: an empty field puts the hint str back in the preview.
	 */
	private void SetEditTextChange(EditText et, final TextView tv,
			final String str, final String type) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Covers a field cleared by the user, so the preview never shows an empty price
				// such as "￥".
				if ("".equals(s.toString())) {
					tv.setText(str);
				} else {
					if ("1".equals(type)) {
						tv.setText("￥" + s.toString());
					} else {
						tv.setText(s.toString());
					}
				}
			}
		});
	}
	
	public void SendData(View view) {
		// Checks run in this order: title, description, price, old price, photos, then product
		// rows. The first failure shows its toast and stops.
		if (checkEditContentIsNull(et_release_buy_titile)) {
			showToatWithShort("请输入标题！");
			return;
		} 
		if (checkEditContentIsNull(et_release_buy_content)) {
			showToatWithShort("请输入描述！");
			return;
		}
		if (checkEditContentIsNull(et_release_buy_price)) {
			showToatWithShort("请输入价格！");
			return;
		}
		if (checkEditContentIsNull(et_release_buy_price_old)) {
			showToatWithShort("请输入原价！");
			return;
		}
		// Requires at least one picked photo next to the add tile before the rows are checked.
		if (dataList.size()>1) {
			if (IsWrite()) {
				PicdoRun picdoRun = new PicdoRun();
				// PicdoRunCe turns dataList into the parameter map carrying the images under
				// "image"; the private overload then fills in the form fields.
				SendData(picdoRun.PicdoRunCe(dataList, context, "image", true));
			}
		}else {
			showToatWithShort("请选择图片！");
		}
	}
	
	private void SendData(HashMap<String, Object> params) {
		String url = "http://dentist.example:88/index.php/app/Doctor/tuan_post";
		// The hospital id comes from the stored "sid" preference.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("title", getEditTextString(et_release_buy_titile));
		params.put("content", getEditTextString(et_release_buy_content));
		params.put("n_price", getEditTextString(et_release_buy_price));
		params.put("o_price", getEditTextString(et_release_buy_price_old));
		// The product rows are sent as one JSONArray under "goods".
		params.put("goods", SetListToJson(list));
		ApplicationContext.LogInfo("json--------医院团购",
				url + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The progress dialog is dismissed for every response, including a null one.
				dimissProgressDialog();
				if (null != json) {
					// The server sends status "1" for success, which closes the screen; any other
					// status shows the server's msg text.
					if ("1".equals(json.optString("status"))) {
						showToatWithShort("发布成功！");
						finish();
					} else {
						showToatWithShort(json.optString("msg"));
					}
				} else {
					showToatWithShort("服务器异常，稍后重试！");
				}
			}

		});
	}
	
	
	/**
	 * Passes the current dataList, including the add tile, along with the MAX limit to the
	 * selector.
	 */
	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A selection result replaces dataList with the returned list, and the first entry becomes
		// the cover image.
		if (requestCode == GET_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
			ArrayList<String> tData = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tData != null) {
				dataList.clear();
				dataList.addAll(tData);
				
				if (dataList.size()>0) {
					aq.id(img_tuangou__shop).image(dataList.get(0));
				}
				
				gridImageAdapter.notifyDataSetChanged();
				
			}
		}else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			// Request 300 returns a path to delete when "del" is true. Removal then follows the
			// same steps as the grid callback: drop the path, move the add tile to the end if
			// under MAX, and refresh the cover.
			boolean del = data.getBooleanExtra("del", false);
			if (del) {
				dataList.remove(data.getStringExtra("path"));

				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}

				if (dataList.size() < MAX) {
					dataList.add("camera_default");
				}
				gridImageAdapter.notifyDataSetChanged();
				if (dataList.size()>1) {
					aq.id(img_tuangou__shop).image(dataList.get(0));
				}else {
					aq.id(img_tuangou__shop).image(R.drawable.add_pic_guocheng);
				}
			}
		}
	}

	/**
	 * No messages are handled here.
	 */
	@Override
	public void undateUI(Message msg) {

	}

}
