/*
 * Shows the appointments for a chosen month and day as two lists, morning and afternoon, on an
 * Android screen. initUI builds a strip of 12 months and a strip of days, connects one row adapter
 * to each list, and then selects today's month and day. Each selection sets Moth and day and calls
 * GettreatingrData. That method posts them to one of two endpoints, chosen by the "biaoshi" launch
 * extra, and refills both lists from the reply. A row action either starts a treatment through
 * StartZL, which reloads the day on success, or opens a step screen with the row's fzid. The scan
 * icon reuses the launch intent to open a scan screen, and the scanned result is passed on to an
 * input dialog.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.activity.ActivityScanCode;
import com.dorbero.dentist.android.add.activity.ZhiLiaoBuZhou_Activity;
import com.dorbero.dentist.android.add.adapter.AdapterDateMonth;
import com.dorbero.dentist.android.add.adapter.Item_chakan_Adapter;
import com.dorbero.dentist.android.add.view.Iput_Dialog;
import com.dorbero.dentist.android.util.DateUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StartZL;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.HVListView;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChakanyuyueNew extends BaseActivity {
	/**
	 * Moth holds the month as 1–12 and is sent as "yue"; day holds the day of the month and is
	 * sent as "day". setMonth and setDate set both before each request, and the reply callback
	 * compares its own request against them.
	 */
	private int Moth;
	private int day;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private MyListView lv_shangwu;
	private MyListView lv_xiawu;
	private TextView tv_ck_time;
	private TextView tv_xiawu_time;
	private Item_chakan_Adapter adapterShangwu;
	private Item_chakan_Adapter adapterXiawu;
	private ArrayList<HashMap<String, Object>> listShangwu;
	private ArrayList<HashMap<String, Object>> listXiawu;
	private ImageView img_right;
	/**
	 * Holds the "tuan" object of the row parsed last; each row that has one also keeps its own
	 * reference to it in its map.
	 */
	private JSONObject tuan;
	/**
	 * The launch intent. Every request reads its "biaoshi" extra, and the scan click reuses the
	 * same object, so the scan screen receives the same extras.
	 */
	private Intent intent;
	private String hid;
	private HVListView lvMonth;
	private HVListView lvDate;
	/**
	 * months always holds 1..12. dates backs adapterDate and is refilled by setMonth with the real
	 * length of the chosen month.
	 */
	ArrayList<Integer> months = new ArrayList<Integer>();
	ArrayList<Integer> dates = new ArrayList<Integer>();
	AdapterDateMonth adapterMonth;
	AdapterDateMonth adapterDate;
	/**
	 * Only the year of this calendar is used for every date built here; setMonth moves it to day 1
	 * of the chosen month so that getActualMaximum returns that month's length.
	 */
	Calendar calendar = Calendar.getInstance();

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_chakanyuyue_new);
		intent = getIntent();
		lvMonth = (HVListView) findViewById(R.id.hlv_month);
		lvDate = (HVListView) findViewById(R.id.hlv_date);
		tv_ck_time = getTextView(R.id.tv_shangwu);
		tv_xiawu_time = getTextView(R.id.tv_xiawu);
		lv_shangwu = (MyListView) findViewById(R.id.lv_shangwu);
		lv_xiawu = (MyListView) findViewById(R.id.lv_xiawu);
		img_right = getImageView(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		aq.id(R.id.tv_title).text("查看预约");
		aq.id(R.id.tv_right).visibility(View.GONE);
		// Position p in months stands for month p+1, so position 0 is January; setMonth and
		// setDate depend on this mapping.
		for (int num = 1; num <= 12; num+=1) {
			months.add(num);
		}
		// Starts with 31 days; setMonth, called at the end of initUI, replaces this list before
		// the first request is sent.
		for (int num = 1; num <= 31; num+=1) {
			dates.add(num);
		}
		adapterMonth = new AdapterDateMonth(months, context, AdapterDateMonth.Type.Month, new CallBackPosition() {
			@Override
			public void callback(int position) {
				lvMonth.setSelection(position);
			}
		});
		adapterDate = new AdapterDateMonth(dates, context, AdapterDateMonth.Type.Date, new CallBackPosition() {
			@Override
			public void callback(int position) {
				lvDate.setSelection(position);
			}
		});
		lvMonth.setAdapter(adapterMonth);
		lvDate.setAdapter(adapterDate);
		listShangwu = new ArrayList<HashMap<String, Object>>();
		listXiawu = new ArrayList<HashMap<String, Object>>();
		// Each row map carries rid and fzid. start sends rid to StartZL, and getposin opens the
		// step screen with fzid passed as "wcid" and flage set to "0". The afternoon adapter below
		// does the same with its own list.
		adapterShangwu = new Item_chakan_Adapter(listShangwu, this, aq, new StartZL() {
			@Override
			public void start(int pos) {
				StartZL(listShangwu.get(pos).get("rid").toString());
			}
			@Override
			public void getposin(int id) {
				String wcid= (String) listShangwu.get(id).get("fzid");
				Intent intent = new Intent(ActivityChakanyuyueNew.this, ZhiLiaoBuZhou_Activity.class).putExtra("wcid", wcid).putExtra("flage", "0");
				startActivity(intent);
			}
		});
		lv_shangwu.setAdapter(adapterShangwu);
		adapterXiawu = new Item_chakan_Adapter(listXiawu, this, aq, new StartZL() {
			@Override
			public void start(int pos) {
				StartZL(listXiawu.get(pos).get("rid").toString());

			}
			@Override
			public void getposin(int id) {
				String wcid= (String) listXiawu.get(id).get("fzid");
				Intent intent = new Intent(ActivityChakanyuyueNew.this, ZhiLiaoBuZhou_Activity.class).putExtra("wcid", wcid).putExtra("flage", "0");
				startActivity(intent);
			}
		});
		lv_xiawu.setAdapter(adapterXiawu);
		// Calendar.MONTH is zero-based and so matches positions in months; DATE is one-based, so 1
		// is subtracted. On 15 March this runs setMonth(2), which requests day 1, and then
		// setDate(14), which requests day 15; the reply check in GettreatingrData drops the answer
		// for day 1.
		Calendar c = DateUtil.getCalendar();
		setMonth(c.get(Calendar.MONTH));
		setDate(c.get(Calendar.DATE) - 1);

	}
	@Override
	public void regUIEvent() {
		aq.id(R.id.tv_right).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityChakanyuyueNew.this, Iput_Dialog.class);
				startActivity(intent);

			}
		});

		aq.id(R.id.img_right).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(ActivityChakanyuyueNew.this, ActivityScanCode.class);
				// CLEAR_TOP is added to the reused launch intent before the scan screen starts;
				// its reply arrives in onActivityResult under SCANNIN_GREQUEST_CODE.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			}
		});
		lvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setMonth(position);
			}
		});
		lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setDate(position);
			}
		});
	}
	/**
	 * Example: position 1 selects February; in a non-leap year dateCount is 28, so dates becomes
	 * 1..28, the day strip resets to position 0, Moth becomes 2 and day becomes 1.
	 */
	public void setMonth(int position) {
		adapterMonth.setPosition(position);
		// The day is set to 1 so that changing the month cannot roll over; for example, 31 January
		// moved to February would otherwise overflow into March.
		calendar.set(calendar.get(Calendar.YEAR), months.get(position) - 1, 1);
		int dateCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dates.clear();
		for (int num = 1; num <= dateCount; num ++) {
			dates.add(num);
		}
		// clear() zeroes the time fields, so only the year, month and day set next are given to
		// the adapter.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(calendar.get(Calendar.YEAR),months.get(position) - 1, 1);
		adapterDate.setPosition(0, c);
		Moth = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		listShangwu.clear();
		listXiawu.clear();
		GettreatingrData();
	}

	public void setDate(int position) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// adapterMonth.getCurrent() is used as a 1-based month number, and position indexes dates,
		// so it must be below the length of the current month.
		c.set(calendar.get(Calendar.YEAR),adapterMonth.getCurrent() - 1, dates.get(position));
		adapterDate.setPosition(position, c);
		Moth = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		GettreatingrData();
	}
	/**
	 * @Description: 获取预约数据
	 */
	private void GettreatingrData() {
		// Both lists are emptied and redrawn at once, so the previous day's rows vanish while the
		// new day loads.
		listShangwu.clear();
		listXiawu.clear();
		adapterShangwu.notifyDataSetChanged();
		adapterXiawu.notifyDataSetChanged();
		HashMap<String, String> params = new HashMap<String, String>();
		String url;
		// With "biaoshi" equal to "1", the stored sid is sent as did to d_reserve; any other value
		// sends it as hid to h_reserve.
		if (intent.getStringExtra("biaoshi").equals("1")) {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
			url = "http://api.dental-booking.example:88/index.php/app/Doctor/d_reserve";
		} else {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
			url = "http://api.dental-booking.example:88/index.php/app/Doctor/h_reserve";
		}
		// Month and day go as plain decimal strings, for example "3" and "15", with no year.
		params.put("yue", Moth + "");
		params.put("day", day + "");
		showProgressDialog(StrUtil.jiazai, true, "查看预约");
		Log.e("json--------", "http://api.dental-booking.example:88/index.php/app/Doctor/h_reserve" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医生", String.valueOf(json));
				dimissProgressDialog();
				Log.e("json--------", String.valueOf(json));
				// Example: if day 15 and then day 16 are tapped before the first reply, that reply
				// carries day "15" while day now holds 16, so it is ignored. Any exception raised
				// while parsing is swallowed, and the lists keep what was added so far.
				try {
					// only the answer for the day now chosen is shown, in place of the rows before it
					if (json != null && json.getString("status").trim().equals("1") && params.get("yue").equals(Moth + "") && params.get("day").equals(day + "")) {
						listShangwu.clear();
						listXiawu.clear();
						JSONObject Object = json.optJSONObject("info");
						JSONArray shangwuarray = Object.optJSONArray("shangwu");
						// The morning header is hidden only when the raw text of the array is
						// exactly "[]"; otherwise it shows with its label.
						if (Object.optString("shangwu").equals("[]")) {
							tv_ck_time.setVisibility(View.GONE);
						} else {
							tv_ck_time.setVisibility(View.VISIBLE);
							tv_ck_time.setText("上午");
						}
						for (int i = 0; i < shangwuarray.length(); i++) {
							HashMap<String, Object> hashMapshangwu = new HashMap<String, Object>();
							JSONObject jsonObject = shangwuarray.optJSONObject(i);
							// "tuan" is stored only when the row has that object. The other fields
							// fall back to an empty string through optString, so the adapter
							// always finds each key.
							tuan = jsonObject.optJSONObject("tuan");
							if (tuan != null) {
								hashMapshangwu.put("tuan", tuan);
							}
							hashMapshangwu.put("nickname", jsonObject.optString("nickname"));
							hashMapshangwu.put("image", jsonObject.optString("image"));
							hashMapshangwu.put("doctorkname", jsonObject.optString("doctorkname"));
							hashMapshangwu.put("r_time", jsonObject.optString("r_time"));
							hashMapshangwu.put("bz", jsonObject.optString("bz"));
							hashMapshangwu.put("rid", jsonObject.optString("rid"));
							hashMapshangwu.put("fzid", jsonObject.optString("fzid"));
							hashMapshangwu.put("tuan_id", jsonObject.optString("tuan_id"));

							listShangwu.add(hashMapshangwu);
						}
						adapterShangwu.notifyDataSetChanged();

						// The afternoon block repeats the morning parsing for info.xiawu, with its
						// own header and list.
						JSONArray array = Object.optJSONArray("xiawu");
						if (Object.optString("xiawu").equals("[]")) {
							tv_xiawu_time.setVisibility(View.GONE);
						} else {
							tv_xiawu_time.setVisibility(View.VISIBLE);
							tv_xiawu_time.setText("下午");
						}
						for (int z = 0; z < array.length(); z++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							JSONObject jsonObject = array.optJSONObject(z);
							tuan = jsonObject.optJSONObject("tuan");
							if (tuan != null) {
								hashMap.put("tuan", tuan);
							}
							hashMap.put("nickname", jsonObject.optString("nickname"));
							hashMap.put("image", jsonObject.optString("image"));
							hashMap.put("doctorkname", jsonObject.optString("doctorkname"));
							hashMap.put("r_time", jsonObject.optString("r_time"));
							hashMap.put("rid", jsonObject.optString("rid"));
							hashMap.put("fzid", jsonObject.optString("fzid"));
							hashMap.put("tuan_id", jsonObject.optString("tuan_id"));
							hashMap.put("bz", jsonObject.optString("bz"));
							listXiawu.add(hashMap);
						}
						adapterXiawu.notifyDataSetChanged();
					}

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Uses the same did/hid rule as GettreatingrData and adds the row's rid. On status 1 it shows
	 * "info" as a toast and reloads the lists for the current Moth and day.
	 */
	private void StartZL(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://api.dental-booking.example:88/index.php/app/Doctor/begin_track";
		if (intent.getStringExtra("biaoshi").equals("1")) {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));

		} else {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}
		params.put("rid", id);
		showProgressDialog(StrUtil.jiazai, true, "查看预约");
		Log.e("json--------", "http://api.dental-booking.example:88/index.php/app/Doctor/begin_track" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				if (json != null) {
					try {
						// getInt accepts a number or a numeric string. Any other status, or a null
						// reply, leaves the lists and the screen as they were.
						if (json.getInt("status") == 1) {
							showToatWithShort(json.optString("info"));
							listXiawu.clear();
							listShangwu.clear();
							GettreatingrData();
							adapterXiawu.notifyDataSetChanged();
							adapterShangwu.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the scan request is handled here. On RESULT_OK the scanned "result" string is
		// forwarded to Iput_Dialog under the same key; a cancelled scan does nothing.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Intent intent = new Intent(this, Iput_Dialog.class)
						.putExtra("result", bundle.getString("result"));
				startActivity(intent);
			}
			break;

		}
	}
}
