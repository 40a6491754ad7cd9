/*
 * Shows one course's detail page. The course id from the launching intent drives a video_info
 * request, and its response fills the header image, text fields, schedule list and video grid, and
 * also stores the price, the purchase flag and a pay_info map. The purchase flag is set only
 * through SetIsBuy and controls both the bottom buy bar and playback from the grid. Tapping the
 * bar either buys a free course in place through buy_videoData or hands the id, price and pay_info
 * to the payment screen. The detail request runs from initUI and again from onResume, so the page
 * reloads its purchase state whenever it comes back into view.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.KeChengXiangQing_Sp_Adapter;
import com.dorbero.dentist.android.add.adapter.RiChengAnPai_Adapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.dentist.move.player.VideoViewDemo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情页面
 */
public class KeChengXiangQing_Activity extends BaseActivity implements
		View.OnClickListener {

	private ScrollView sc_tutu_kcxq;
	private RelativeLayout buttom_layout;
	private RelativeLayout buttom_layout_two;
	private MyGridView gridview_sp;
	private MyListView list_richenganpai;
	private RiChengAnPai_Adapter anPai_Adapter;
	private ArrayList<HashMap<String, String>> list;
	private KeChengXiangQing_Sp_Adapter adapter;
	private ArrayList<HashMap<String, String>> gridview_list;
	private ImageView iv_kecheng_detail_top;
	private TextView tv_kecheng_detail_title;
	private TextView tv_kecheng_detail_time;
	private TextView tv_kecheng_detail_price;
	private TextView tv_kecheng_detail_aim;
	private TextView tv_kecheng_detail_price_btn;
	private RoundImageView img_yishenghead;
	private TextView tv_kecheng_detail_jianjie;
	private TextView tv_kecheng_detail_name;
	private TextView tv_kecheng_detail_hos_name;
	private TextView tv_kecheng_detail_btn_text;
	/**
	 * Course id read from the intent extra "id". It is sent with both the detail and buy requests
	 * and passed on to the player and payment screens.
	 */
	private String kecheng_id;
	/**
	 * Raw price string from the last successful detail response. It stays null until one arrives,
	 * and onClick relies on that to ignore taps made too early.
	 */
	private String price;
	/**
	 * Course fields copied from the detail response (image, begin, end, name, title, time_quantum,
	 * price, hospital) and passed as one extra to the payment screen.
	 */
	private HashMap<String, String> pay_info;

	@Override
	public void undateUI(Message msg) {

	}

	/**
	 * Becomes true only when SetIsBuy receives "1", either from the server's is_buy or after a
	 * successful free purchase. It decides whether grid taps open the player.
	 */
	private boolean B_Is_buy=false;
	@Override
	public void initUI() {
		setContentView(R.layout.activity_kechengxiangqing);
		setTitle("课程详情");
		// Created before any request is made, so the detail callback always has a map to put into.
		pay_info = new HashMap<String, String>();
		kecheng_id=getIntent().getStringExtra("id");
		findid();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = wm.getDefaultDisplay().getWidth();
		// Gives the header image a 16:9 height from the screen width. For example, a screen 1080
		// px wide gives 1080*9/16 = 607 px after integer division.
		setHeight(width * 9 / 16, iv_kecheng_detail_top);

		// The schedule adapter keeps this same list instance, so the callback refills it in place
		// and only needs notifyDataSetChanged.
		list = new ArrayList<HashMap<String, String>>();
		anPai_Adapter = new RiChengAnPai_Adapter(list,
				KeChengXiangQing_Activity.this);
		list_richenganpai.setAdapter(anPai_Adapter);

		gridview_list = new ArrayList<HashMap<String, String>>();

		GetAllvideo_listData();
	}

	/**
	 * 设置布局的高
	 */
	private void setHeight(int width, View view) {
		// The cast requires the view's parent to be a LinearLayout. The width argument is used
		// directly as the new height.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		linearParams.height = width;
		view.setLayoutParams(linearParams);
	}

	private void findid() {
		tv_kecheng_detail_btn_text = getTextView(R.id.tv_kecheng_detail_btn_text);
		tv_kecheng_detail_jianjie = getTextView(R.id.tv_kecheng_detail_jianjie);
		list_richenganpai = (MyListView) findViewById(R.id.list_richenganpai);
		gridview_sp = (MyGridView) findViewById(R.id.gridview_sp);
		buttom_layout = getRelativeLayout(R.id.buttom_layout);
		buttom_layout_two = getRelativeLayout(R.id.buttom_layout_two);
		iv_kecheng_detail_top = getImageView(R.id.iv_kecheng_detail_top);
		tv_kecheng_detail_title = getTextView(R.id.tv_kecheng_detail_title);
		tv_kecheng_detail_time = getTextView(R.id.tv_kecheng_detail_time);
		tv_kecheng_detail_price = getTextView(R.id.tv_kecheng_detail_price);
		tv_kecheng_detail_name = getTextView(R.id.tv_kecheng_detail_name);
		tv_kecheng_detail_hos_name = getTextView(R.id.tv_kecheng_detail_hos_name);
		tv_kecheng_detail_aim = getTextView(R.id.tv_kecheng_detail_aim);
		tv_kecheng_detail_price_btn = getTextView(R.id.tv_kecheng_detail_price_btn);
		img_yishenghead = (RoundImageView) findViewById(R.id.img_yishenghead);
		sc_tutu_kcxq = (ScrollView) findViewById(R.id.sc_tutu_kcxq);
	}

	@Override
	public void regUIEvent() {
		buttom_layout.setOnClickListener(this);

		gridview_sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a purchase only a toast is shown. With one, the tapped video's id, the
				// course id and an empty url are sent to the player.
				if(B_Is_buy){
				String sid = gridview_list.get(position).get("id");
				 Intent intent = new Intent(KeChengXiangQing_Activity.this,VideoViewDemo.class).putExtra("id",sid).putExtra("cid",kecheng_id).putExtra("url","");
				 startActivity(intent);
				}else {
					showToatWithShort("请购买该课程后观看此视频！");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttom_layout:
			// Tapping before the detail response arrives does nothing, because price is still
			// null.
			if (price == null) {
				break; // 课程详情尚未返回
			}
			if (!B_Is_buy) {
				double coursePrice;
				try {
					coursePrice = Double.valueOf(price);
				} catch (NumberFormatException e) {
					// A price that does not parse as a number also makes the tap do nothing.
					break; // 课程价格无法识别
				}
				// Free courses are bought directly; for example, "0" and "0.00" both parse to 0.0.
				// Any other value, such as "199", opens the payment screen with the course id,
				// price and pay_info.
				if (coursePrice == 0) {
					buy_videoData();
				} else {
					Intent intent = new Intent(KeChengXiangQing_Activity.this,GouMaiKeCheng_Pay.class).putExtra("id", kecheng_id).putExtra("price", price).putExtra("pay_info", pay_info);
					startActivity(intent);
				}
			} else {
				showToatWithShort("已购买该课程！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 购买课程
	 */
	private void buy_videoData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-app.example:88/index.php/app/Courses/buy_video";
		// Login type 2 sends the stored sid as hid, and any other value sends it as did. The
		// detail request follows the same rule.
		if (2 == PreferenceUtil.getIntValue(context, "login")) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		params.put("id", kecheng_id);

		showProgressDialog(StrUtil.jiazai, true, "购买课程");
		Log.e("json--------", url + params.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("json--------医生", String.valueOf(json));
						dimissProgressDialog();
						try {
							if (json != null) {
								// Only status "1" counts as bought; SetIsBuy("1") then unlocks the
								// grid and swaps the bottom bars without a reload. A null response
								// shows nothing, and any exception from reading the JSON is
								// swallowed.
								if (json.getString("status").trim()
										.equals("1")) {
									showToatWithShort("购买成功！");
									SetIsBuy("1");
								}else {
									showToatWithShort("购买失败！");
								}

							}
						} catch (Exception e) {

						}
					}

				});

	}

	/**
	 * 课程详情
	 */
	public void GetAllvideo_listData() {

		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-app.example:88/index.php/app/Courses/video_info";

		if (2 == PreferenceUtil.getIntValue(context, "login")) {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		params.put("id", getIntent().getStringExtra("id"));
		showProgressDialog(StrUtil.jiazai, true, "课程详情");
		ApplicationContext.LogInfo("url", url.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						dimissProgressDialog();
						ApplicationContext.LogInfo("json", String.valueOf(json));
						// Success requires status to be exactly "1". Otherwise the server's msg is
						// shown, or a generic retry message if there was no response at all.
						if (json != null && "1".equals(json.optString("status"))) {
							JSONObject jsonObject = json.optJSONObject("info");
							// optString returns an empty string for a missing key, so absent
							// fields show as blank instead of failing.
							pay_info.put("image",jsonObject.optString("image"));
							pay_info.put("begin",jsonObject.optString("begin"));
							pay_info.put("end",jsonObject.optString("end"));
							pay_info.put("name",jsonObject.optString("name"));
							pay_info.put("title",jsonObject.optString("title"));
							pay_info.put("time_quantum",jsonObject.optString("time_quantum"));
							pay_info.put("price",jsonObject.optString("price"));
							pay_info.put("hospital",jsonObject.optString("hospital"));
								ImageUtil.loadImageByURL(jsonObject.optString("image"), iv_kecheng_detail_top,
										R.drawable.my_information_bg, R.drawable.my_information_bg, 600, 400, context);
								ImageUtil.loadImageByURL(jsonObject.optString("avatar"), img_yishenghead,
										R.drawable.my_information_bg, R.drawable.my_information_bg, 150, 150, context);
								// The time line joins time_quantum with the begin and end dates,
								// shown in brackets and separated by tabs.
								tv_kecheng_detail_time.setText(jsonObject.optString("time_quantum")+"\t("+jsonObject.optString("begin")+"\t ~\t"+jsonObject.optString("end")+")");
								tv_kecheng_detail_hos_name.setText(jsonObject.optString("hospital"));
								tv_kecheng_detail_name.setText(jsonObject.optString("name"));
								// onClick later parses this stored value to choose between a free
								// purchase and the payment screen.
								price=jsonObject.optString("price");
								tv_kecheng_detail_price.setText(jsonObject.optString("price"));
								tv_kecheng_detail_title.setText(jsonObject.optString("title"));
								tv_kecheng_detail_aim.setText(jsonObject.optString("aim"));
								tv_kecheng_detail_price_btn.setText(jsonObject.optString("price"));
								// The purchase state is refreshed from every detail response, so a
								// changed is_buy is picked up each time the page reloads.
								SetIsBuy(jsonObject.optString("is_buy"));
								JSONArray jsonArray_schedule=jsonObject.optJSONArray("schedule");
								// Clearing before refilling keeps repeated loads (from initUI and
								// each onResume) from duplicating schedule rows.
								list.clear();
								for (int i = 0; i < jsonArray_schedule.length(); i++) {
									JSONObject jsonObject2=jsonArray_schedule.optJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title",jsonObject2.optString("title"));
									map.put("end",jsonObject2.optString("end"));
									map.put("begin",jsonObject2.optString("begin"));
									list.add(map);
									// Scrolls back to the top so the page always opens at its
									// first section.
									sc_tutu_kcxq.smoothScrollTo(0, 0);//每次进来的界面都是以第一个为准在最上面开始显示
									sc_tutu_kcxq.scrollTo(0, 0);
								}
								anPai_Adapter.notifyDataSetChanged();
								// Grid items are cleared on every load and refilled only when join
								// is "0".
								if(gridview_list!=null){
									gridview_list.clear();
								}
								// When join is "0", the video list is read into the grid with a
								// new adapter. Any other join value is shown as text in the intro
								// field instead.
								if ("0".equals(jsonObject.optString("join"))) {
									JSONArray video_list=jsonObject.optJSONArray("video_list");
									for (int i = 0; i < video_list.length(); i++) {
										JSONObject jsonObject2=video_list.optJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("video_image",jsonObject2.optString("video_image"));
										map.put("id",jsonObject2.optString("id"));
										map.put("title",jsonObject2.optString("title"));
										gridview_list.add(map);
									}
									ApplicationContext.LogInfo("json",gridview_list.toString());
									adapter = new KeChengXiangQing_Sp_Adapter(gridview_list,getApplicationContext());
									gridview_sp.setAdapter(adapter);
										adapter.notifyDataSetChanged();
								}else {
									tv_kecheng_detail_jianjie.setText(jsonObject.optString("join"));
								}
						} else {
							showToatWithShort(json == null ? "请求失败，请稍后重试" : json.optString("msg"));
						}
					}
				});

	}

	/**
	 * Only "1" counts as bought. That state hides the buy bar, shows the second bar and sets the
	 * greyed label. Any other value, including an empty string, shows the buy bar with its pressed
	 * background and hides the second bar.
	 */
	private void SetIsBuy(String is_buy) {
		if ("1".equals(is_buy)) {
			B_Is_buy=true;
			buttom_layout.setVisibility(View.GONE);
			buttom_layout_two.setVisibility(View.VISIBLE);
			buttom_layout.setBackgroundColor(Color.parseColor("#A1A6A2"));
			tv_kecheng_detail_btn_text.setText("已购买该课程");
		} else {
			B_Is_buy=false;
			tv_kecheng_detail_btn_text.setText("购买该课程");
			buttom_layout.setBackgroundResource(R.drawable.login_pressed);
			buttom_layout.setVisibility(View.VISIBLE);
			buttom_layout_two.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the detail on each resume, so the purchase state and both lists reflect any
		// changes made while the page was away.
		GetAllvideo_listData();
	}
}
