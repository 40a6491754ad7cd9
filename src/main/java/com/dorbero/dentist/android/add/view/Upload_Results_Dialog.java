/*
 * Screen where a doctor records a treatment result, optionally the next step, and up to MAX
 * photos, then posts them. dataList holds the chosen photo paths plus a "camera_default"
 * placeholder that the grid shows as the add-photo tile; tapping the placeholder opens the photo
 * picker, and tapping a photo opens a single-image view that can delete it. Both the adapter's
 * delete callback and the viewer's result keep the placeholder at the end only while fewer than
 * MAX entries remain. SendData checks the text fields, turns the list into request parameters and
 * passes them to Post_activityData, which adds the ids and closes the screen on status "1".
 */
package com.dorbero.dentist.android.add.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PicdoRun;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Upload_Results_Dialog extends BaseActivity implements View.OnClickListener{

	private RadioButton ck_next, ck_finish;
	private RadioGroup rg_layout;
	private ImageButton img_uoload_dimss;
	private EditText et_duzjg_content, et_duzljg_next;
	private MyGridView refreshGridView; 
	/**
	 * Request code for the photo picker; 300 is used for the single-image viewer.
	 */
	private static final int GET_PHOTO_CODE = 100;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * Upper bound on grid entries, passed to the picker as maxSel and used to decide whether the
	 * placeholder is shown.
	 */
	private int MAX = 4; 
	private ArrayList<String> dataList = new ArrayList<String>();

	private void findid() {
		img_uoload_dimss = (ImageButton) this.findViewById(R.id.img_uoload_dimss);
		img_uoload_dimss.setOnClickListener(this);
		et_duzjg_content = getEditText(R.id.et_duzjg_content);
		et_duzljg_next = getEditText(R.id.et_duzljg_next);
		ck_next = (RadioButton) this.findViewById(R.id.ck_next);
		ck_finish = (RadioButton) this.findViewById(R.id.ck_finish);
		rg_layout = getRadioGroup(R.id.rg_layout);
		refreshGridView = (MyGridView) this.findViewById(R.id.myGrid);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_uoload_dimss:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void undateUI(Message msg) {
		
	}
	@Override
	public void initUI() {
		setContentView(R.layout.dialog_upload_zhiliaojieguo);
		findid();
		// The grid starts with only the add-photo placeholder.
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this, dataList, new CallBackPosition() {
			@Override		
			public void callback(int position) { //回调点击相应删除按钮的position
				
				// With four photos and no placeholder, deleting one leaves three; 3 is under MAX
				// 4, so the placeholder is appended again. Removing it first keeps it at the end
				// rather than where it stood.
				dataList.remove(position);
				gridImageAdapter.notifyDataSetChanged();
				if(dataList.contains("camera_default"))
					dataList.remove("camera_default");
				if(dataList.size() < MAX)
					dataList.add("camera_default");
				
			}
		});
		refreshGridView.setAdapter(gridImageAdapter);
	}

	// 校验输入后提交治疗结果
	public void SendData(View v) {
		if (checkEditContentIsNull(et_duzjg_content)) {
			showToatWithShort("请输入治疗结果！");
		}else if (ck_next.isChecked()&&(checkEditContentIsNull(et_duzljg_next))) {
			showToatWithShort("请输入下一步治疗步骤！");
		}else if (dataList.size() > 0) {
			HashMap<String, Object> Map = new PicdoRun().PicdoRunCe(dataList,context, "image",true);
			Post_activityData(Map);
		} else {
			HashMap<String, Object> Map = new HashMap<String, Object>();
			Post_activityData(Map);
		}
	}
	@Override
	public void regUIEvent() {
		refreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The placeholder opens the picker; any real path opens the viewer with request
				// code 300.
				if(dataList.get(position).equals("camera_default")) {
					getPhotoIntent();
				}else{
					startActivityForResult(new Intent(getApplicationContext(), ShowSelectSingleImageActivity.class).putExtra("path", dataList.get(position)), 300);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) { //选择完图片后回调
			
			// The returned list replaces dataList entirely; a null list leaves it unchanged.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList"); //获取到已选择的图片路径集合
		
			if(tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
			
		}else if(requestCode == 300 && resultCode == RESULT_OK) { 
			
			// Only a delete confirmed by the viewer changes the list; the "path" extra names the
			// entry to remove.
			boolean del = data.getBooleanExtra("del", false);
			
			if(del) {
				dataList.remove(data.getStringExtra("path"));
				if(dataList.contains("camera_default"))
					dataList.remove("camera_default");
				if(dataList.size() < MAX)
					dataList.add("camera_default");
				gridImageAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 打开图片选择器
	 */
	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
		intent.putExtra("dataList", dataList); //已有的图片集路径放入intent
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE); //GET_PHOTO_CODE是自定义的一个请求码
	}
	// 提交治疗结果数据
	private void Post_activityData(HashMap<String, Object> Map) {
		String url = "http://dental-api.example:88/index.php/app/Doctor/track_up";
		// A stored login value of 1 sends the sid as "did"; any other value sends it as "hid".
		if (PreferenceUtil.getIntValue(context, "login") == 1) {
			Map.put("did",
					PreferenceUtil.getStringValue(context, "sid"));
		} else {
			Map.put("hid",
					PreferenceUtil.getStringValue(context, "sid"));
		}

		// The record id comes from the "id" extra of the intent that opened this screen.
		Map.put("id", getIntent().getStringExtra("id"));
		// next is added only when the option is checked, so otherwise the request has no next
		// field.
		if (ck_next.isChecked()) {
			Map.put("next", getEditTextString(et_duzljg_next));
		}
		Map.put("content", getEditTextString(et_duzjg_content));
		showProgressDialog(StrUtil.jiazai, true,"");
		ApplicationContext.LogInfo("测试", Map.toString());
		aq.ajax(url, Map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json,AjaxStatus status) {
				// The progress dialog is closed before parsing, so it closes whatever the response
				// is.
				dimissProgressDialog();
				ApplicationContext.LogInfo("测试",String.valueOf(json));
				try {
					if (json != null) {
						// Status is compared as trimmed text: "1" shows the message and closes the
						// screen, "-3" and "2" only show it, and any other status or a null
						// response shows nothing.
						if (json.getString("status").trim().equals("1")) {
							showToatWithShort(json.optString("info"));
							finish();
						} else if (json.getString("status").trim()
								.equals("-3")) {
							showToatWithShort(json.optString("info"));
						} else if (json.getString("status").trim()
								.equals("2")) {
							showToatWithShort(json.optString("info"));
						}
					} 
				} catch (Exception e) {
					
				}
			}
		});

	}
	
}
