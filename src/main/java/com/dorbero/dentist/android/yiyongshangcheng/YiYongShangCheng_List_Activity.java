/*
 * Builds a screen with a flow layout of tag labels above a list bound to an adapter. initUI first
 * locates both views through findid, then inflates one TextView per mVals entry into the flow
 * layout, then attaches the adapter to a new list that this code never fills. undateUI and
 * regUIEvent are empty.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.YiYongShangCheng_Adapter;
import com.dorbero.dentist.android.add.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class YiYongShangCheng_List_Activity extends BaseActivity {
	private ListView list_shangcheng;
	private YiYongShangCheng_Adapter adapter;
	private ArrayList<HashMap<String, String>> list;
	private FlowLayout layout;
	private TextView tv;
	/**
	 * Fixed tag texts; each becomes one TextView in the flow layout, added in array order.
	 */
	private String[] mVals = new String[] { 
            "丢雷楼某", "你好", "android", "波多野结衣" };
	
	@Override
	public void undateUI(Message msg) {
		
	}
	@Override
	public void initUI() {
		setContentView(R.layout.activity_yiyongshangcheng_list);
		
		findid();
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < mVals.length; i++)
		{
			// Passing layout with attachToRoot false gives the view the FlowLayout's layout params
			// without adding it, so addView below adds it exactly once.
			tv = (TextView) mInflater.inflate(R.layout.text_sousuo, layout,
					false);
			tv.setText(mVals[i]);

			layout.addView(tv);
		}
		
		list = new ArrayList<HashMap<String,String>>();
		adapter = new YiYongShangCheng_Adapter(list, this);
		list_shangcheng.setAdapter(adapter);
	}

	private void findid() {
		list_shangcheng = getListView(R.id.list_shangcheng);
		layout = (FlowLayout) findViewById(R.id.layout);
	}

	@Override
	public void regUIEvent() {
		
	}
}
