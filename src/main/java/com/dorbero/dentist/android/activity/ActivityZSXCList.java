/*
 * Shows a grid of photos for the id that arrives in the "id" intent extra, and lets the user add,
 * view and delete them through server calls. getDetail downloads the photo list into the shared
 * images list and binds a ShowImageAdapter to it. push opens the upload screen, and when that
 * screen returns RESULT_OK, getDetail reloads. A long-press context menu either views a photo full
 * size or deletes it through deletePhoto, which drops the entry from images locally once the
 * server confirms. The images list feeds the adapter, the menu and the click listener, so grid
 * positions index straight into it.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.ShowImageAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityZSXCList extends BaseActivity {
	private MyGridView gvImages;
	/**
	 * Each entry holds "url" (the image address) and "id" (the server photo id), and list order
	 * matches grid positions.
	 */
	ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
	/**
	 * Null until the first load that returns at least one photo, and replaced by a new instance on
	 * each such load.
	 */
	ShowImageAdapter adapter;
	/**
	 * Item ids for the context menu; onContextItemSelected switches on them.
	 */
	private final int MENU_ITEM_SHOW = 1;
	private final int MENU_ITEM_DELETE = 2;

	@Override
	public void undateUI(Message msg) {
	}

	public void push(View v) {
		// The limit is nine photos. With nine already loaded the upload screen is not opened;
		// otherwise it receives the current count as "count".
		if (images.size() == 9) {
			showToatWithShort("图片已达到最多数量");
		} else {
			// Request code 250 ties the result back to onActivityResult.
			startActivityForResult(
					getIntent(ActivityZSXCSC.class).putExtra("count",
							images.size()), 250);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the upload screen triggers a reload, so a cancel leaves
		// the grid as it is.
		if (requestCode == 250 && resultCode == RESULT_OK) {
			getDetail();
		}
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zsxc_list);
		gvImages = (MyGridView) findViewById(R.id.gv_images);
		getDetail();
	}

	public void refresh(View v) {
		getDetail();
	}

	@Override
	public void regUIEvent() {
		// The menu is registered on the grid so that AdapterContextMenuInfo carries the pressed
		// cell's position.
		gvImages.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, MENU_ITEM_SHOW, 1, "查看图片");
				menu.add(0, MENU_ITEM_DELETE, 2, "删除图片");
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position indexes images directly, because the adapter is built from that same list.
		int position = menuInfo.position;
		switch (item.getItemId()) {
		case MENU_ITEM_SHOW:
			startActivity(new Intent(this, ActivityShowImage.class).putExtra(
					"url", images.get(position).get("url")));
			break;
		case MENU_ITEM_DELETE:
			// The position is passed along so the matching local entry can be removed after the
			// server confirms.
			deletePhoto(images.get(position).get("id"), position);
			break;

		}
		return super.onContextItemSelected(item);
	}

	public void share(View v) {

	}

	public void deletePhoto(String photoId, final int position) {
		RequestParams params = new RequestParams();
		// The owner id is read from the intent on each call, so deletes and loads target the same
		// id.
		params.put("hid", getIntent().getStringExtra("id"));
		params.put("id", photoId);
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user//doctor/picture_del", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在加载", true, "");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									// The local entry is dropped only after the server reports
									// status 1, so a failed delete leaves the grid unchanged.
									images.remove(position);
									adapter.notifyDataSetChanged();
								} else {
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}
				});
	}

	public void getDetail() {
		RequestParams params = new RequestParams();
		params.put("hid", getIntent().getStringExtra("id"));
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user//doctor/picture_info", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在加载", true, "");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									Log.e("images",
											"images="
													+ response.toString());
									// Clearing first and notifying any existing adapter empties
									// the grid, so a reply with no photos leaves it blank instead
									// of showing old entries.
									images.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									JSONArray photos = response
											.getJSONArray("info");
									// A new adapter and click listener are set only when at least
									// one photo came back.
									if (photos != null && photos.length() > 0) {
										for (int i = 0; i < photos.length(); i++) {
											HashMap<String, String> img = new HashMap<String, String>();
											// Each array item must have "image" and "id".
											// getString throws if either is missing, and the catch
											// ends the load with the dialog dismissed.
											img.put("url", photos
													.getJSONObject(i)
													.getString("image"));
											img.put("id", photos
													.getJSONObject(i).getString(
															"id"));
											images.add(img);
										}
										adapter = new ShowImageAdapter(
												ActivityZSXCList.this,
												images);
										gvImages.setAdapter(adapter);
										gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Tapping a cell opens the photo full size, reading
												// the URL from images at the tapped position.
												startActivity(getIntent(
														ActivityShowImage.class)
														.putExtra(
																"url",
																images.get(
																		position)
																		.get("url")));
											}
										});
									}
								} else {
									// A status other than 1 shows the server's "info" message.
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}
				});
	}

}
