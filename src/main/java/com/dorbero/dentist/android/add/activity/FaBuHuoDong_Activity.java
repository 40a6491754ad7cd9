/*
 * Publishes a clinic activity with a title, content, a push range and up to four pictures.
 * dataList holds the chosen image paths plus the marker "camera_default", which stands for the add
 * tile and is kept at the end while there is room. Tapping a grid tile opens either the photo
 * picker (request 100) or a single-image preview (request 300), and onActivityResult rewrites
 * dataList from their replies. The bottom button checks the inputs, turns dataList into request
 * parameters through PicdoRun, and Post_activityData sends them, closing the screen when the
 * status is "1".
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.dialog.JuliDialog;
import com.dorbero.dentist.android.util.PicdoRun;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 类别：添加
 * 用途：发布活动
 */
public class FaBuHuoDong_Activity extends BaseActivity{
	private final static int GET_PHOTO_CODE = 100;
	private MyGridView gridView;
	/**
	 * Chosen image paths, plus the "camera_default" marker that the adapter and the click handler
	 * treat as the add tile.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * The marker is re-added only while size is below 4, so the grid holds either up to 3 photos
	 * plus the add tile, or 4 photos without it.
	 */
	private int MAX = 4;
	private EditText et_title_huodong,et_content_huodong;
	private LinearLayout buttom_layout;
	JuliDialog juli;
	/**
	 * "0" means no distance has been picked yet, and submitting is refused until selJuli changes
	 * it.
	 */
	String range = "0";
	
	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_fabuhuodong);
		setTitle("发布活动");
		findid();
		
		// The grid starts with only the add tile.
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this, dataList ,new CallBackPosition() {
			
			@Override
			public void callback(int position) {
				// Delete from the adapter: e.g. with 4 photos and no marker, removing one leaves
				// 3, so the marker is put back at the end; removing the marker first and then
				// re-adding it keeps it last and single.
				dataList.remove(position);
				gridImageAdapter.notifyDataSetChanged();
				
				/**
				 * 当数据于设定最大数后,移除相机按钮
				 * */
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}

				if (dataList.size() < MAX) {
					dataList.add("camera_default");
				}
			}
		});
		gridView.setAdapter(gridImageAdapter);
	}

	private void findid() {
		gridView = (MyGridView) findViewById(R.id.myGrid);
		et_title_huodong=getEditText(R.id.et_title_huodong);
		et_content_huodong=getEditText(R.id.et_content_huodong);
		buttom_layout=getLinearLayout(R.id.buttom_layout);
	}
	
	/**
	 * 选择离用户的距离
	 * @param v
	 */
	public void selJuli(View v) {
		// The dialog is built on first use and reused afterwards, so the button keeps the last
		// choice between openings.
		if (juli == null) {
			juli = new JuliDialog(this, new JuliDialog.OnChangedCallback() {

				@Override
				public void onValueChane(String value, String text) {
					aq.id(R.id.btn_fabu_huodong_juli).text(text);
					// The dialog's value goes into range for the request, while its text is shown
					// on the button.
					range = value;
					aq.id(R.id.btn_fabu_huodong_juli).tag(true);
				}
			});
		}
		juli.show();
	}

	@Override
	public void regUIEvent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The marker tile opens the picker; a photo tile opens the preview, whose reply
				// may ask for that photo to be deleted.
				if (dataList.get(position).equals("camera_default")) {// 如果是再添加按钮
					getPhotoIntent();
				} else {
					startActivityForResult(new Intent(getApplicationContext(),
							ShowSelectSingleImageActivity.class).putExtra(
							"path", dataList.get(position)), 300);
				}
			}
		});
		
		buttom_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkEditContentIsNull(et_title_huodong)) {
					showToatWithShort("请输入活动标题！");
				} else if (checkEditContentIsNull(et_content_huodong)) {
					showToatWithShort("请输入活动内容！");
				} else if("0".equals(range)){
					showToatWithShort("请选择推送距离！");
				} else if(dataList.size()>1){
					Post_activityData(new PicdoRun().PicdoRunCe(dataList, context,
							"image", true));
				}else {
					showToatWithShort("请选择图片！");
				}
			}
		});
	}

	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		// The current list, marker included, goes to the picker together with the limit MAX.
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
			// The picker's list replaces dataList wholesale; whether it carries the marker depends
			// on what the picker returns.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 300 && resultCode == RESULT_OK) {
			// The preview sends back "del" and the shown path; the path is removed by value, then
			// the add tile is restored as in the grid's delete callback.
			boolean delect = data.getBooleanExtra("del", false);
			if (delect) {
				dataList.remove(data.getStringExtra("path"));
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}

				if (dataList.size() < MAX) {
					dataList.add("camera_default");
				}

				gridImageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 发表活动
	 * @param params
	 */
	private void Post_activityData(HashMap<String, Object> params) {
		String url = "http://app-server.example:88/index.php/app/Doctor/post_activity";
		// These fields are added to the map built by PicdoRun, so a key of the same name would be
		// overwritten here.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("title", getEditTextString(et_title_huodong));
		params.put("content", getEditTextString(et_content_huodong));
		params.put("range", range);
		showProgressDialog(StrUtil.jiazai, true, "发布活动");
		ApplicationContext.LogInfo("测试", params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				try {
					if (json != null) {
						ApplicationContext.LogInfo("测试", json.toString());
						// Status "1" shows the server's message and closes the screen; "-3" and
						// "2" only show the message, and any other status or a null response does
						// nothing beyond closing the dialog.
						if (json.getString("status").trim().equals("1")) {
							showToatWithShort(json.optString("info"));
							finish();
						} else if (json.getString("status").trim().equals("-3")) {
							showToatWithShort(json.optString("info"));
						}else if (json.getString("status").trim().equals("2")) {
							showToatWithShort(json.optString("info"));
						}
					}
				} catch (Exception e) {
			}
	
			}
		});			
	
	}
}
