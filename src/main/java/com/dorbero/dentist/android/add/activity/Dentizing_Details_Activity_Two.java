/*
 * Shows the details of one group-buy offer. initUI sets the banner height to half the screen
 * width, puts both lists on adapters over the shared evaluation and buylist collections, and
 * starts Gettuan_listData. That request's callback fills the price, sales and rating text, builds
 * the banner pages, starts auto-scroll and refills both lists in place. Auto-scroll is driven by
 * delayed SCROLL_WHAT messages that undateUI handles by turning one page and scheduling the next.
 * Tapping layout_list opens the edit screen with the last loaded info object, and a RESULT_OK
 * reply to request 55 reloads everything.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.ViewPagerAdapter;
import com.dorbero.dentist.android.add.adapter.Buy_Details_Adapter;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_User_Evaluation_Adapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.dentist.android.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类别：添加
 * 用途：团购活动的详细信息
 */
public class Dentizing_Details_Activity_Two extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Review rows with keys image, nickname, evaluation, type and time; the evaluation adapter
	 * holds this same list, so it is refilled in place rather than replaced.
	 */
	private ArrayList<HashMap<String, String>> evaluation;
	/**
	 * Purchasable items with keys num, title and price; shared with buy_adapter in the same way as
	 * evaluation.
	 */
	private ArrayList<HashMap<String, String>> buylist;
	
	private ImageView img_hospitalimage,img_delect;
	private TextView tv_hospitalname,tv_count,tv_avg,tv_orange,tv_dentizing_money,tv_price,tv_add_count,tv_distance,tv_project;
	
	private MyListView list_dentizing;
	private MyListView list_evaluation;
	private Intent intent;
	
	private Buy_Details_Adapter buy_adapter;
	private ZhenSuo_User_Evaluation_Adapter evaluation_adapetr;
	private RelativeLayout shouye_rela;
	private String hospitalimage,hospitalname,id,distance;
	
	private ViewPager pager;//添加广告的控件
	private RelativeLayout layout_list;
	private int page = 1;
	private CirclePageIndicator buy_indicator;
	
	/**
	 * Holds the last URL in the response's images array (with three images, the third), and is
	 * sent with data to the edit screen.
	 */
	private String path;
	/**
	 * The info object from the last successful response; it stays null until one arrives, which
	 * onClick checks before opening the editor.
	 */
	private JSONObject data;
	
	/* 自动滚动消息的what值 */ 
	private final int SCROLL_WHAT=0x6c;
	/* 进行自动滚动的时间间隔，2s */  
	private final int interval=2000;
    /* ViewPaper数据源  */
	private ArrayList<View> images = new ArrayList<View>();
	
	/**
	 * Position of the banner page most recently shown; scrollOnce advances it.
	 */
	int pagerIndex=0;
	/* 启动滚动 */  
    public void startAutoScroll() {
		// The first automatic turn comes 2000 ms after the call, not at once.
		sendScrollMessage(interval);
    }
    /*  延时发送滚动消息 */  
    private void sendScrollMessage(long delayTimeInMills){
    	/* 先移除之前的滚动消息 */
    	handler.removeMessages(SCROLL_WHAT);  
    	// Removing pending messages first keeps a single scroll timer alive, so each reload that
    	// calls startAutoScroll again does not speed up the rotation.
    	handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);    
    }
	@Override
	public void undateUI(Message msg) {
		// Any other message is taken as the end of a load and only closes the progress dialog.
		if(msg.what==SCROLL_WHAT){
			// Reading the pager's current page first lets the next turn continue from a page the
			// user swiped to by hand.
			pagerIndex=pager.getCurrentItem();
			scrollOnce();
			sendScrollMessage(interval);
		}else{
			dimissProgressDialog();	
		}
	}
	  /**滚动广告一次**/
    private  void scrollOnce() {  
        // Wraps to the first page, e.g. with 3 images the index goes 2 → 3 → 0; with no images it
        // stays at 0.
        pagerIndex++;  
        if (pagerIndex >= images.size())
            pagerIndex = 0;  
        pager.setCurrentItem(pagerIndex, true);  
    }

	@Override
	public void initUI() {
		setContentView(R.layout.activity_dentizing_details);
		findid();
		setTitle("烤瓷补牙");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		shouye_rela=getRelativeLayout(R.id.shouye_rela);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = wm.getDefaultDisplay().getWidth();//屏幕的宽度
		// For a 1080-pixel-wide screen the banner gets a height of 540 pixels, keeping a 2:1
		// shape.
		setHeight(width/2, shouye_rela);
		
		intent=getIntent();
		evaluation=new ArrayList<HashMap<String, String>>();
		buylist=new ArrayList<HashMap<String, String>>();
		
		// The response is handled later in the callback, which writes to tv_project and to both
		// adapters created below.
		Gettuan_listData();
		/**
		 * ListView的底部View
		 * */
		LinearLayout footViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dentizing_footvie, null); 
		/**
		 *   项目内容的获取
		 * */
		tv_project= (TextView) footViewLayout.findViewById(R.id.tv_project);
		// The footer carries tv_project, which shows the offer's content field under the item
		// list.
		list_dentizing.addFooterView(footViewLayout); //这句代码必须放到setAdapter之前
		
		evaluation_adapetr=new ZhenSuo_User_Evaluation_Adapter(evaluation, this);
		list_evaluation.setAdapter(evaluation_adapetr);
		buy_adapter=new Buy_Details_Adapter(buylist, this);
		list_dentizing.setAdapter(buy_adapter);
	}
	
	private void setHeight(int width,View v){
		// The cast requires that the view's parent is a LinearLayout; any other parent type throws
		// ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		linearParams.height = width;
		v.setLayoutParams(linearParams);
	}

	private void findid() {
		img_delect=(ImageView) findViewById(R.id.img_delect);
		tv_price=getTextView(R.id.tv_price);
		tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		list_dentizing=(MyListView) findViewById(R.id.list_dentizing);//团购项目
		list_evaluation=(MyListView) findViewById(R.id.list_evaluation);//用户评价
		tv_orange=getTextView(R.id.tv_orange);
		tv_dentizing_money=getTextView(R.id.tv_dentizing_money);
		tv_add_count=getTextView(R.id.tv_add_count);
		tv_hospitalname=getTextView(R.id.tv_hospitalname);
		tv_avg=getTextView(R.id.tv_avg);
		tv_count=getTextView(R.id.tv_count);
		layout_list=getRelativeLayout(R.id.layout_list);
		pager = getViewPager(R.id.image_shouye);
		buy_indicator=(CirclePageIndicator) findViewById(R.id.buy_indicator);
	}

	@Override
	public void regUIEvent() {
		list_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every review row opens the full review screen; the tapped position is not passed
				// on.
				startActivity(User_Evaluation_Activity.class);
			}
		});
		layout_list.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_list:
			if(data==null){
				showToatWithShort("错误的数据参数");
				return;
			}
			Intent intent=new Intent(this,Release_Buy_Edit_Activity.class);
			intent.putExtra("data", data.toString());
			intent.putExtra("path", path);
			// Request code 55 is the one onActivityResult checks before reloading.
			startActivityForResult(intent, 55);
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit screen triggers a reload; a cancelled edit leaves
		// the shown data as it was.
		if(requestCode==55&&resultCode==RESULT_OK){
			Gettuan_listData();
		}
	}

	/**
	 * 用户评价跳转到全部评价
	 * */
	public void evaluation_click(View view){
		Intent intent=new Intent(this,User_Evaluation_Activity.class);
		startActivity(intent);
	}
	/**
	 * 团购详情网络请求
	 */
	private void Gettuan_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://app-server.example:88/index.php/app/Doctor/tuan_info";
		// The hospital id comes from the stored "sid" preference and the offer id from the
		// launching intent's "id" extra.
		params.put("hid",PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", getIntent().getStringExtra("id"));
		showProgressDialog(StrUtil.jiazai, true, "烤瓷补牙");
		Log.e("json--------团购详情", url+params.toString());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						if (json != null) {
							Log.e("json--------团购详情", json.toString());
						}
						dimissProgressDialog();
						try {
							// Only status "1" updates the screen; a null response or any other
							// status leaves it as it was, apart from closing the dialog.
							if (json != null&&json.getString("status").trim().equals("1")) {
								JSONObject infoObject = json.getJSONObject("info");
								data=infoObject;
								tv_dentizing_money.setText(infoObject.optString("n_price"));
								tv_price.setText("原价¥"+infoObject.optString("o_price"));
								tv_add_count.setText("已售"+infoObject.optString("count")+"份");
								tv_project.setText(infoObject.optString("content"));
								
								// optJSONObject and optJSONArray return null for a missing key; a
								// following call on that null throws and the catch below stops the
								// update at that point.
								JSONObject totalObject = infoObject.optJSONObject("total");
								tv_avg.setText(totalObject.optString("avg")+"分");
								tv_count.setText("用户评价("+totalObject.optString("count")+")");
								JSONArray evaluationarray = infoObject.optJSONArray("evaluation_list");
								JSONArray array = infoObject.optJSONArray("images");
								// Cleared so that a reload rebuilds the banner instead of
								// appending a second set of pages.
								images.clear();
								for (int i = 0; i < array.length(); i++) {
									ImageView img = new ImageView(
											Dentizing_Details_Activity_Two.this);
									img.setLayoutParams(new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT));
									// The bundled drawable stays visible until the remote image
									// loaded by aq replaces it.
									img.setImageResource(R.drawable.adv);
									img.setScaleType(ImageView.ScaleType.CENTER_CROP);
									path=array.optString(i);
									aq.id(img).image(array.optString(i));
									images.add(img);
								}
								// A fresh adapter is set on each load and the indicator is
								// rebound, so its dots match the new page count.
								pager.setAdapter(new ViewPagerAdapter(context,
										images));
								buy_indicator.setViewPager(pager);
								startAutoScroll();
								
								// Cleared before refilling so that repeated loads do not duplicate
								// reviews.
								evaluation.clear();
								for(int i=0;i<evaluationarray.length();i++){
									JSONObject evaluationObject=evaluationarray.optJSONObject(i);
									HashMap<String, String> evaluation_listmap=new HashMap<String, String>();
									evaluation_listmap.put("image", evaluationObject.optString("image"));
									evaluation_listmap.put("nickname",  evaluationObject.optString("nickname"));
									evaluation_listmap.put("evaluation",  evaluationObject.optString("evaluation"));
									evaluation_listmap.put("type",  evaluationObject.optString("type"));
									evaluation_listmap.put("time",  evaluationObject.optString("time"));
									evaluation.add(evaluation_listmap);
								}
								evaluation_adapetr.notifyDataSetChanged();
								
								
								JSONArray goodsarray = infoObject.optJSONArray("goods");
								// Same clear-then-refill as the review list, followed by
								// notifyDataSetChanged so the list redraws.
								buylist.clear();
								for(int i=0;i<goodsarray.length();i++){
									JSONObject goodsObject=goodsarray.optJSONObject(i);
									HashMap<String, String> good_listmap=new HashMap<String, String>();
									good_listmap.put("num", goodsObject.optString("num"));
									good_listmap.put("title",  goodsObject.optString("title"));
									good_listmap.put("price",  goodsObject.optString("price"));
									buylist.add(good_listmap);
								}
								buy_adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}

					}
				});

	}
}
