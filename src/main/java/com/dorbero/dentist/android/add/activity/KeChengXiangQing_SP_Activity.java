/*
 * Simpler layout variant of the course detail page. It binds a video grid and a schedule list to
 * adapters over empty lists, which nothing in this class fills. Its bottom bar opens the payment
 * screen. Unlike the main detail page, it makes no network request and passes no course id or
 * price to that screen.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.KeChengXiangQing_Sp_Adapter;
import com.dorbero.dentist.android.add.adapter.RiChengAnPai_Sp_Adapter;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程详情页面/未购买
 */
public class KeChengXiangQing_SP_Activity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout buttom_layout_sp;
	private MyGridView gridview_sp;
	private MyListView list_richenganpai;
	private RiChengAnPai_Sp_Adapter chengAnPai_Sp_Adapter;
	private ArrayList<HashMap<String, String>> listview_list;
	private KeChengXiangQing_Sp_Adapter adapter;
	private ArrayList<HashMap<String, String>> gridview_list;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_kechengxiangqing_sp);
		setTitle("课程详情");
		findid();
		// Adapters are attached right after findid, because the grid and list views must be found
		// before setAdapter. Each adapter keeps the list instance created here.
		gridview_list=new ArrayList<HashMap<String,String>>();
		adapter = new KeChengXiangQing_Sp_Adapter(gridview_list,KeChengXiangQing_SP_Activity.this);
		gridview_sp.setAdapter(adapter);
		
		listview_list=new ArrayList<HashMap<String,String>>();
		chengAnPai_Sp_Adapter = new RiChengAnPai_Sp_Adapter(listview_list,KeChengXiangQing_SP_Activity.this);
		list_richenganpai.setAdapter(chengAnPai_Sp_Adapter);
	}

	private void findid() {
		gridview_sp=(MyGridView) findViewById(R.id.gridview_sp);
		buttom_layout_sp=getRelativeLayout(R.id.buttom_layout_sp);
		list_richenganpai=(MyListView) findViewById(R.id.list_richenganpai);
	}

	@Override
	public void regUIEvent() {
		buttom_layout_sp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttom_layout_sp:
			// The intent carries no extras, so the payment screen receives no course id, price or
			// pay_info from here.
			Intent intent=new Intent(KeChengXiangQing_SP_Activity.this,GouMaiKeCheng_Pay.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
