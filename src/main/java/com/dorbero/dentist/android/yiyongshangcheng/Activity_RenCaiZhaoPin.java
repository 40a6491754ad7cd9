/*
 * A job-listing screen that loads listings near the device's location. It lets the user search
 * them by keyword, narrow them by salary band and ordering in a popup, and open a detail screen
 * for a tapped row. initUI fetches hot keywords into a FlowLayout, starts location, builds the
 * popup with the last saved choices, then creates the shared `list` and its adapter. Every list
 * request goes to the same recruit_list endpoint with different parameters, and each callback
 * fills `list`, which MyAdapter renders. GetssData replaces the rows, while GetData and GetxsData
 * append, so their callers clear `list` first.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.activity.ZhaoPingXiangQing_Activity;
import com.dorbero.dentist.android.add.utils.CleanableEditText;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.view.FlowLayout;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.BaiduLocation;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "InlinedApi", "ResourceAsColor" })
public class Activity_RenCaiZhaoPin extends BaseActivity {
	TextView tv_mall;
	ImageView img_serach_title;
	// Built once by showPopupWindow and reused. The funnel icon shows it under tv_mall, and
	// bt_queding dismisses it.
	private PopupWindow popu;
	private View contentView;
	ListView listview;
	// One map per listing, keyed logo, title, experience, distance, firm, paid_start, paid_end,
	// hid and id. MyAdapter keeps this same object, so it must be changed in place rather than
	// reassigned, and each change needs notifyDataSetChanged to appear.
	private ArrayList<HashMap<String, String>> list;
	private MyAdapter adapter;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private Button btn_1;
	private Button btn_2;
	private ImageView img_1;
	private ImageView img_2;
	private EditText et_begin;
	private EditText et_end;
	// Salary bounds sent by GetxsData, set from the chosen salary row or from the typed fields. A
	// null bound is left out of the request, so row 1 has no lower bound and row 6 has no upper
	// bound.
	private String begin;
	private String end;
	// Order value for GetxsData: "1" after btn_2 or a saved choice of 2, otherwise null, and then
	// no order parameter is sent.
	private String flage;
	private boolean shouwpupo;
	private FlowLayout layout;
	// Latest fix written by latlong, 0.0 until it arrives. `log` holds the longitude, and both are
	// sent with every list request.
	private double lat;
	private double log;
	TextView text_1;
	TextView text_2;
	TextView text_3;
	TextView text_4;
	TextView text_5;
	TextView text_6;
	private LinearLayout text_linrar1;
	private LinearLayout text_linrar2;
	private LinearLayout text_linrar3;
	private LinearLayout text_linrar4;
	private LinearLayout text_linrar5;
	private LinearLayout text_linrar6;
	private CleanableEditText et_rs;
	TextView bt_queding;
	private ImageView img_serach;
	LayoutInflater mInflater;
	// Reassigned by GetrsData for each hot keyword before it is added to rslist.
	HashMap<String, String> map;
	private TextView tv;
	// Hot keywords gathered by GetrsData. Nothing clears it, so every answer's entries are added
	// to those already held before the views are built.
	private ArrayList<HashMap<String, String>> rslist = new ArrayList<HashMap<String, String>>();

	// Left empty: this screen changes its views directly in the request callbacks.
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		this.setContentView(R.layout.activity_rencaizhaopin);
		findid();
		// The hot-keyword callback inflates with mInflater, which is only set at the end of this
		// method. The AQuery answer arrives later, after initUI has returned.
		GetrsData();
		// The location callback clears `list` and notifies `adapter`, both created a few lines
		// below. This works because the fix is delivered after initUI finishes.
		latlong();
		// initView, run inside this call, restores begin, end and flage from preferences before
		// the user can press bt_queding.
		showPopupWindow();
		list = new ArrayList<HashMap<String, String>>();
		listview.setDividerHeight(0);
		adapter = new MyAdapter(list, this);
		listview.setAdapter(adapter);
		tv_mall.setText("人才招聘");
		// A stored "login" value of 1 hides the publish icon. tv_mall's click listener uses the
		// same test and then does nothing.
		if (PreferenceUtil.getIntValue(context, "login") == 1) {
			tv_mall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			tv_mall.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.fabu, 0);
			tv_mall.setBackgroundResource(R.drawable.item_selector);
		}
		img_serach_title.setImageResource(R.drawable.loudou);
		mInflater = LayoutInflater.from(this);

	}

	// Binds the main-layout views. It must run before any listener registration or request
	// callback that touches these fields.
	private void findid() {
		tv_mall = (TextView) findViewById(R.id.tv_mall);
		listview = (ListView) findViewById(R.id.listview);
		img_serach_title = (ImageView) findViewById(R.id.img_serach_title);
		layout = (FlowLayout) findViewById(R.id.layout);
		et_rs = (CleanableEditText) findViewById(R.id.et_rs);
	}

	@Override
	public void regUIEvent() {
		// Only afterTextChanged acts. The other two callbacks are required by the interface and
		// left empty.
		et_rs.setListener(new CleanableEditText.OnChange() {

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
				// Every text change queries with the full current text, so typing a word sends
				// one request per keystroke. Each answer replaces the list when it arrives.
				GetssData();

			}
		});

		img_serach_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The check keeps a second tap from reopening a popup that is already shown. The
				// icon is swapped to mark it open.
				if (!popu.isShowing()) {
					img_serach_title.setImageResource(R.drawable.img_shop);
					popu.showAsDropDown(tv_mall);

				}
				// Set on every click, and each call replaces the earlier listener. Any dismissal,
				// by an outside touch or by bt_queding, puts the funnel icon back.
				popu.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						img_serach_title.setImageResource(R.drawable.loudou);
					}
				});

			}
		});
		tv_mall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same login test as in initUI: with value 1 the title does nothing, otherwise it
				// opens the publishing screen.
				if (PreferenceUtil.getIntValue(context, "login") == 1) {
					return;
				} else {
					startActivity(Activity_Rencai_FaBu.class);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads from `list` by the tapped position, so `list` and the adapter must hold
				// the same rows. The listing id goes out under the extra name "map", and the
				// double fields lat and log go with it.
				String map = list.get(position).get("id");
				String distance = list.get(position).get("distance");
				Intent down = new Intent(Activity_RenCaiZhaoPin.this,
						ZhaoPingXiangQing_Activity.class).putExtra("map", map).putExtra("log", log).putExtra("lat", lat).putExtra("distance", distance);
				startActivity(down);
			}
		});

	}

	/**
	 * 创建POPUPWINDOW
	 */
	private void showPopupWindow() {
		// Inflated without a parent, since the popup owns this view. The popup fills the screen in
		// both directions.
		contentView = getLayoutInflater().inflate(R.layout.popu_view, null);
		popu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popu.setFocusable(true);
		popu.setTouchable(true);
		// An outside-touchable popup with a background drawable closes when touched outside, which
		// fires the dismiss listener set by the funnel click.
		popu.setOutsideTouchable(true);
		popu.update();
		popu.setBackgroundDrawable(new BitmapDrawable());
		// Must run before the listeners below, because it assigns btn_1, btn_2 and bt_queding
		// along with the other popup views.
		initView(contentView);
		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the order, so GetxsData omits it. Storing 1 in "xuanze1" lets initView
				// restore this choice next time.
				flage=null;
				linear2.setBackgroundResource(R.drawable.item_bg1);
				linear1.setBackgroundResource(R.drawable.text_bg);
				btn_1.setTextColor(getResources().getColor(R.color.green));
				btn_2.setTextColor(getResources().getColor(R.color.black));
				img_1.setBackgroundResource(R.drawable.xuanzhong);
				img_2.setBackgroundResource(R.drawable.meixuan);
				PreferenceUtil.setIntValue(Activity_RenCaiZhaoPin.this, "xuanze1", 1);
				

			}
		});
		btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets order "1" and stores 2 in "xuanze1", the value initView maps back to "1".
				flage="1";
				linear2.setBackgroundResource(R.drawable.text_bg);
				linear1.setBackgroundResource(R.drawable.item_bg1);
				btn_2.setTextColor(getResources().getColor(R.color.green));
				btn_1.setTextColor(getResources().getColor(R.color.black));
				img_2.setBackgroundResource(R.drawable.xuanzhong);
				img_1.setBackgroundResource(R.drawable.meixuan);
				PreferenceUtil.setIntValue(Activity_RenCaiZhaoPin.this, "xuanze1", 2);

			}
		});
		bt_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cleared when the button is pressed, since GetxsData's callback appends rather
				// than replaces. The adapter is only told when the answer arrives.
				list.clear();
				// A typed bound overrides the one from the salary row, unless
				// checkEditContentIsNull returns true for that field. For example, with row 2
				// (2000 to 3000) and 2500 typed in et_begin, the request sends begin 2500 and end
				// 3000.
				if (!checkEditContentIsNull(et_begin)) {
					begin = getEditTextString(et_begin);
					
				}
				if (!checkEditContentIsNull(et_end)) {
					end = getEditTextString(et_end);
				}
				// Only this button sends a filter request. Tapping salary rows or order buttons
				// changes state but fetches nothing.
				GetxsData(begin, end,flage);
				popu.dismiss();
			}
		});
		// Passes the popup root through the same switch as a tapped row. It changes state only if
		// that root's id matches one of the six salary rows.
		onClick(contentView);
	}

	// Binds the popup views, then restores the last order and salary choices. It sets both the
	// highlighted row and the flage, begin and end fields that GetxsData will send.
	private void initView(View contentView2) {
		linear1 = (LinearLayout) contentView2.findViewById(R.id.linear11);
		linear2 = (LinearLayout) contentView2.findViewById(R.id.linear12);
		img_1 = (ImageView) contentView2.findViewById(R.id.img_1);
		img_2 = (ImageView) contentView2.findViewById(R.id.img_2);
		btn_1 = (Button) contentView2.findViewById(R.id.btn_1);
		btn_2 = (Button) contentView2.findViewById(R.id.btn_2);
		et_begin = (EditText) contentView2.findViewById(R.id.et_begin);
		et_end = (EditText) contentView2.findViewById(R.id.et_end);
		text_1 = (TextView) contentView2.findViewById(R.id.text_1);
		text_2 = (TextView) contentView2.findViewById(R.id.text_2);
		text_3 = (TextView) contentView2.findViewById(R.id.text_3);
		text_4 = (TextView) contentView2.findViewById(R.id.text_4);
		text_5 = (TextView) contentView2.findViewById(R.id.text_5);
		text_6 = (TextView) contentView2.findViewById(R.id.text_6);
		bt_queding = (TextView) contentView2
				.findViewById(R.id.bt_queding);
		text_linrar1 = (LinearLayout) contentView2
				.findViewById(R.id.text_linrar1);
		text_linrar2 = (LinearLayout) contentView2
				.findViewById(R.id.text_linrar2);
		text_linrar3 = (LinearLayout) contentView2
				.findViewById(R.id.text_linrar3);
		text_linrar4 = (LinearLayout) contentView2
				.findViewById(R.id.text_linrar4);
		text_linrar5 = (LinearLayout) contentView2
				.findViewById(R.id.text_linrar5);
		text_linrar6 = (LinearLayout) contentView2
				.findViewById(R.id.text_linrar6);
		// Saved by btn_1 and btn_2. Any value other than 1 or 2 leaves no button highlighted and
		// no order.
		switch (PreferenceUtil.getIntValue(this, "xuanze1")) {
		case 1:
			linear1.setBackgroundResource(R.drawable.text_bg);
			btn_1.setTextColor(getResources().getColor(R.color.green));
			linear2.setBackgroundResource(R.drawable.item_bg1);
			btn_2.setTextColor(getResources().getColor(R.color.black));
			img_1.setBackgroundResource(R.drawable.xuanzhong);
			img_2.setBackgroundResource(R.drawable.meixuan);
			flage=null;
			break;
		case 2:
			linear2.setBackgroundResource(R.drawable.text_bg);
			btn_2.setTextColor(getResources().getColor(R.color.green));
			linear1.setBackgroundResource(R.drawable.item_bg1);
			btn_1.setTextColor(getResources().getColor(R.color.black));
			img_2.setBackgroundResource(R.drawable.xuanzhong);
			img_1.setBackgroundResource(R.drawable.meixuan);
			flage="1";

			break;
		default:
			flage=null;
			break;
		}
		// Saved by onClick as 1 to 6, one per salary row. Value 3, for example, gives begin "3000"
		// and end "4000" with row 3 highlighted.
		switch (PreferenceUtil.getIntValue(this, "xuanze2")) {
		case 1:
			begin = null;
			end = "2000";
			text_1.setTextColor(getResources().getColor(R.color.green));
			text_linrar1.setBackgroundResource(R.drawable.text_bg);
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			break;
		case 2:
			begin = "2000";
			end = "3000";
			text_2.setTextColor(getResources().getColor(R.color.green));
			text_linrar2.setBackgroundResource(R.drawable.text_bg);
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			break;
		case 3:
			begin = "3000";
			end = "4000";
			text_3.setTextColor(getResources().getColor(R.color.green));
			text_linrar3.setBackgroundResource(R.drawable.text_bg);
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			break;
		case 4:
			begin = "4000";
			end = "5000";
			text_4.setTextColor(getResources().getColor(R.color.green));
			text_linrar4.setBackgroundResource(R.drawable.text_bg);
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar1.setBackgroundResource(R.drawable.item);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			break;
		case 5:
			begin = "5000";
			end = "10000";
			text_5.setTextColor(getResources().getColor(R.color.green));
			text_linrar5.setBackgroundResource(R.drawable.text_bg);
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			break;
		case 6:
			begin = "10000";
			end = null;
			text_6.setTextColor(getResources().getColor(R.color.green));
			text_linrar6.setBackgroundResource(R.drawable.text_bg);
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			break;
		// With no matching saved value, the bounds match row 1 (no lower bound, end 2000) but no
		// row is highlighted.
		default:
			begin = null;
			end = "2000";
			break;
		}
	}

	// Maps each salary row to its bounds: 1 to (none, 2000), 2 to (2000, 3000), 3 to (3000, 4000),
	// 4 to (4000, 5000), 5 to (5000, 10000), 6 to (10000, none). It highlights only that row. Any
	// other view id changes nothing.
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_linrar1:
			begin = null;
			end = "2000";
			text_1.setTextColor(getResources().getColor(R.color.green));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar1.setBackgroundResource(R.drawable.text_bg);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			// The index stored in "xuanze2" is what initView switches on to restore this row and
			// its bounds later.
			PreferenceUtil.setIntValue(this, "xuanze2", 1);
			break;
		case R.id.text_linrar2:
			begin = "2000";
			end = "3000";
			text_2.setTextColor(getResources().getColor(R.color.green));
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar2.setBackgroundResource(R.drawable.text_bg);
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			PreferenceUtil.setIntValue(this, "xuanze2", 2);
			break;

		case R.id.text_linrar3:
			begin = "3000";
			end = "4000";
			text_3.setTextColor(getResources().getColor(R.color.green));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar3.setBackgroundResource(R.drawable.text_bg);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			PreferenceUtil.setIntValue(this, "xuanze2", 3);
			break;
		case R.id.text_linrar4:
			begin = "4000";
			end = "5000";
			text_4.setTextColor(getResources().getColor(R.color.green));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar4.setBackgroundResource(R.drawable.text_bg);

			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			PreferenceUtil.setIntValue(this, "xuanze2", 4);
			break;
		case R.id.text_linrar5:
			begin = "5000";
			end = "10000";
			text_5.setTextColor(getResources().getColor(R.color.green));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_6.setTextColor(getResources().getColor(R.color.huise));
			text_linrar5.setBackgroundResource(R.drawable.text_bg);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);

			text_linrar6.setBackgroundResource(R.drawable.item_bg1);
			PreferenceUtil.setIntValue(this, "xuanze2", 5);
			break;
		case R.id.text_linrar6:
			begin = "10000";
			end = null;
			text_6.setTextColor(getResources().getColor(R.color.green));
			text_2.setTextColor(getResources().getColor(R.color.huise));
			text_3.setTextColor(getResources().getColor(R.color.huise));
			text_4.setTextColor(getResources().getColor(R.color.huise));
			text_5.setTextColor(getResources().getColor(R.color.huise));
			text_1.setTextColor(getResources().getColor(R.color.huise));
			text_linrar6.setBackgroundResource(R.drawable.text_bg);
			text_linrar2.setBackgroundResource(R.drawable.item_bg1);
			text_linrar3.setBackgroundResource(R.drawable.item_bg1);
			text_linrar4.setBackgroundResource(R.drawable.item_bg1);
			text_linrar5.setBackgroundResource(R.drawable.item_bg1);
			text_linrar1.setBackgroundResource(R.drawable.item_bg1);
			PreferenceUtil.setIntValue(this, "xuanze2", 6);
			break;

		default:
			break;
		}
	}

	// 定位
	private void latlong() {
		// The fix is delivered to the callback, not returned. The fields keep 0.0 until it comes.
		BaiduLocation.location(context, new BaiduLocation.OnLocation() {
			@Override
			public void onResult(BDLocation location) {
				lat = location.getLatitude();
				log = location.getLongitude();
				// GetData reads these two keys back through PreferenceUtil rather than the fields,
				// so they are written before it is called.
				savePreferences("lat", location.getLatitude() + "");
				savePreferences("lng", location.getLongitude() + "");

				// A zero latitude is taken as no fix, so the located list is not loaded. A real
				// fix clears `list` first, because GetData appends.
				if (lat != 0) {
					list.clear();
					GetData();
				}
			}
		});
	}

	/**
	 * 关键字搜索
	 */
	private void GetssData() {
		// Sends the current fields, which may still be 0.0 if no fix has arrived, plus the full
		// text of et_rs. An empty box sends an empty search value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lat", lat + "");
		map.put("lng", log + "");
		map.put("search", et_rs.getText().toString());
		String url = "http://api.example:88/index.php/app/Recruit/recruit_list";
		// The dialog is closed when an answer to this request is taken, whatever its status.
		showProgressDialog(StrUtil.jiazai, true, "人才招聘");
		Log.e("json--------", "http://api.example:88/index.php/app/Recruit/recruit_list" + map.toString());
		// The latitude at send time. Comparing it in the callback drops answers to requests sent
		// before lat changed, for example one sent from onResume at 0.0 and answered after latlong
		// stored a fix.
		final double sentLat = lat;
		aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------", String.valueOf(json));
				if (sentLat != lat) {
					return; // sent before the fix, whose located list latlong() loads
				}
				dimissProgressDialog();
				try {
					if (json != null) {
						// Only status "1" replaces the list. Any other status leaves the rows
						// shown before.
						if (json.getString("status").trim().equals("1")) {

							// A missing "info" array, or a listing missing any of the nine keys,
							// makes getString throw. The empty catch below then swallows it.
							JSONArray array = json.getJSONArray("info");
							JSONObject mApp;
							// Cleared only once a status "1" answer arrives, so the new rows
							// replace the old ones in one pass.
							list.clear();
							for (int i = 0; i < array.length(); i++) {
								mApp = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("logo", mApp.getString("logo"));
								map.put("title", mApp.getString("title"));
								map.put("experience",
										mApp.getString("experience"));
								map.put("distance",
										mApp.getString("distance"));
								map.put("firm", mApp.getString("firm"));
								map.put("paid_start",
										mApp.getString("paid_start"));
								map.put("paid_end", mApp.getString("paid_end"));
								map.put("hid", mApp.getString("hid"));
								map.put("id", mApp.getString("id"));
								list.add(map);

							}
							adapter.notifyDataSetChanged();
							// An empty array still clears the list above, so the screen shows no
							// rows along with the toast.
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
							}
						}

					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 筛选搜索
	 */
	private void GetxsData(String begin, String end,String order) {
		// Filter search against the same endpoint as the keyword search, without a search term.
		// Parameters that are null are left out; for example, row 6 with btn_2 sends lat, lng,
		// begin 10000 and order 1.
		showProgressDialog(StrUtil.jiazai, true, "人才招聘");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lat", lat+"");
		map.put("lng", log+"");
		if (end != null) { map.put("end", end); }
		if (begin != null) { map.put("begin", begin); }
		if (order != null) { map.put("order", order); }
		ApplicationContext.LogInfo("json--------", map.toString());
		// 筛选搜索
		String url = "http://api.example:88/index.php/app/Recruit/recruit_list";
		aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------", String.valueOf(json));
				dimissProgressDialog();
				// Any JSON error is swallowed by the empty catch. Rows parsed before the failing
				// entry stay in `list`, but notifyDataSetChanged is skipped for that answer.
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							JSONArray array = json.getJSONArray("info");
							JSONObject mApp;
							// Appends, relying on bt_queding having cleared `list`. A status other
							// than "1" leaves the list as it was cleared and does not notify the
							// adapter.
							for (int i = 0; i < array.length(); i++) {
								mApp = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("logo", mApp.getString("logo"));
								map.put("title", mApp.getString("title"));
								map.put("experience",
										mApp.getString("experience"));
								map.put("distance",
										mApp.getString("distance"));
								map.put("firm", mApp.getString("firm"));
								map.put("paid_start",
										mApp.getString("paid_start"));
								map.put("paid_end", mApp.getString("paid_end"));
								map.put("hid", mApp.getString("hid"));
								map.put("id", mApp.getString("id"));
								list.add(map);

							}
							adapter.notifyDataSetChanged();
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
							}
						}

					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 按保存的定位加载列表
	 */
	private void GetData() {
		// Loads listings around the stored location. It is called only from latlong, after a
		// non-zero fix has been stored and `list` cleared.
		HashMap<String, String> map = new HashMap<String, String>();
		// Should getStringValue return null, concatenating with "" sends the text "null" rather
		// than leaving the parameter out.
		map.put("lat", PreferenceUtil.getStringValue(this, "lat") + "");
		map.put("lng", PreferenceUtil.getStringValue(this, "lng") + "");
		showProgressDialog(StrUtil.jiazai, true, "人才招聘");
		String url = "http://api.example:88/index.php/app/Recruit/recruit_list";
		ApplicationContext.LogInfo("json--------", "http://api.example:88/index.php/app/Recruit/recruit_list"+map.toString());
		aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------", String.valueOf(json));
				dimissProgressDialog();
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {

							JSONArray array = json.getJSONArray("info");
							JSONObject mApp;
							// Appends to `list`. It relies on latlong having cleared it just
							// before.
							for (int i = 0; i < array.length(); i++) {
								mApp = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("logo", mApp.getString("logo"));
								map.put("title", mApp.getString("title"));
								map.put("experience",
										mApp.getString("experience"));
								map.put("distance",
										mApp.getString("distance"));
								map.put("firm", mApp.getString("firm"));
								map.put("paid_start",
										mApp.getString("paid_start"));
								map.put("paid_end", mApp.getString("paid_end"));
								map.put("hid", mApp.getString("hid"));
								map.put("id", mApp.getString("id"));
								list.add(map);

							}
							adapter.notifyDataSetChanged();

							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
							}
						}

					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 热搜
	 * 
	 */
	private void GetrsData() {
		// Fetches hot search keywords with an empty parameter map. It is called once from initUI
		// and fills the FlowLayout `layout`.
		HashMap<String, String> map = new HashMap<String, String>();

		String url = "http://api.example:88/index.php/app/Recruit/search_hot";
		Log.e("json--------", "http://api.example:88/index.php/app/Recruit/search_hot" + map.toString());
		aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------", String.valueOf(json));
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {

							JSONArray array = json.getJSONArray("info");
							JSONObject mApp;
							for (int i = 0; i < array.length(); i++) {
								mApp = array.getJSONObject(i);
								Activity_RenCaiZhaoPin.this.map = new HashMap<String, String>();
								// optString gives "" for a missing key instead of throwing, so an
								// entry without "key" still adds an empty keyword view.
								Activity_RenCaiZhaoPin.this.map.put("key", mApp.optString("key"));
								// 添加到列表中
								rslist.add(Activity_RenCaiZhaoPin.this.map);

							}

							// Builds one TextView per entry in rslist, inflated against `layout`
							// for its layout parameters but attached only by addView.
							for (int i = 0; i < rslist.size(); i++) {
								tv = (TextView) mInflater.inflate(
										R.layout.text_sousuo, layout, false);
								tv.setText(rslist.get(i).get("key"));
								layout.addView(tv);

							}

						} else {
							// On any status other than "1", the server's "msg" is shown as a
							// toast, or an empty string if it is missing.
							showToatWithShort(json.optString("msg"));
						}

					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 实现数据的适配器
	 * 
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * The same list object the activity fills, passed in by reference. Changes made by the
		 * activity show after notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, String>> ListData;
		private Context context;
		/**
		 * Holds the row most recently bound in getView, used only to read its logo URL.
		 */
		private HashMap<String, String> map;

		public MyAdapter(ArrayList<HashMap<String, String>> ListData,
				Context context) {
			this.ListData = ListData;
			this.context = context;
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows instead of failing.
			return ListData == null ? 0 : ListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map. Callers read rows from `list` by
			// position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			ViewHolder viewHolder;
			// Inflates and binds the child views only for a fresh row view. Recycled views reuse
			// the ViewHolder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.list_rencaizhaopin_item, null);
				viewHolder.tv_zp_title = (TextView) convertView
						.findViewById(R.id.tv_zp_title);
				viewHolder.tv_firm = (TextView) convertView
						.findViewById(R.id.tv_firm);
				viewHolder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				viewHolder.tv_paid_start = (TextView) convertView
						.findViewById(R.id.tv_paid_start);
				viewHolder.tv_experience = (TextView) convertView
						.findViewById(R.id.tv_experience);
				viewHolder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_zp_title.setText(ListData.get(position).get("title"));
			viewHolder.tv_firm.setText(ListData.get(position).get("firm"));
			viewHolder.tv_experience.setText(ListData.get(position).get(
					"experience"));
			viewHolder.tv_distance.setText(ListData.get(position).get(
					"distance"));
			// Joins the two salary ends with a dash, so paid_start "3000" and paid_end "5000" show
			// as "3000-5000".
			viewHolder.tv_paid_start.setText(ListData.get(position)
					.get("paid_start")
					+ "-"
					+ ListData.get(position).get("paid_end"));
			map = ListData.get(position);
			// Loads the logo URL into img_logo through ImageUtil, passing hear_ico for both
			// drawable arguments and 100, 100 as the size.
			ImageUtil.loadImageByURL(map.get("logo"), viewHolder.img_logo,
					R.drawable.hear_ico, R.drawable.hear_ico, 100, 100, context);
			return convertView;
		}

		/**
		 * Caches the row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv_zp_title;
			TextView tv_firm;
			TextView tv_distance;
			TextView tv_paid_start;
			TextView tv_experience;
			ImageView img_logo;

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the rows and reloads them by keyword, using whatever et_rs holds, possibly empty.
		// Relies on initUI having already created `list` and `adapter`.
		list.clear();
		GetssData();
		// Runs right after the request is sent, so the emptied list shows until the answer refills
		// it.
		adapter.notifyDataSetChanged();
	}
}
