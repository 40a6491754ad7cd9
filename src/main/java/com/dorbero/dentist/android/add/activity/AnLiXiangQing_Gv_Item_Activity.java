/*
 * Shows the detail of one case, identified by the "id" extra the launching screen passes in.
 * Getdata posts that id together with the user's sid, sent as hid or did depending on the stored
 * login value. The "info" object fills the header views, and each "track_details" entry becomes
 * one row for the list adapter. img_user forwards the same id to AnLiXiangQing_List_Item_Activity.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Item_AnLiXiangQing_Adapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnLiXiangQing_Gv_Item_Activity extends BaseActivity {

	private ListView list_jilu;
	private Item_AnLiXiangQing_Adapter adapter;
	private RoundImageView img_doctor_icon;
	private TextView tv_nickname, tv_alxq_content;
	private ImageView img_sex, img_user;
	/**
	 * Values are Object because each row mixes strings with the whole track_details JSONArray.
	 */
	private ArrayList<HashMap<String, Object>> list;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_anlixiangqing_gv_item);
		findid();
		setTitle("案例详情");
		list = new ArrayList<HashMap<String, Object>>();
		adapter = new Item_AnLiXiangQing_Adapter(list,
				AnLiXiangQing_Gv_Item_Activity.this, aq);
		list_jilu.setAdapter(adapter);
		// Called only once, at creation; a second call would append the rows again because list is
		// never cleared.
		Getdata();
	}

	@Override
	public void undateUI(Message msg) {

	}

	private void findid() {
		list_jilu = getListView(R.id.list_jilu);
		img_doctor_icon = (RoundImageView) findViewById(R.id.img_doctor_icon);
		tv_nickname = getTextView(R.id.tv_nickname);
		tv_alxq_content = getTextView(R.id.tv_alxq_content);
		img_sex = getImageView(R.id.img_sex);
		img_user = getImageView(R.id.img_user);
		// The icon is made visible here because regUIEvent gives it the click that opens the
		// follow-up list.
		img_user.setVisibility(View.VISIBLE);
	}

	@Override
	public void regUIEvent() {
		img_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						AnLiXiangQing_Gv_Item_Activity.this,
						AnLiXiangQing_List_Item_Activity.class).putExtra("id",
						getIntent().getStringExtra("id"));
				startActivity(intent);
			}
		});
	}

	public void Getdata() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://dental-app.example:88/index.php/app/Doctor/track_detail";
		params.put("id", getIntent().getStringExtra("id"));
		// A login value of 2 sends sid as hid; any other value sends it as did.
		if (PreferenceUtil.getIntValue(context, "login") == 2)
			params.put("hid",
					PreferenceUtil.getStringValue(context, "sid"));
		else
			params.put("did",
					PreferenceUtil.getStringValue(context, "sid"));
		showProgressDialog(StrUtil.jiazai, true, "案例详情");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------完成", String.valueOf(json));
				dimissProgressDialog();
				// The status is trimmed before the comparison, so " 1" also counts as success.
				if (null != json
						&& json.optString("status").trim().equals("1")) {
					JSONObject obj = json.optJSONObject("info");
					tv_nickname.setText(obj.optString("nickname"));
					// hear_ico is given for both drawable arguments, so the same icon shows while
					// loading and when loading fails.
					ImageUtil.loadImageByURL(obj.optString("image"),
							img_doctor_icon, R.drawable.hear_ico,
							R.drawable.hear_ico, 80, 80,
							AnLiXiangQing_Gv_Item_Activity.this);
					tv_alxq_content.setText(obj.optString("content"));
					JSONArray array = obj.optJSONArray("track_details");
					Log.e("array", array + "");
					// The null check in the loop guard means a missing "track_details" array
					// leaves the list with no rows.
					for (int i = 0; array != null && i < array.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Case-level fields are copied into every row: three entries give three
						// maps with the same nickname, begin and doctor values, each with its own
						// content, time and image.
						map.put("doctorimage", obj.optString("doctorimage"));
						map.put("doctorkname", obj.optString("doctorkname"));
						map.put("nickname", obj.optString("nickname"));
						map.put("begin", obj.optString("begin"));
						// Each row also holds the whole track_details array, not just its own
						// entry.
						map.put("track_details",
								obj.optJSONArray("track_details"));
						JSONObject jsonObject = array.optJSONObject(i);
						map.put("content", jsonObject.optString("content"));
						map.put("time", jsonObject.optString("time"));
						// The image array is stored as JSON text, so the adapter receives a String
						// for "image"; an entry without images gives none.
						map.put("image", jsonObject.optString("image", null));
						list.add(map);
					}
					// The adapter is notified only when rows exist; with no rows the list view is
					// left unchanged.
					if (list.size() > 0) {
						adapter.notifyDataSetChanged();
					}
					// Only "1" selects the man icon; any other value, including an empty one,
					// shows the woman icon.
					if (obj.optString("sex").equals("1")) {
						img_sex.setBackgroundResource(R.drawable.man);
					} else {
						img_sex.setBackgroundResource(R.drawable.icon_clinic_woman);
					}
				}
			}
		});
	}
}
