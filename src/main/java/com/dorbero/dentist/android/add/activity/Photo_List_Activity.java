/*
 * Shows a pull-to-refresh list backed by a list of maps that starts empty, and opens
 * Look_photo_Activity when any row is tapped.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Photo_List_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述	  相册列表
 */

public class Photo_List_Activity extends BaseActivity
{
	private Photo_List_Adapter adapter;
	private PullToRefreshListView list_photo;
	/**
	 * Created empty in initUI and never filled in this class, so the adapter starts with no rows.
	 */
	private ArrayList<HashMap<String, String>> list;
	
	public void undateUI(Message msg)
	{
	}

	public void initUI()
	{
		setContentView(R.layout.activity_photo_list);
		setTitle("相册列表");
		findid();
		list = new ArrayList<HashMap<String, String>>();
		adapter = new Photo_List_Adapter(list,this);
		list_photo.setAdapter(adapter);
	}

	private void findid()
	{
		list_photo = (PullToRefreshListView) findViewById(R.id.list_photo);
	}

	public void regUIEvent()
	{
		list_photo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Ignores the tapped position; every row opens the same screen with no extras.
				startActivity(Look_photo_Activity.class);
			}
		});
	}
}
