/*
 * Loads an existing group-buy listing for editing and sends the changed version back to the
 * server. initUI parses the JSON from the launching intent's "data" extra and uses it to fill the
 * form, the preview text views, the goods rows and the image grid. SendData checks the form and
 * then starts HandlerImage, which turns images into request parts on a background thread and hands
 * the result to push for the POST. dataList holds local paths or remote URLs plus a
 * "camera_default" placeholder tile that opens the picker. list holds goods rows, which the
 * adapter callbacks edit in place.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.add.adapter.Release_Buy_Add_Adapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.interfac.CallBackAddShop;
import com.dorbero.interfac.CallBackPosition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改团购
 *
 */
public class Release_Buy_Edit_Activity extends BaseActivity {

	private ImageView img_tuangou__shop;
	private MyGridView buy_myGrid;
	private EditText et_release_buy_titile;
	private EditText et_release_buy_content;
	private EditText et_release_buy_price;
	private EditText et_release_buy_price_old;
	private MyListView buy_list;
	private Button bt_release_buy_add;
	private TextView tv_release_buy_ex_title;
	private TextView tv_release_buy_ex_content;
	private TextView tv_release_buy_ex_price_new;
	private TextView tv_release_buy_ex_price_old;

	private Release_Buy_Add_Adapter adapter;
	/**
	 * Each goods row is a map with "title", "num" and "price" keys; the value "null_gds" marks a
	 * field not yet filled in.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<>();

	private static final int GET_PHOTO_CODE = 100;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * Sets the most images to choose; it is passed to the picker as maxSel, and the placeholder
	 * tile is re-added only while dataList is smaller than this.
	 */
	private int MAX = 5;
	/**
	 * Directory given to PictureUtil.compressImage for the compressed copies of local images.
	 */
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";
	private ArrayList<String> dataList = new ArrayList<>();
	/**
	 * Holds the parsed listing; findid reads it to fill the form, and push reads its "id" to name
	 * the listing being changed.
	 */
	JSONObject data;
	private JSONArray jsonArray;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_release_buy);
		setTitle("修改团购");
		
		// If parsing fails, the activity toasts and finishes, and the return keeps findid from
		// reading a null data object.
		try {
			data = new JSONObject(getIntent().getStringExtra("data"));
			jsonArray = data.optJSONArray("images");
			for (int i = 0; i < jsonArray.length(); i++) {
				dataList.add(jsonArray.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToatWithShort("数据转换失败");
			finish();
			return;
		}
		// findid must run after data is parsed, because it reads it, and before the adapters are
		// built, because it assigns buy_list and buy_myGrid and fills list.
		findid();
		aq.id(img_tuangou__shop).image(getIntent().getStringExtra("path"));
		// Each callback writes straight into the shared row map, so list is already current when
		// IsWrite and SetListToJson read it.
		adapter = new Release_Buy_Add_Adapter(list, getApplicationContext(),
				new CallBackAddShop() {

					@Override
					public void callbackremove(int position) {
						list.remove(position);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void callbackShopTitle(int position, String text) {
						HashMap<String, String> m = list.get(position);

						m.put("title", text);
					}

					@Override
					public void callbackShopPrice(int position, String price) {
						HashMap<String, String> m = list.get(position);
						m.put("price", price);

					}

					@Override
					public void callbackShopNum(int position, String num) {
						HashMap<String, String> m = list.get(position);
						m.put("num", num);

					}

				});
		buy_list.setAdapter(adapter);
		
		// The placeholder goes after the existing images; for example, two server images give [a,
		// b, camera_default].
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this, dataList,
				new CallBackPosition() {

					// Removes the tapped entry, then moves the placeholder to the end and drops it
					// once MAX entries exist. For example, five images minus one leaves four, so
					// the placeholder is added back. With the placeholder present, a size above 1
					// means at least one real image remains, and that image is shown as the cover.
					@Override
					public void callback(int position) {
						dataList.remove(position);
						gridImageAdapter.notifyDataSetChanged();
						if (dataList.contains("camera_default")) {
							dataList.remove("camera_default");
						}
						if (dataList.size() < MAX) {
							dataList.add("camera_default");
						}
						if(dataList.size() > 1)
							aq.id(img_tuangou__shop).image(dataList.get(0));
						else {
							aq.id(img_tuangou__shop).image(R.drawable.album_add_my);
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
		// 中间画线效果
		tv_release_buy_ex_price_old.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		bt_release_buy_add = getButton(R.id.bt_release_buy_add);
		img_tuangou__shop = getImageView(R.id.img_tuangou__shop);
		buy_myGrid = (MyGridView) findViewById(R.id.buy_myGrid);
		
		// The price previews get the raw values here; the ￥ prefix comes only from the watchers
		// once the text changes.
		et_release_buy_titile.setText(data.optString("title"));
		tv_release_buy_ex_title.setText(data.optString("title"));
		et_release_buy_content.setText(data.optString("content"));
		tv_release_buy_ex_content.setText(data.optString("content"));
		et_release_buy_price.setText(data.optString("n_price"));
		tv_release_buy_ex_price_old.setText(data.optString("o_price"));
		et_release_buy_price_old.setText(data.optString("o_price"));
		tv_release_buy_ex_price_new.setText(data.optString("n_price"));

		// Server goods are copied into list under the keys the adapter callbacks use; optString
		// gives "" for a missing key, and IsWrite rejects that.
		JSONArray goodsarray = data.optJSONArray("goods");
		
		for (int i = 0; i < goodsarray.length(); i++) {
			JSONObject goodsObject = goodsarray.optJSONObject(i);
			HashMap<String, String> good_listmap = new HashMap<String, String>();
			good_listmap.put("num", goodsObject.optString("num"));
			good_listmap.put("title", goodsObject.optString("title"));
			good_listmap.put("price", goodsObject.optString("price"));
			list.add(good_listmap);
		}
	}

	@Override
	public void regUIEvent() {
		buy_myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the placeholder tile opens the picker; taps on real images do nothing here.
				String itemPath = (String) parent.getItemAtPosition(position);
				if (itemPath.contains("camera_default")) {
					getPhotoIntent();
				}
			}
		});
		// Flag "1" makes the preview show a ￥ prefix; an emptied field shows the hint text given
		// here.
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
			public void onClick(View v) {
				// A new blank row is added only when every existing row is complete. For example,
				// one row with an empty price gives a toast and no new row.
				if (IsWrite()) {
					SetListData();
					ApplicationContext.LogInfo("测试", list.toString());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void undateUI(Message msg) {

	}

	/**
	 * 给List加单独值
	 */
	private void SetListData() {
		// The sentinel values let IsWrite find the row as unfilled, and index 0 puts the new row
		// at the top of the list.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", "null_gds");
		map.put("num", "null_gds");
		map.put("price", "null_gds");
		list.add(0, map);
	}

	/**
	 * 判断是否有输入
	 */
	private boolean IsWrite() {
		boolean isWrite = false;
		// Rows are checked in order, and the first row with a title, num or price equal to
		// "null_gds" or "" stops the scan with a toast naming its 1-based number. An empty list
		// passes, and so does a key that is absent, since its null value matches neither string.
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);
			if ("null_gds".equals(map.get("title"))
					|| "".equals(map.get("title"))) {
				showToatWithShort("请输入产品" + (i + 1) + "的产品名称！");
				return isWrite;
			}
			if ("null_gds".equals(map.get("num"))
					|| "".equals(map.get("num"))) {
				showToatWithShort("请输入产品" + (i + 1) + "的产品名称！");
				return isWrite;
			}
			if ("null_gds".equals(map.get("price"))
					|| "".equals(map.get("price"))) {
				showToatWithShort("请输入产品" + (i + 1) + "的产品名称！");
				return isWrite;
			}
		}
		isWrite = true;
		return isWrite;
	}

	/**
	 * 将List中数据转换为Json类型的数组发给服务器
	 */
	private JSONArray SetListToJson(ArrayList<HashMap<String, String>> list) {
		JSONArray array = new JSONArray();
		// Builds one JSON object per row, in list order; a row whose put throws is left out of the
		// array.
		for (int i = 0; i < list.size(); i++) {
			JSONObject json = new JSONObject();
			HashMap<String, String> Map = list.get(i);
			try {
				json.put("title", Map.get("title"));
				json.put("num", Map.get("num"));
				json.put("price", Map.get("price"));
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * 在EditText内容发生变化做相应处理
	 */
	private void SetEditTextChange(EditText listerView, final TextView setText,
			final String text, final String flag) {
		listerView.addTextChangedListener(new TextWatcher() {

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
				// Empty text shows the hint; otherwise flag "1" turns "99" into "￥99", and any
				// other flag copies the text unchanged.
				if ("".equals(s.toString())) {
					setText.setText(text);
				} else {
					if ("1".equals(flag)) {
						setText.setText("￥" + s.toString());
					} else
						setText.setText(s.toString());
				}
			}
		});
	}

	public void SendData(View v) {
		// Checks run in order and only the first failure is shown. Counting the placeholder,
		// dataList.size() > 1 means at least one picture when it is present.
		if (checkEditContentIsNull(et_release_buy_titile)) {
			showToatWithShort("请输入标题！");
		} else if (checkEditContentIsNull(et_release_buy_content)) {
			showToatWithShort("请输入描述！");
		} else if (checkEditContentIsNull(et_release_buy_price)) {
			showToatWithShort("请输入价格！");
		} else if (checkEditContentIsNull(et_release_buy_price_old)) {
			showToatWithShort("请输入原价！");
		} else if (dataList.size() > 1) {
			if (IsWrite()) {
				new HandlerImage().execute();
			}
		} else {
			showToatWithShort("请选择图片！");
		}
	}

	/**
	 * Reads the whole file in 1000-byte chunks into memory; if opening or reading fails, null is
	 * returned.
	 */
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Builds the upload parameters off the UI thread, because compressing images is slow, and
	 * hands them to push once done.
	 */
	class HandlerImage extends AsyncTask<String, Void, RequestParams> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在处理图片……", false, "修改团购");
		}

		@Override
		protected RequestParams doInBackground(String... params) {

			RequestParams p = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			ApplicationContext.LogInfo("PIC+++++++", dataList.toString());
			// 本地图片压缩后转换为二进制流，网络图片只取相对路径
			for (int i = 0; i < dataList.size(); i++) {
				boolean contains = dataList.get(i).contains("camera_default");
				try {
					if (!contains) {
						if (!dataList.get(i).contains("http")) {
							p.put(
									"file" + i,
									new ByteArrayInputStream(
											getBytes(PictureUtil
													.compressImage(
															getApplicationContext(),
															new File(dataList
																	.get(i)),
															targetPath,
															60, false))));
						} else {
							
							if (buffer.length() > 0) {
								buffer.append(",").append(
										dataList.get(i).split("http://dental-app.example:88")[1]);
							}else{
								buffer.append(dataList.get(i).split("http://dental-app.example:88")[1]);
							}
							// "image" is rewritten after each remote entry, so it ends up holding
							// the full comma-joined list.
							p.put("image", buffer.toString());
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return p;
		}

		@Override
		protected void onPostExecute(RequestParams param) {
			super.onPostExecute(param);
			// Runs on the UI thread, so push can show dialogs and start the request directly.
			dimissProgressDialog();
			push(param);
		}

	}

	private void push(RequestParams params) {
		String url = "http://dental-app.example:88/index.php/app/Doctor/tuan_edit";
		
		// "hid" comes from the stored "sid" preference, and the goods rows go as one JSON array
		// string.
		params.put("id", data.optString("id"));
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("title", getEditTextString(et_release_buy_titile));
		params.put("content", getEditTextString(et_release_buy_content));
		params.put("n_price", getEditTextString(et_release_buy_price));
		params.put("o_price", getEditTextString(et_release_buy_price_old));
		params.put("goods", SetListToJson(list).toString());
		ApplicationContext.LogInfo("params", params.toString());
		showProgressDialog("数据请求中……", true, "修改团购");
		// 提交修改数据
		HttpUtil.getClient().post(url, params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				if (response != null) {
					if (null != response) {

						// Status "1" means success: RESULT_OK is returned to the caller and the
						// screen closes; otherwise the server's "info" text is shown.
						if ("1".equals(response.optString("status"))) {
							showToatWithShort("修改成功！");
							setResult(RESULT_OK);
							finish();
						} else {
							showToatWithShort(response.optString("info"));
						}
					} else {
						showToatWithShort("服务器异常，稍后重试！");
					}

				}

			};

			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the progress dialog is
				// dismissed in either case.
				dimissProgressDialog();
			};

			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToatWithShort("请求失败，请稍后重试");
			};

			public void onStart() {
				super.onStart();
				showProgressDialog("正在提交数据……", true, "修改团购");
			}

		});

	}

	/**
	 * 启动图库获取图片
	 */
	private void getPhotoIntent() {

		Intent step_three_intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		// The current list, placeholder included, is sent to the picker, and its answer comes back
		// under GET_PHOTO_CODE.
		step_three_intent.putExtra("dataList", dataList);
		step_three_intent.putExtra("maxSel", MAX);
		startActivityForResult(step_three_intent, GET_PHOTO_CODE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功
		if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
			// The picker's list replaces dataList's contents in place; gridImageAdapter holds the
			// same list object, so a notify is enough to refresh the grid.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				if (dataList.size() > 0) {
					aq.id(img_tuangou__shop).image(dataList.get(0));
				}
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 300 && resultCode == RESULT_OK) {
			// With "del" set, the returned path is removed and the placeholder is settled the same
			// way as in the grid's delete callback.
			if (data.getBooleanExtra("del", false)) {
				dataList.remove(data.getStringExtra("path"));
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}
				if (dataList.size() < MAX) {
					dataList.add("camera_default");
				}
			}
		}
	}

}
