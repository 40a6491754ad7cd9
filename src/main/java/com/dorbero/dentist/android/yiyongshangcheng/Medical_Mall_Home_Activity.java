/*
 * Builds the medical mall home screen and keeps its sections filled from the server. initUI binds
 * the views, creates the filter popup and attaches adapters to lists that the network callbacks
 * later fill in place. It then sends three asynchronous requests: home data (company grid, goods
 * grid and fixed product tiles), hot search words, and carousel slides. Typing in the search box
 * requests a new result list. Once the carousel is built, it advances through messages handled in
 * undateUI. The show field remembers which overlay was opened last, so the back key closes it
 * before leaving the screen.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowUrl;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.ViewPagerAdapter;
import com.dorbero.dentist.android.add.activity.Recommended_Activity;
import com.dorbero.dentist.android.add.adapter.GviewPpAdapter;
import com.dorbero.dentist.android.add.adapter.Mall_Goods_Adapter;
import com.dorbero.dentist.android.add.adapter.Mall_Recommend_Adapter;
import com.dorbero.dentist.android.add.adapter.YiYongShangCheng_Adapter;
import com.dorbero.dentist.android.add.utils.CleanableEditText;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.view.FlowLayout;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [医用商城首页]
 */
public class Medical_Mall_Home_Activity extends BaseActivity implements View.OnClickListener{
		/**
		 * Assigned in initUI before the hot-word callback can run; that callback inflates one
		 * TextView per word with it.
		 */
		private LayoutInflater mInflater;
		private FlowLayout layout;
		private TextView tv_rs;
		private ListView list_shangpingxiangqing;
		private YiYongShangCheng_Adapter adapter;
		private ImageView img_serach,image_zhong,img_zhong_right,
		img_1,img_2,   img_4,img_5;
		private TextView tv_title,tv_zhong_title, tv_title_right, tv_zhong_abstract,tv_abstract_right,tv_3,tv_6,tv_7,tv_2
		,img_3,tv_4,tv_5,tv_mall,tv_look_all;
		/**
		 * True while the filter popup is shown. The tv_mall click toggles it and the back key
		 * clears it.
		 */
		private boolean shouwpupo=false;
		private MyGridView list_tuijian,list_shangcheng;
		private CleanableEditText et_sp_sousuo;
		private PopupWindow popu;
		private View contentView;
		private TextView tv_abstract;
		private GridView gview_pp;
		private GviewPpAdapter gviewPpAdapter;
		/**
		 * True while the search panel is shown in place of layout_two.
		 */
		private boolean Flage = false;
		/**
		 * Hot search words, one map per word with the single key "key". Entries are appended on
		 * each response and never cleared.
		 */
		private   ArrayList<HashMap<String, String>> rslist = new ArrayList<HashMap<String,String>>();
		private ArrayList<HashMap<String, String>> tuijian_list;
		/**
		 * Search results shared with adapter. The search callback clears and refills this same
		 * list, and row clicks read "id" by position.
		 */
		private ArrayList<HashMap<String, String>> list;
		private ArrayList<HashMap<String, String>> firmlist =new ArrayList<HashMap<String,String>>(); //首页推荐厂家
		private Mall_Recommend_Adapter firm_Adapter;
		/**
		 * Goods parsed from the "zhong_shop" array. Shared with goods_Adapter, so clicks index it
		 * by grid position.
		 */
		private ArrayList<HashMap<String, String>> bottom_shop_list =new ArrayList<HashMap<String, String>>();
		private Mall_Goods_Adapter goods_Adapter;
		/**
		 * Product ids for the fixed tiles, set by the home-data callback. They stay null until
		 * that callback has run, so an earlier tile click sends a null "id" extra.
		 */
		private String left_zhong_id,right_zhong_id,commodity_id,alcohol_id,vitamin_id,wheelchair_id;
		private LinearLayout search_layout,layout_two,layout_alcohol,layout_stethoscope;
		private RelativeLayout commodity_layout,lyout_vitamin;
		private LinearLayout layout_wheelchair,layout_thermometer;
		private ViewPager sc_viewpager;
		private CirclePageIndicator indicator;
		/**
		 * Also the list handed to ViewPagerAdapter. scrollOnce wraps using its size.
		 */
		private ArrayList<View> images = new ArrayList <View>(); // 轮播图集合
		/**
		 * Current carousel page. undateUI resyncs it from the pager before each step, so a manual
		 * swipe is continued rather than overridden.
		 */
		int pagerIndex = 0;
		/**
		 * Message code that tells auto-scroll ticks apart from other messages reaching undateUI.
		 */
		private final int SCROLL_WHAT = 108;
		/**
		 * Delay in milliseconds between carousel pages.
		 */
		private final int interval = 2000;
		private HashMap<String, String> map;
		private ScrollView sv_mall_home;
		/**
		 * Schedules the first carousel step one interval ahead. It is called once the slide
		 * adapter is set.
		 */
		public void startAutoScroll() {
			sendScrollMessage(interval);
		}
		
		/**
		 * Removing any pending scroll message first keeps at most one in the queue, so repeated
		 * calls cannot speed up the carousel.
		 */
		private void sendScrollMessage(long delayTimeInMills) {
			handler.removeMessages(SCROLL_WHAT);
			handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
		}
		
		/**
		 * 滚动到下一张轮播图，到末尾后回到第一张
		 */
		private void scrollOnce() {
			// Example with three images: index 2 becomes 3, which is not below the size, so it
			// wraps to 0.
			pagerIndex = pagerIndex + 1;
			if(pagerIndex >= images.size()){
				pagerIndex = 0;
			}
			sc_viewpager.setCurrentItem(pagerIndex, true);
			
		}

		/**
		 * For SCROLL_WHAT it reads the pager's current page, advances one page and posts the next
		 * tick, so the loop repeats every interval. Any other message only dismisses the progress
		 * dialog.
		 */
		@Override
		public void undateUI(Message msg) {
			if(msg.what == SCROLL_WHAT){
				pagerIndex = sc_viewpager.getCurrentItem();
				scrollOnce();
				sendScrollMessage(interval);
			}else{
				dimissProgressDialog();
			}
			
			
		}
		/**
		 * Order matters. findid binds every view the later steps use, and showPopupWindow creates
		 * gview_pp before its adapter is set. The adapters and mInflater are assigned in this same
		 * pass, before the asynchronous callbacks that use them can run.
		 */
		@Override
		public void initUI() {
			 
			setContentView(R.layout.activity_medical_mall_home);
			setTitle("医用商城");
			findid();
			showPopupWindow(); //初始化筛选弹窗
			gviewPpAdapter =new GviewPpAdapter(context);
			gview_pp.setAdapter(gviewPpAdapter);
			list =new ArrayList<HashMap<String,String>>();
			adapter = new YiYongShangCheng_Adapter(list, this);
			list_shangpingxiangqing.setAdapter(adapter);
			GetrShophomeData();
			firm_Adapter = new Mall_Recommend_Adapter(firmlist, this);
			list_tuijian.setAdapter(firm_Adapter);
			goods_Adapter = new Mall_Goods_Adapter(bottom_shop_list, this);
			list_shangcheng.setAdapter(goods_Adapter);
			mInflater = LayoutInflater.from(this);
			Getsearch_hotData();
			scindexSlide();
		}
		
		/**
		 * Binds all view fields. It must run before any other setup because every other method
		 * here reads these fields.
		 */
		private void findid() {

			sc_viewpager = getViewPager(R.id.sc_viewpager);
			indicator = (CirclePageIndicator) findViewById(R.id.indicator);
				sv_mall_home=(ScrollView)findViewById(R.id.sv_mall_home);
				list_shangpingxiangqing=(ListView)findViewById(R.id.list_shangpingxiangqing);
				layout=(FlowLayout)findViewById(R.id.layout_shop);
				list_tuijian=(MyGridView)findViewById(R.id.list_tuijian);
				list_shangcheng=(MyGridView)findViewById(R.id.list_shangcheng_medical);
				commodity_layout=(RelativeLayout)findViewById(R.id.commodity_layout);
				lyout_vitamin=(RelativeLayout)findViewById(R.id.lyout_vitamin);
				layout_alcohol=getLinearLayout(R.id.layout_alcohol);
				layout_stethoscope=getLinearLayout(R.id.layout_stethoscope);
				tv_look_all=getTextView(R.id.tv_look_all);
				layout_wheelchair=getLinearLayout(R.id.layout_wheelchair);
				layout_alcohol=getLinearLayout(R.id.layout_alcohol);
				layout_thermometer=getLinearLayout(R.id.layout_thermometer_right);
				img_serach=(ImageView)findViewById(R.id.img_serach_title);
				tv_mall=(TextView)findViewById(R.id.tv_mall);
				search_layout=(LinearLayout)findViewById(R.id.search_layout);
				layout_two=(LinearLayout)findViewById(R.id.layout_two);
				
				tv_zhong_title=(TextView)findViewById(R.id.tv_zhong_title);
				tv_zhong_abstract=(TextView)findViewById(R.id.tv_zhong_abstract);
				tv_title_right=(TextView)findViewById(R.id.tv_title_right);
				tv_abstract_right=(TextView)findViewById(R.id.tv_abstract_right);	
				tv_2=(TextView)findViewById(R.id.tv_2);
				tv_3=(TextView)findViewById(R.id.tv_3);
				tv_6=(TextView)findViewById(R.id.tv_6);
				img_3=(TextView)findViewById(R.id.img_3);
				tv_4=(TextView)findViewById(R.id.tv_4);
				tv_5=(TextView)findViewById(R.id.tv_5);
				tv_7=(TextView)findViewById(R.id.tv_7);
				image_zhong =(ImageView)findViewById(R.id.image_zhong);
				img_1 =(ImageView)findViewById(R.id.img_1);
				img_2 =(ImageView)findViewById(R.id.img_2);
				img_5 =(ImageView)findViewById(R.id.img_5);
				img_4 =(ImageView)findViewById(R.id.img_4);
				img_zhong_right =(ImageView)findViewById(R.id.img_zhong_right);
				et_sp_sousuo=(CleanableEditText)findViewById(R.id.et_sp_sousuo);
					
			}
		
/**
 * Relies on findid having bound the views and on showPopupWindow having created popu and gview_pp.
 * The plain tiles share this activity's onClick.
 */
@Override
public void regUIEvent() {
	commodity_layout.setOnClickListener(this);
	tv_look_all.setOnClickListener(this);
	lyout_vitamin.setOnClickListener(this);
	layout_alcohol.setOnClickListener(this);
	layout_wheelchair.setOnClickListener(this);
	layout_stethoscope.setOnClickListener(this);
	layout_thermometer.setOnClickListener(this);
	list_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes firmlist directly because firm_Adapter is backed by that same
			// list.
			String mapid = firmlist.get(position).get("id");
			Intent intent =new Intent(Medical_Mall_Home_Activity.this, Company_Products_Activity.class)
			.putExtra("id", mapid);
			startActivity(intent);
		}
	});
	
	list_shangcheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String mapid = bottom_shop_list.get(position).get("id");
			Intent intent =new Intent(Medical_Mall_Home_Activity.this, ShangPingXiangQing_Activity.class)
			.putExtra("id", mapid);
			startActivity(intent);
		}
	});
	
	tv_mall.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opening shows the popup below tv_mall, swaps its right icon and sets show to 1 so
			// the back key can close it. Closing restores the icon.
			if(!shouwpupo){
			popu.showAsDropDown(tv_mall);
			show=1;
			tv_mall.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_shop, 0);
			shouwpupo=true;
			}else if(shouwpupo){
				popu.dismiss();
				tv_mall.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_shangcheng_title, 0);
				shouwpupo=false;
			}
		}
	});
	
	gview_pp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The first cell opens the full list with an empty TYPE and flage "1". Any other cell
			// sends position+1 as TYPE with flage "2"; for example, position 2 sends TYPE "3".
			if(position==0){
				Intent intent =new Intent(Medical_Mall_Home_Activity.this, ShopListActivity.class)
				.putExtra("TYPE", "").putExtra("flage", "1");
				startActivity(intent);
			}else{
				Intent intent =new Intent(Medical_Mall_Home_Activity.this, ShopListActivity.class)
				.putExtra("TYPE", (position+1)+"").putExtra("flage", "2");
				startActivity(intent);
			}
			
		}
	});
	
	img_serach.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opening swaps layout_two for the search panel and sets show to 2 for the back key.
			// Closing restores layout_two and scrolls the page back to the top.
			if(!Flage){
				show=2;
				search_layout.setVisibility(View.VISIBLE);
				layout_two.setVisibility(View.GONE);
				Flage=true;
			}else if(Flage){
				search_layout.setVisibility(View.GONE);
				layout_two.setVisibility(View.VISIBLE);
				sv_mall_home.scrollTo(0, 0);
				Flage=false;
			}
		}
	});
	
	
	et_sp_sousuo.setListener(new CleanableEditText.OnChange() {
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
			
			// Every edit sends a new shop_list request with the box's full current text.
			GetrShopssData();
			
		}
	});
	list_shangpingxiangqing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads from list, the same list adapter displays, so the position matches the row.
			String ssid = list.get(position).get("id");
			Intent intent =new Intent(Medical_Mall_Home_Activity.this, ShangPingXiangQing_Activity.class)
				.putExtra("id", ssid);
			startActivity(intent);
		}
	});
}

	/**
	 * Creates the popup once. It covers the screen and is not focusable, and touches outside it
	 * are allowed. ColorDrawable(0) gives a fully transparent background.
	 */
	private void showPopupWindow() {

		contentView = getLayoutInflater().inflate(R.layout.activity_shangchen_shaixuan, null);
		gview_pp=(GridView)contentView.findViewById(R.id.gview_pp);
		popu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		popu.setFocusable(false);
        popu.setOutsideTouchable(true);
        popu.update();
        popu.setBackgroundDrawable(new ColorDrawable(0)); //此处需要设置一个透明色背景
			
	} 
	/**
	 * Each tile opens product detail with the id that the home-data callback stored for it. "View
	 * all" opens the recommendation screen instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_layout:
			intent(commodity_id);
			break;
		case R.id.lyout_vitamin:
			intent(vitamin_id);
			break;
		case R.id.layout_alcohol:
			intent(alcohol_id);
			break;
		case R.id.layout_wheelchair:
			intent(wheelchair_id);
			break;
		case R.id.layout_stethoscope:
			intent(left_zhong_id);
			break;
		case R.id.layout_thermometer_right:
			intent(right_zhong_id);
			break;
		case R.id.tv_look_all:  //查看全部推荐
			startActivity(Recommended_Activity.class);
			break;
		default:
			break;
		}
		
	}
 /**
  * Opens product detail with the given id as the "id" extra. The id may be null if home data has
  * not loaded yet.
  */
 public void intent(String id){
	 Intent intent = new Intent(Medical_Mall_Home_Activity.this,ShangPingXiangQing_Activity.class)
		.putExtra("id", id);
	 startActivity(intent);
 }
 
 /**
  * The overlay opened last: 1 is the filter popup, 2 is the search panel, 8 is none. It starts at
  * 8, so the first back press finishes.
  */
 private int show = 8;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and returns true. It closes the overlay that show names and
		// resets show to 8, and finishes only when show is already 8. Other keys go to the
		// superclass.
		boolean s = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		s=true;

			switch (show) {
			case 1:
				popu.dismiss();
				tv_mall.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_shangcheng_title, 0);
				shouwpupo = false;
				show = 8;
				break;
			case 2:
				search_layout.setVisibility(View.GONE);
				layout_two.setVisibility(View.VISIBLE);
				Flage = false;
				show = 8;
				break;
			case 8:
				finish();
				break;
			default:
				break;
			}

		} else {
			s = super.onKeyDown(keyCode, event);
		}
		return s;

	}	
 /**
	 * 搜索热词
	 */
	private void Getsearch_hotData() {
		// Sends no parameters. On success it appends each info entry's "key" to rslist and then
		// adds one TextView per rslist entry to the flow layout. A null response does nothing, and
		// any exception is swallowed.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-mall.example:88/index.php/app/Shop/search_hot";// 请求路径
		showProgressDialog(StrUtil.jiazai, true, "医用商城");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status){
				Log.e("json--------", String.valueOf(json));
				try {
				if(json == null){

				}else{
					// The status is compared as a trimmed string, so a "1" with surrounding spaces
					// still counts as success.
					if(json.getString("status").trim().equals("1")){
						JSONArray array = json.getJSONArray("info");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							HashMap<String, String> rssearch_hotData = new HashMap<String, String>();
							rssearch_hotData.put("key", jsonObject.optString("key"));
							rslist.add(rssearch_hotData );
						}
						for (int i = 0; i < rslist.size(); i++) {
							// Inflating with the flow layout as parent but without attaching gives
							// the TextView that layout's params; addView then attaches it.
							tv_rs = (TextView) mInflater.inflate(R.layout.text_sousuo, layout, false);
							tv_rs.setText(rslist.get(i).get("key"));
							layout.addView(tv_rs);
						}
					}else{
						showToatWithShort(json.optString("msg"));
					}
				}
				} catch (Exception e) {
				}
			}
		});
		
	}
	/**
	 * 首页信息
	 */
	private void GetrShophomeData() {
		// The info object holds three arrays. "firm" fills firmlist, "zhong_shop" fills
		// bottom_shop_list and the two featured panes, and "top_shop" fills four tiles.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-mall.example:88/index.php/app/Shop/index";// 请求路径
		showProgressDialog(StrUtil.jiazai, true, "医用商城");
		Log.e("json商城首页--------", url.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status){
				Log.e("json商城首页--------", String.valueOf(json));
				try {
				if(json == null){

				}else{
					if(json.getString("status").trim().equals("1")){
						JSONObject infoObject = json.getJSONObject("info");						
						JSONArray firmArray = infoObject.getJSONArray("firm");
						for (int i = 0; i < firmArray.length(); i++) {
							JSONObject jsonObject = firmArray.getJSONObject(i);
							HashMap<String, String> firmmap = new HashMap<String, String>();
							firmmap.put("id", jsonObject.optString("id"));
							firmmap.put("name", jsonObject.optString("name"));
							firmmap.put("logo",jsonObject.optString("logo"));
							firmlist.add(firmmap);
						}
						// Notify after the whole loop so the grid redraws once per response.
						firm_Adapter.notifyDataSetChanged();
						
						JSONArray bottom_shopArray = infoObject.getJSONArray("zhong_shop");
						for (int i = 0; i < bottom_shopArray.length(); i++) {
							JSONObject jsonObject = bottom_shopArray.getJSONObject(i);
							HashMap<String, String> bottom_shopmap = new HashMap<String, String>();
							bottom_shopmap.put("id", jsonObject.optString("id"));
							bottom_shopmap.put("title", jsonObject.optString("title"));
							bottom_shopmap.put("image",jsonObject.optString("image"));
							bottom_shop_list.add(bottom_shopmap);
						}
						goods_Adapter.notifyDataSetChanged();
						JSONArray zhong = infoObject.getJSONArray("zhong_shop");
						// The featured panes need at least two entries. Entry 0 goes to the left
						// pane and entry 1 to the right, and their ids serve the stethoscope and
						// thermometer layouts.
						if(zhong.length()>1){
							JSONObject jsonObject = zhong.getJSONObject(0);
							tv_zhong_title.setText(jsonObject.optString("title"));
							tv_zhong_abstract.setText(jsonObject.optString("abstract"));
							ImageUtil.loadImageByURL(jsonObject.optString("image"), image_zhong, R.drawable.hear_ico, R.drawable.hear_ico, 300, 300, context);
							left_zhong_id=jsonObject.optString("id");
							 JSONObject jsonObject_right = zhong.getJSONObject(1);
							 tv_title_right.setText(jsonObject_right.optString("title"));
							 tv_abstract_right.setText(jsonObject_right.optString("abstract"));
							 ImageUtil.loadImageByURL(jsonObject_right.optString("image"), img_zhong_right, R.drawable.hear_ico, R.drawable.hear_ico, 300, 300, context);
							 right_zhong_id=jsonObject_right.optString("id");
						}
						JSONArray top_shop =infoObject.getJSONArray("top_shop");
						Log.e("infoObject", infoObject.toString());
						// The tiles need at least four entries. Entries 0 to 3 fill the commodity,
						// vitamin, alcohol and wheelchair tiles, and each stores its id for
						// onClick.
						if(top_shop.length()>3){
							JSONObject Zero = top_shop.getJSONObject(0);
							tv_2.setText(Zero.optString("title"));
							 tv_3.setText("¥"+Zero.optString("price"));
							 ApplicationContext.imageLoader.web(Zero.optString("image"), img_1);
							 commodity_id=Zero.optString("id");
							 
							 JSONObject jsonObject_one = top_shop.getJSONObject(1);
							 tv_4.setText(jsonObject_one.optString("title"));
							 tv_5.setText(jsonObject_one.optString("abstract"));
							 ImageUtil.loadImageByURL(jsonObject_one.optString("image"), img_2, R.drawable.hear_ico, R.drawable.hear_ico, 300, 300, context);
							 vitamin_id=jsonObject_one.optString("id");
							 
							 JSONObject jsonObject_two = top_shop.getJSONObject(2);
							 tv_6.setText(jsonObject_two.optString("title"));
							 ApplicationContext.imageLoader.web(jsonObject_two.optString("image"), img_4);
							 alcohol_id=jsonObject_two.optString("id");
							 
							 JSONObject jsonObject_Three = top_shop.getJSONObject(3);
							 tv_7.setText(jsonObject_Three.optString("title"));
							 ApplicationContext.imageLoader.web(jsonObject_Three.optString("image"), img_5);
							 wheelchair_id=jsonObject_Three.optString("id");
						}
						// The dialog is dismissed here only when the status is "1" and parsing
						// reached this point.
						dimissProgressDialog();
					}else{
						showToatWithShort(json.optString("msg"));
					}
				}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * 搜索商品列表
	 */
	private void GetrShopssData() {
		// Sends the box text as "search"; it is read when the request is built.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-mall.example:88/index.php/app/Shop/shop_list";// 请求路径
		params.put("search", et_sp_sousuo.getText().toString());
		showProgressDialog(StrUtil.jiazai, true, "医用商城");
		Log.e("json搜索--------", url.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status){
				Log.e("json搜索--------", String.valueOf(json));
				// Dismissed as soon as any callback arrives, before parsing, so the dialog closes
				// whatever the outcome.
				dimissProgressDialog();
				try {
				if(json == null){

				}else{
					if(json.getString("status").trim().equals("1")){
						JSONArray firmArray = json.optJSONArray("info");
						// Clearing first makes each response replace the previous results instead
						// of adding to them.
						list.clear();
						for (int i = 0; i < firmArray.length(); i++) {
							JSONObject jsonObject = firmArray.getJSONObject(i);
							HashMap<String, String> ssmap  = new HashMap<String, String>();
							ssmap.put("price",jsonObject.optString("price"));
							ssmap.put("brand", jsonObject.optString("brand"));
							ssmap.put("image", jsonObject.optString("image"));	
							ssmap.put("origin", jsonObject.optString("origin"));
							ssmap.put("title", jsonObject.optString("title"));
							ssmap.put("id",jsonObject.optString("id"));
							list.add(ssmap);
						}
						adapter.notifyDataSetChanged();
						// An array that serializes as "[]" has no entries, so a "no data" toast
						// follows the now empty list.
						if(firmArray.toString().equals("[]")){
							showToatWithShort("没有数据！");
						}
					}else{
						showToatWithShort(json.optString("msg"));
					}
				}
				} catch (Exception e) {
				}
			}
		});
		
	}
	
	 /**
		 * 轮播图接口
		 */
		private void scindexSlide() {
			// Uses the async-http client with type "2". Each slide becomes an ImageView showing a
			// local placeholder until AQuery loads the remote image.
			RequestParams params = new RequestParams();
			params.put("type", "2");
			HttpUtil.getClient().post("http://dental-mall.example:88/index.php/app/new/index_slide", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					if(null != response){
						try {
							// Status is read as an int here. On failure the "info" value is shown
							// as the message.
							if(response.getInt("status") == 1){
								JSONArray scopes = response.getJSONArray("info");
								for (int i = 0; i < scopes.length(); i++) {
									HashMap<String, String> data = new HashMap<String, String>();
									JSONObject json = scopes.getJSONObject(i);
									// getString throws on a missing key. That abandons the
									// remaining slides, and the adapter is then never set, so
									// auto-scroll does not start.
									data.put("name", json.getString("name"));
									data.put("id", json.getString("id"));
									data.put("image", json.getString("image"));
									data.put("url", json.getString("url"));
									slides.add(data);
									ImageView img = new ImageView(Medical_Mall_Home_Activity.this);
									// The tag carries the slide map, so the click handler reads
									// name and url from the clicked view.
									img.setTag(data);
									img.setLayoutParams(new ViewPager.LayoutParams());
									img.setImageResource(R.drawable.adv);
									img.setScaleType(ImageView.ScaleType.CENTER_CROP);
									img.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											HashMap<String, String> data = (HashMap<String, String>) v.getTag();
											startActivity(getIntent(ActivityShowUrl.class).putExtra("name", data.get("name"))
													.putExtra("url", data.get("url")));
										}
									});
									aq.id(img).image(data.get("image"));
									images.add(img);
								}	
								// 设置适配器
								sc_viewpager.setAdapter(new ViewPagerAdapter(context,images));
		
								// The indicator must be attached after the adapter is set.
								// Auto-scroll starts only once the slides exist.
								indicator.setViewPager(sc_viewpager);
								startAutoScroll();
							}else{
								showToatWithShort(response.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}


				@Override
				public void onFinish() {
					super.onFinish();
				}


				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseBody, Throwable e) {
					super.onFailure(statusCode, headers, responseBody, e);
					// On failure the carousel stays empty and no scroll loop is started.
					showToatWithShort("获取数据失败");
				}
		
			});
		}

		/**
		 * Holds the same slide maps that are set as tags on the carousel images.
		 */
		private ArrayList<HashMap<String, String>> slides = new ArrayList<HashMap<String,String>>();
}
