/*
 * Builds the online training home screen: an auto-scrolling ad pager, per-category course counts,
 * a grouped course grid, and a keyword search with saved history. initUI starts three network
 * loads. Each load's callback removes its name from requestQueque and then asks to dismiss the
 * progress dialog, so the dialog closes only after the last pending load finishes. Auto-scroll
 * runs through the base class's handler: undateUI advances the pager and reposts the same message
 * every INTERVAL milliseconds. Typing in the search box saves the query to history, rebuilds the
 * history chips and fetches matching courses into the second grid.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowUrl;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.ViewPagerAdapter;
import com.dorbero.dentist.android.add.adapter.ZaiXianPeiXun_HomeAdapter;
import com.dorbero.dentist.android.add.utils.CleanableEditText;
import com.dorbero.dentist.android.add.view.FlowLayout;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.SaveUserSearchHis;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.viewpagerindicator.CirclePageIndicator;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaiXianPeiXun_Activity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_zaixianpeixun_view;
	/**
	 * Tracks whether the search panel is shown; onClick flips it on each tap of the search icon.
	 */
	private boolean Flag = false;
	private ViewPager kc_viewpager;
	// 指示图标
	private CirclePageIndicator indicator;
	/**
	 * Holds one ImageView per ad slide; scrollOnce uses its size as the wrap-around bound.
	 */
	private ArrayList<View> images = new ArrayList<View>();
	private Intent intent;
	private MyGridView gridview_kecheng, sousuo_graw;
	private ImageView img_serach;
	private ZaiXianPeiXun_HomeAdapter adapter, kechengAdapter;
	private ArrayList<HashMap<String,String>> sousuolist;
	private ArrayList<HashMap<String,String>> kechenglist;
	private TextView tv, tv_yz, tv_zz, tv_yt, tv_xf, tv_zq, tv_qk, tv_gl,
			tv_ss_jg, tv_zxpxcount, tv_new;
	private FlowLayout layout;
	/**
	 * Index of the page auto-scroll will show next; undateUI first syncs it with the pager so a
	 * manual swipe is not overridden.
	 */
	int pagerIndex = 0;
	private ScrollView list_pull;
	private LinearLayout layouts, layout_sousuo, sousuojieguo_layout,
			layout_all;
	private TextView tv_look_all;
	private CleanableEditText et_rs_zxpx;
	private ArrayList<HashMap<String, String>> yazhoulist;
	// 尚未完成的请求，全部完成后才关闭进度框
	ArrayList<String> requestQueque = new ArrayList<String>();

	public void startAutoScroll() {
		sendScrollMessage(INTERVAL);
	}

	private final int SCROLL_WHAT = 0x6c;
	private final int INTERVAL = 2000;

	private void sendScrollMessage(long delayTimeInMills) {
		// Removing pending scroll messages first keeps only one scroll scheduled, so calling this
		// repeatedly does not speed up the rotation.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	private void scrollOnce() {
		pagerIndex++;
		// Wraps back to the first page, e.g. with 3 slides, index 2 becomes 3, which is reset to
		// 0.
		if (pagerIndex >=  images.size()) {
			pagerIndex = 0;
		}
		kc_viewpager.setCurrentItem(pagerIndex, true);
	}
	
	@Override
	public void undateUI(Message msg) {
		// Scroll ticks keep the loop alive by rescheduling themselves; any other message is
		// treated as a request to close the progress dialog.
		if (msg.what == SCROLL_WHAT) {
			pagerIndex = kc_viewpager.getCurrentItem();
			scrollOnce();
			sendScrollMessage(INTERVAL);
		}else{
			dimissProgressDialog();
		}
	}
	
	@Override
	public void dimissProgressDialog() {
		// Defers the real dismissal while any load is still listed, so an early response cannot
		// close the dialog on slower ones.
		if(requestQueque.size() < 1){
			super.dimissProgressDialog();
		}
	}
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_zaixianpeixun);
		setTitle("在线培训");
		findid();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		relative_vp = getRelativeLayout(R.id.relative_vp);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels; the slide area is given half of it as height, e.g. a 1080 px
		// wide screen gives a 540 px tall pager.
		int width = wm.getDefaultDisplay().getWidth();
		setHeight(width/2, relative_vp);
		search_list = new ArrayList<String>();
		GetIndex_totalData();
		scindexSlide();
		GetAllvideo_listData();
		SetSearchText();
		// Load names are recorded here, right after the loads are issued; each load's callback
		// removes its name from this list.
		requestQueque.add("GetIndex_totalData");
		requestQueque.add("scindexSlide");
		requestQueque.add("GetAllvideo_listData");
		kechenglist = new ArrayList<HashMap<String,String>>();
		sousuolist = new ArrayList<HashMap<String,String>>();
		adapter = new ZaiXianPeiXun_HomeAdapter(sousuolist,
				this);
		sousuo_graw.setAdapter(adapter);
		kechengAdapter = new ZaiXianPeiXun_HomeAdapter(kechenglist,
				this,new CallBackPosition() {
					
					@Override
					public void callback(int position) {
						// Opens the full list for a category. Only the second item of a category
						// and its padding item carry title_id and name_title_right (see
						// GetDataArray); other rows pass null for these extras.
						startActivity(new Intent(getApplicationContext(),ZaiXianPeiXun_item.class).putExtra("id", kechenglist.get(position).get("title_id")).
								putExtra("title", kechenglist.get(position).get("name_title_right")).putExtra("flge","all"));
					}
				});
		gridview_kecheng.setAdapter(kechengAdapter);
		img_serach.setVisibility(View.VISIBLE);
		list_pull.scrollTo(0, 0);
	}

	/**
	 * Despite the parameter name, this sets the view's height; the cast requires the view's parent
	 * to be a LinearLayout.
	 */
	private void setHeight(int width, View v) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		linearParams.height = width;
		v.setLayoutParams(linearParams);
	}

	private RelativeLayout relative_vp;

	private void SetSearchText() {
		// Clears the old chips before re-adding, so repeated calls do not duplicate history.
		if (layout != null) {
			layout.removeAllViews();
		}
		LayoutInflater mInflater = LayoutInflater.from(ZaiXianPeiXun_Activity.this);
		List<String> his_list = SaveUserSearchHis
				.getObject(ZaiXianPeiXun_Activity.this,
						SaveUserSearchHis.USER_POIINFO_NAME);
		if (his_list != null) {
			for (int i = 0; i < his_list.size(); i++) {
				// Only the first 15 history entries become chips; later ones are skipped but still
				// iterated over.
				if (i < 15) {
					// Inflated without attaching (false), then added explicitly so FlowLayout lays
					// it out; the shared tv field ends up pointing at the last chip.
					tv = (TextView) mInflater.inflate(R.layout.text_sousuo,
							layout, false);
					tv.setText(his_list.get(i));
					tv.setTextSize(14);
					layout.addView(tv);
				}
			}
		}
	}

	private void findid() {
		layout_all = getLinearLayout(R.id.layout_all);
		rl_zaixianpeixun_view = getRelativeLayout(R.id.rl_zaixianpeixun_view);
		kc_viewpager = getViewPager(R.id.kc_viewpager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		gridview_kecheng = (MyGridView) findViewById(R.id.gridview_kecheng);
		img_serach = getImageView(R.id.img_serach);
		list_pull = (ScrollView) findViewById(R.id.list_pull);
		layout_sousuo = getLinearLayout(R.id.layout_sousuo);
		sousuojieguo_layout = getLinearLayout(R.id.sousuojieguo_layout);
		layout = (FlowLayout) this.findViewById(R.id.layout);
		sousuo_graw = (MyGridView) this.findViewById(R.id.sousuo_graw);
		tv_look_all = getTextView(R.id.tv_look_all);
		layouts = getLinearLayout(R.id.layouts);
		tv_yz = getTextView(R.id.tv_yz);
		tv_zz = getTextView(R.id.tv_zz);
		tv_yt = getTextView(R.id.tv_yt);
		tv_xf = getTextView(R.id.tv_xf);
		tv_zq = getTextView(R.id.tv_zq);
		tv_qk = getTextView(R.id.tv_qk);
		tv_gl = getTextView(R.id.tv_gl);
		tv_new = getTextView(R.id.tv_new);
		tv_ss_jg = getTextView(R.id.tv_ss_jg);
		tv_zxpxcount = getTextView(R.id.tv_zxpxcount);
		et_rs_zxpx = (CleanableEditText) findViewById(R.id.et_rs_zxpx);
	}

	@Override
	public void regUIEvent() {
		img_serach.setOnClickListener(this);
		tv_look_all.setOnClickListener(this);
		sousuo_graw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(ZaiXianPeiXun_Activity.this,
						KeChengXiangQing_Activity.class);
				intent.putExtra("id", sousuolist.get(position).get("id"));
				startActivity(intent);
			}
		});
		gridview_kecheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map=(HashMap<String, String>) parent.getItemAtPosition(position);
				// Padding cells added by GetDataArray carry a "null" key and no course id, so taps
				// on them are ignored.
				if(map.get("null") == null){
					intent=new Intent(ZaiXianPeiXun_Activity.this,KeChengXiangQing_Activity.class);
					intent.putExtra("id", map.get("id"));
					startActivity(intent);
				}
			}

		});
		et_rs_zxpx.setListener(new CleanableEditText.OnChange() {

			@Override
			public void onTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box hides the result area and runs no search.
				if ("".equals(getEditTextString(et_rs_zxpx))) {
					rl_zaixianpeixun_view.setVisibility(View.GONE);
					layout_all.setVisibility(View.GONE);
				} else {
					tv_ss_jg.setText("搜索" + et_rs_zxpx.getText() + "结果");
					layout_all.setVisibility(View.VISIBLE);
					rl_zaixianpeixun_view.setVisibility(View.VISIBLE);
					// Reuses the stored history when present; otherwise keeps the list created in
					// initUI.
					if (SaveUserSearchHis.getObject(
							ZaiXianPeiXun_Activity.this,
							SaveUserSearchHis.USER_POIINFO_NAME) != null) {
						search_list = SaveUserSearchHis
								.getObject(ZaiXianPeiXun_Activity.this,
										SaveUserSearchHis.USER_POIINFO_NAME);
					}
					// The newest query goes first, so it appears as the first chip; this runs on
					// every text change, so typing "ab" stores "a" and then "ab".
					search_list.add(0, getEditTextString(et_rs_zxpx));
					SaveUserSearchHis.saveObject(ZaiXianPeiXun_Activity.this,
							SaveUserSearchHis.USER_POIINFO_NAME, search_list);
					SetSearchText();
					// The search runs with the box's current text, after history has been saved.
					Getssvideo_listData();
				}
			}
		});
	}

	private List<String> search_list;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_serach:
			// Each tap toggles both the search input and result areas together.
			if (Flag == false) {
				layout_sousuo.setVisibility(View.VISIBLE);
				sousuojieguo_layout.setVisibility(View.VISIBLE);
				Flag = true;
			} else if (Flag == true) {
				layout_sousuo.setVisibility(View.GONE);
				sousuojieguo_layout.setVisibility(View.GONE);
				Flag = false;
			}
			break;

		default:
			break;
		}
	}

	// 牙周
	public void yazhou_click(View view) {
		// Navigation is refused when the label still reads "牙周(0)", i.e. when GetIndex_totalData
		// reported zero courses in that category.
		isnull("牙周(0)", tv_yz.getText().toString(), "1", "牙周");
	}

	// 种植
	public void zhongzhi_click(View view) {
		isnull("种植(0)", tv_zz.getText().toString(), "2", "种植");
	}

	// 牙体牙髓
	public void yatiyasui_click(View view) {
		isnull("牙体牙髓(0)", tv_yt.getText().toString(), "3", "牙体牙髓");
	}

	// 修复
	public void xiufu_click(View view) {
		isnull("修复(0)", tv_xf.getText().toString(), "4", "修复");
	}

	// 正畸
	public void zhengji_click(View view) {
		isnull("正畸(0)", tv_zq.getText().toString(), "5", "正畸");
	}

	// 全科
	public void quanke_click(View view) {
		isnull("全科(0)", tv_qk.getText().toString(), "6", "全科");
	}

	// 管理
	public void guanli_click(View view) {
		isnull("管理(0)", tv_gl.getText().toString(), "7", "管理");
	}

	// 新开课
	public void xinkaike_click(View view) {
		isnull("新开课(0)", tv_new.getText().toString(), "8", "新开课");
	}

	/**
	 * Compares the category's zero-count label with the label text currently shown; on a match it
	 * shows a toast, otherwise it opens that category's list with its numeric id (1 to 8) and an
	 * empty "flge" extra, unlike the "all" value used from the course grid.
	 */
	public void isnull(String isnull, String content, String id, String keshi) {
		if (isnull.equals(content)) {
			showToatWithShort("暂时没有数据,不能跳转哦。");
		} else {
			intent = new Intent(this, ZaiXianPeiXun_item.class)
					.putExtra("title", keshi).putExtra("id", id)
					.putExtra("flge", "");
			startActivity(intent);
		}
	}
	
	private ArrayList<HashMap<String,String>> slides = new ArrayList<HashMap<String,String>>();
	
	/**
	 * 首页广告列表
	 */
	private void scindexSlide(){
		RequestParams params = new RequestParams();
		// Type "3" is the slide group requested for this screen.
		params.put("type", "3");
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/new/index_slide", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(response!= null){
					try {
						// Anything but status 1 shows the server's "info" text as a toast instead
						// of building slides.
						if(response.getInt("status") == 1){
							JSONArray scopes = response.getJSONArray("info");
							for(int i = 0; i < scopes.length(); i++){
								HashMap<String,String> data=new HashMap<String, String>();
								JSONObject json=scopes.getJSONObject(i);
								data.put("name", json.getString("name"));
								data.put("id", json.getString("id"));
								data.put("image", json.getString("image"));
								data.put("url", json.getString("url"));
								// Each slide's data map is also stored as the view tag, so the
								// shared click handler can recover that slide's name and URL.
								slides.add(data);
								ImageView img = new ImageView(ZaiXianPeiXun_Activity.this);
								img.setTag(data);
								img.setLayoutParams(new android.support.v4.view.ViewPager.LayoutParams());
								// A bundled placeholder shows until the remote image, loaded
								// through aq on the next lines, arrives.
								img.setImageResource(R.drawable.adv);
								img.setScaleType(ImageView.ScaleType.CENTER_CROP);
								img.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										HashMap<String, String> data = (HashMap<String, String>) v.getTag();
										startActivity(getIntent(ActivityShowUrl.class).putExtra("name", data.get("name")).putExtra("url", data.get("url")));
									}
								});
								aq.id(img).image(data.get("image"));
								images.add(img);
							}
							// The adapter is attached only after every slide view exists, then the
							// indicator is bound to the pager and rotation starts.
							kc_viewpager.setAdapter(new ViewPagerAdapter(context, images));
							indicator.setViewPager(kc_viewpager);
							startAutoScroll();
						}else{
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish clears this load's entry, so it counts as done when the call finishes,
				// whether the response was handled or the call failed.
				requestQueque.remove("scindexSlide");
				dimissProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("获取数据失败");
			}
		});
	}
	
	/**
	 * 在线培训各分类的数量
	 */
	public void GetIndex_totalData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-api.example:88/index.php/app/Courses/index_total";
		showProgressDialog(StrUtil.jiazai, true, "在线培训");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// This load's entry is removed before parsing, so a bad response still lets the
				// dialog close.
				requestQueque.remove("GetIndex_totalData");
				dimissProgressDialog();
				try {
					if (json != null) {
						// The status is compared as trimmed text, so the string "1" is accepted.
						if (json.getString("status").trim().equals("1")) {
							JSONObject object = json.optJSONObject("info");
							// optString yields an empty string for a missing key, giving a label
							// like "牙周()", which does not match the zero-count check in isnull.
							tv_yz.setText("牙周(" + object.optString("yz") + ")");
							tv_zz.setText("种植(" + object.optString("zz") + ")");
							tv_yt.setText("牙体牙髓("
									+ object.optString("yt") + ")");
							tv_xf.setText("修复(" + object.optString("xf") + ")");
							tv_zq.setText("正畸(" + object.optString("zq") + ")");
							tv_qk.setText("全科(" + object.optString("qk") + ")");
							tv_gl.setText("管理(" + object.optString("gl") + ")");
							tv_new.setText("新开课("
									+ object.optString("new") + ")");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 在线培训的搜索列表
	 */
	public void Getssvideo_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-api.example:88/index.php/app/Courses/video_list";
		// Sends the box's text at the time of the call as the search term.
		params.put("search", et_rs_zxpx.getText().toString());
		showProgressDialog(StrUtil.jiazai, true, "在线培训");
		Log.e("url", url.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {	
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// This name is not added by initUI, so the removal leaves the list as it was; the
				// dialog then closes only if the initial loads have also finished.
				requestQueque.remove("Getssvideo_listData");
				dimissProgressDialog();
				try {
					Log.e("json", json.toString());
					if (json != null) {
						// Results replace the previous search rather than appending to it.
						sousuolist.clear();
						JSONObject firmArray = json.optJSONObject("info");
						// Shows the server-reported total, which may differ from the number of
						// rows received.
						tv_zxpxcount.setText("共"
								+ firmArray.optString("count") + "条");
						JSONArray array = firmArray.optJSONArray("lists");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							HashMap<String, String> videomap = new HashMap<String, String>();
							videomap.put("id", jsonObject.optString("id"));
							videomap.put("new", jsonObject.optString("new"));
							videomap.put("title", jsonObject.optString("title"));
							videomap.put("name", jsonObject.optString("name"));
							videomap.put("image", jsonObject.optString("image"));
							videomap.put("join", jsonObject.optString("join"));
							videomap.put("hospital",
									jsonObject.optString("hospital"));
							sousuolist.add(videomap);
							Log.e("sousuolist", sousuolist.toString());
						}
						// The search grid's adapter was built over sousuolist, so clearing and
						// refilling that same list and notifying refreshes the grid.
						adapter.notifyDataSetChanged();
						if (firmArray.toString().equals("[]")) {
							showToatWithShort("没有数据！");
						}
					} else {
						showToatWithShort(json.optString("msg"));
					}	
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * 获取所有课程列表
	 *
	 */
	int page=1;
	public void GetAllvideo_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-api.example:88/index.php/app/Courses/index_video";
		// The current page number is sent as the "type" field.
		params.put("type", page+"");
		showProgressDialog(StrUtil.jiazai, true, "在线培训");
		ApplicationContext.LogInfo("url", url.toString());	
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				requestQueque.remove("GetAllvideo_listData");
				dimissProgressDialog();
				try {
					ApplicationContext.LogInfo("json", json.toString());
					if (json != null) {
						// Categories arrive as an array; each has a name, an id and its own
						// "lists" of courses.
						JSONArray firmArray = json.optJSONArray("info");
						GetDataArray(firmArray);
						// The grid is refreshed and the scroll view is moved to the top only when
						// at least one row was produced.
						if (kechenglist.size() > 0) {
							ApplicationContext.LogInfo("测试kechenglist",kechenglist.toString());
							kechengAdapter.notifyDataSetChanged();
							list_pull.smoothScrollTo(0, 0);
						}
					}else{
						showToatWithShort(json.optString("msg"));
					}
				} catch (Exception e) {
				}
			}
			// 每个分类两列显示：第一项带标题，第二项带分类名和分类id，奇数个时补一个空项
			private void GetDataArray(JSONArray array) throws JSONException {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					JSONArray lists = object.optJSONArray("lists");
					String title_name = object.optString("name");
					String title_id = object.optString("id");	
					
					// Each course becomes one cell; the grid lays cells out in pairs, so the
					// header fields decide what each pair shows.
					for (int j = 0; j < lists.length(); j++) {
						JSONObject jsonObject = lists.getJSONObject(j);
						HashMap<String, String> videomap = new HashMap<String, String>();
						// The first cell of a category shows the category name on the left.
						if(j==0){
							videomap.put("name_title", title_name);
						}
						// The second cell carries the name and id that the adapter's callback uses
						// to open the whole category.
						if(j == 1){
							videomap.put("name_title_right", title_name);
							videomap.put("title_id", title_id);
						}
						videomap.put("id", jsonObject.optString("id"));
						videomap.put("new", jsonObject.optString("new"));
						videomap.put("title", jsonObject.optString("title"));
						videomap.put("name", jsonObject.optString("name"));
						videomap.put("image", jsonObject.optString("image"));
						videomap.put("type", jsonObject.optString("type"));
						videomap.put("hospital",jsonObject.optString("hospital"));
						videomap.put("join", jsonObject.optString("join"));
						kechenglist.add(videomap);
					}
					// An odd count gets a padding cell carrying the category name and id, e.g. 3
					// courses produce 4 cells, so the next category starts on a new row.
					if(lists.length()%2 !=0){
						HashMap<String, String> videomap = new HashMap<String, String>();
						// This marker key is what the grid click listener checks to skip padding
						// cells.
						videomap.put("null", "1");
						videomap.put("name_title_right", title_name);
						videomap.put("title_id", title_id);
						kechenglist.add(videomap);
					}
				}
			}	
		});
	}
}
