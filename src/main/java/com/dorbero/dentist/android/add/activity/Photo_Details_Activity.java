/*
 * Shows album entries from the picture_info endpoint, page by page, in a pull-to-refresh grid,
 * plus a separate grid of locally picked photos. Pulling down resets to page 1 and clears list;
 * pulling up requests the next page and appends to it. Tapping text_shangchuan opens
 * SelectPhotoActivity with the current picks and the cap MAX. Its result replaces dataList. A
 * result with code 300 carrying "del" removes one path and keeps a "camera_default" placeholder
 * while fewer than MAX entries remain.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.add.adapter.Graw_Item_Adapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述	  相册列表
 */

public class Photo_Details_Activity extends BaseActivity
{
	private Graw_Item_Adapter adapter;
	private PullToRefreshGridView gridview_photo;
	private TextView text_shangchuan;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Page number sent with each request; it starts at 1 and is reset by a pull-down.
	 */
	private int PAGE = 1;
	
	public void undateUI(Message msg)
	{
	}

	public void initUI()
	{
		setContentView(R.layout.activity_photo_details);
		setTitle("相册列表");
		findid();
		// Delete callback from the picked-photo adapter: it drops the entry at the tapped position
		// and redraws.
		gridImageAdapter = new MyGridImageAdapter(this, dataList, new CallBackPosition()
		{
			
			@Override
			public void callback(int position)
			{
				dataList.remove(position);
				gridImageAdapter.notifyDataSetChanged();
			}
		});

		gridView.setAdapter(gridImageAdapter);
		list = new ArrayList<HashMap<String, String>>();
		adapter = new Graw_Item_Adapter(list,this);
		gridview_photo.setAdapter(adapter);		
		Getpicture_infoData();
	}

	private void findid()
	{
		gridview_photo = (PullToRefreshGridView) findViewById(R.id.gridview_photo);
		text_shangchuan = getTextView(R.id.text_shangchuan);
		gridView = (MyGridView) findViewById(R.id.myGrid_photo);
	}

	public void regUIEvent()
	{
		gridview_photo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Opens the viewer with no extras, whichever item is tapped.
				Intent intent = new Intent(Photo_Details_Activity.this,Look_photo_Activity.class);
				startActivity(intent);
			}
		});

		// BOTH enables pull-down and pull-up, so both callbacks below can fire.
		gridview_photo.setMode(PullToRefreshBase.Mode.BOTH);
		gridview_photo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// The page is reset and the rows cleared before the request, so page 1 is not
				// appended to old rows.
				PAGE = 1;
				list.clear();
				Getpicture_infoData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView)
			{
				// Starting from page 1, two pull-ups request page 3, and its rows are appended
				// after the earlier ones.
				PAGE++;
				Getpicture_infoData();
			}
		});
		
		text_shangchuan.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				getPhotoIntent();
				
			}
		});
	}
	private MyGridImageAdapter gridImageAdapter;
	private static final int GET_PHOTO_CODE = 100;
	private MyGridView gridView;
	// 拍照路径
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";

	/**
	 * Paths of the picked photos, possibly ending with the "camera_default" placeholder. It is
	 * shared by reference with gridImageAdapter and sent to the picker.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private int MAX = 4;

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK)
		{
			// The picker returns its whole selection, which replaces dataList rather than adding
			// to it.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null)
			{
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 300 && resultCode == RESULT_OK
				&& data.getBooleanExtra("del", false))
		{
			// With MAX 4 and four real photos, deleting one leaves three, so the placeholder is
			// re-added and the grid again shows four cells. remove(Object) drops only the first
			// matching entry.
			dataList.remove(data.getStringExtra("path"));
			if (dataList.contains("camera_default"))
				dataList.remove("camera_default");
			if (dataList.size() < MAX)
				dataList.add("camera_default");

			gridImageAdapter.notifyDataSetChanged();
		}

	}

	private void getPhotoIntent()
	{
		Intent intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);

		// 调用 startActivityForResult() 方法
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	/**
	 * Posts the stored "sid" as "hid" together with PAGE. On status "1" it appends one map per
	 * entry of info.lists to list and notifies the adapter.
	 */
	private void Getpicture_infoData()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		String url ="http://app-server.example:88/index.php/app/Doctor/picture_info";
		
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("page", PAGE+"");
		
		showProgressDialog(StrUtil.jiazai, true, "相册列表");
		Log.e("json--------相册", url + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				Log.e("json--------相册", String.valueOf(json));
				dimissProgressDialog();
				// Ends the pull animation whatever the response, so the grid does not stay in its
				// refreshing state.
				gridview_photo.onRefreshComplete();
				try
				{
					if (json != null) {
						if (json.getString("status").trim().equals("1"))
						{
							JSONObject info = json.getJSONObject("info");
							JSONArray jsonArray = info.optJSONArray("lists");
							for (int i = 0; i < jsonArray.length(); i++)
							{
								HashMap<String, String> activitymap = new HashMap<String, String>();
								JSONObject activityObject = jsonArray.optJSONObject(i);
								activitymap.put("id", activityObject.optString("id"));
								activitymap.put("title", activityObject.optString("title"));
								activitymap.put("content", activityObject.optString("content"));
								activitymap.put("thumb", activityObject.optString("thumb"));
								list.add(activitymap);
							}
							adapter.notifyDataSetChanged();
							// An empty page still notifies the adapter, then shows a toast asking
							// for uploads; past the last page, a pull-up adds nothing.
							if (jsonArray.toString().equals("[]"))
							{
								showToatWithShort("占时没有相片哦，请上传。");
							}
						} 
					}
						
				}catch (Exception e) {}

			}
		});
		
	}
}
