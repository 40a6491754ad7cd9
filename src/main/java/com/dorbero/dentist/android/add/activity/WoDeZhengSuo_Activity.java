/*
 * Builds a clinic dashboard screen out of six server-backed sections: doctors, activities, album
 * photos, finished cases, group-buy offers and user reviews. initUI inflates the layout and binds
 * each section's view to an adapter over its own list. It records six request names in
 * requestQueque and then fires six requests, each posting the stored "sid" preference as "hid".
 * Every callback removes its own name, closes the shared progress dialog once the queue is empty,
 * and appends parsed rows to its list before notifying the adapter. Tapping a doctor opens
 * Doctor_dialog, whose delete action runs delectdoctorData and, on success, removes that doctor
 * locally through removeByUid.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityWdzs;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.WanCheng_Adapter;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_Activity_Adapter;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_Photo_griwAdapter;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_TuanGou_Adapter;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_User_Evaluation_Adapter;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_doctor_icon_Adapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.view.Doctor_dialog;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.SetStartMethod;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.photoview.library.delete;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WoDeZhengSuo_Activity extends BaseActivity {
	private LinearLayout layout_wdzs_list;
	private MyGridView gridview_zhensuo;
	private MyGridView gridview_wancheng;
	private MyGridView list_huodong;
	private MyListView list_tuangou;
	private MyGridView list_photo;
	private MyListView pingjia_list;
	private ZhenSuo_doctor_icon_Adapter adapter;
	private WanCheng_Adapter cheng_Adapter;
	private ZhenSuo_User_Evaluation_Adapter user_Evaluation_Adapter;
	private ZhenSuo_Activity_Adapter activity_Adapter;
	private ZhenSuo_Photo_griwAdapter photo_Adapter;
	private ZhenSuo_TuanGou_Adapter tuanGou_Adapter;
	/**
	 * Each of these six lists is the exact object handed to its adapter in initUI, so the
	 * callbacks append to them in place and call notifyDataSetChanged; assigning a new list would
	 * leave the adapter showing the old one.
	 */
	private ArrayList<HashMap<String, String>> doctor_icon_list;
	private ArrayList<HashMap<String, String>> activity_list;
	private ArrayList<HashMap<String, String>> photo_list;
	private ArrayList<HashMap<String, String>> wancheng_list;
	private ArrayList<HashMap<String, String>> tuangou_list;
	private ArrayList<HashMap<String, String>> pj_list;
	private TextView tv_doc_count;
	private TextView tv_activity_count;
	private TextView tv_picture_count;
	private TextView tv_tuancount;
	private LinearLayout ly_view;
	/**
	 * Names of the loading requests that have not answered yet; it is shared by the six loaders so
	 * the one progress dialog stays up until the last of them returns. Each callback removes the
	 * same literal string that initUI added, and removing a name that is absent leaves the list
	 * unchanged.
	 */
	private ArrayList<String> requestQueque=new ArrayList<String>();
	private ImageView img_photo;
	/**
	 * Overwritten once per doctor row in GetdoctorData, so after a load it holds the uid of the
	 * last doctor in the server's list.
	 */
	private String uid;
	private ImageView iv_wodezhengsuo_start;
	/**
	 * Kept as a field so the delete request's callback can dismiss the dialog that started it; a
	 * new dialog replaces it on every doctor tap.
	 */
	private Doctor_dialog doctor_dialog;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_wodezhengsuo);
		setTitle("我的诊所");
		findid();
		doctor_icon_list=new ArrayList<HashMap<String,String>>();
		photo_list=new ArrayList<HashMap<String,String>>();
		wancheng_list=new ArrayList<HashMap<String,String>>();
		pj_list=new ArrayList<HashMap<String,String>>();
		tuangou_list=new ArrayList<HashMap<String,String>>();
		activity_list=new ArrayList<HashMap<String,String>>();
		adapter = new ZhenSuo_doctor_icon_Adapter(doctor_icon_list, this);
		gridview_zhensuo.setAdapter(adapter);
		activity_Adapter=new ZhenSuo_Activity_Adapter(activity_list, this);
		list_huodong.setAdapter(activity_Adapter);
		cheng_Adapter = new WanCheng_Adapter(wancheng_list, this);
		gridview_wancheng.setAdapter(cheng_Adapter);
		tuanGou_Adapter=new ZhenSuo_TuanGou_Adapter(tuangou_list, this);
		list_tuangou.setAdapter(tuanGou_Adapter);
		user_Evaluation_Adapter = new ZhenSuo_User_Evaluation_Adapter(pj_list, this);
		pingjia_list.setAdapter(user_Evaluation_Adapter);
		photo_Adapter=new ZhenSuo_Photo_griwAdapter(photo_list, this);
		list_photo.setAdapter(photo_Adapter);
		// All six names are queued before the first request is sent, so the queue size counts
		// every pending load; e.g. after five callbacks the size is 1 and the dialog stays, and
		// the sixth brings it to 0 and dismisses it.
		requestQueque.add("GetdoctorData");
		requestQueque.add("Getactivity_listData");
		requestQueque.add("Getpicture_infoData");
		requestQueque.add("Getdata");
		requestQueque.add("Gettuan_listData");
		requestQueque.add("GetPjData");
		
		GetdoctorData();
		Getactivity_listData();
		Getpicture_infoData();
		Getdata();
		Gettuan_listData();
		GetPjData();
	}

	/**
	 * Looks up every view this screen touches, caching them in fields for the loaders and click
	 * handlers.
	 */
	private void findid() {
		iv_wodezhengsuo_start=getImageView(R.id.iv_wodezhengsuo_start);
		
		gridview_zhensuo = (MyGridView) findViewById(R.id.gridview_zhensuo);
		//诊所信息
		gridview_wancheng = (MyGridView) findViewById(R.id.gridview_wancheng);
		// 治愈完成gridview
		list_tuangou = (MyListView) findViewById(R.id.list_tuangou);
		//团购list
		layout_wdzs_list = getLinearLayout(R.id.layout_wdzs_list);
		// The weight sum is set to 3 only when the group-buy list reports exactly one row at this
		// moment; the count is compared in its string form against "1".
		if (String.valueOf(list_tuangou.getCount()).equals("1")) {
			layout_wdzs_list.setWeightSum(3);
		}
		pingjia_list = (MyListView) findViewById(R.id.pingjia_list);
		// 平价userlist
		list_huodong = (MyGridView) findViewById(R.id.list_huodong);
		// 活动list
		list_photo = (MyGridView) findViewById(R.id.list_photo);
		// 图片
		tv_doc_count=getTextView(R.id.tv_doc_count);
		tv_activity_count=getTextView(R.id.tv_activity_count);
		tv_picture_count=getTextView(R.id.tv_picture_count);
		tv_tuancount=getTextView(R.id.tv_tuancount);
		img_photo=getImageView(R.id.img_photo);
		ly_view=getLinearLayout(R.id.ly_view);
	}
	/**
	 * Removes every doctor row whose "uid" equals the given id and refreshes the grid after each
	 * removal; rows without a "uid" key are skipped by the null check instead of throwing.
	 */
	private void removeByUid(String uid) {
		for (int i=0;i<doctor_icon_list.size();i++) {
			if (doctor_icon_list.get(i).get("uid")!=null&&doctor_icon_list.get(i).get("uid").equals(uid)) {
				doctor_icon_list.remove(i);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void regUIEvent() {
		list_photo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(WoDeZhengSuo_Activity.this,
								ZhenSuo_Photo_Activity.class);
						startActivity(intent);

					}
				});
		gridview_zhensuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
							// The dialog receives the tapped doctor's uid and the string "0"; its
							// delete callback hands back a uid, which goes straight to the server
							// delete request.
							doctor_dialog=new Doctor_dialog(WoDeZhengSuo_Activity.this, doctor_icon_list.get(position).get("uid"), "0", new delete() {
								@Override
								public void ondelete(View view, String uid) {
									delectdoctorData(uid);
								}
							});
						doctor_dialog.show();
					}
				});
		gridview_wancheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {		
						// Opens the case detail screen, passing the finished case's server "id" as
						// the "id" extra.
						Intent intent = new Intent(WoDeZhengSuo_Activity.this, AnLiXiangQing_Gv_Item_Activity.class).
								putExtra("id", wancheng_list.get(position).get("id"));
						startActivity(intent);
					}
				});
		list_tuangou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The group-buy row's "id" is forwarded so the detail screen can load that
						// single offer.
						String tg_id=tuangou_list.get(position).get("id");
						Intent intent=new Intent(WoDeZhengSuo_Activity.this, Dentizing_Details_Activity_Two.class).
								putExtra("id",tg_id);
						startActivity(intent);
					}
				});
		list_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same pattern for activities: the row's "id" becomes the "id" extra of
						// the activity detail screen.
						String activityid=activity_list.get(position).get("id");
						Intent intent=new Intent(WoDeZhengSuo_Activity.this, HuoDongXiangQingActivity.class).
								putExtra("id", activityid);
						startActivity(intent);
					}
				});

	}

	// 发布诊所专题活动
	public void release_activity(View view) {
		startActivity(FaBuHuoDong_Activity.class);
	}

	// 诊所相册查看更多
	public void zhensuo_photo_click(View view) {
		Intent intent = new Intent(WoDeZhengSuo_Activity.this,
				ZhenSuo_Photo_Activity.class);
		startActivity(intent);

	}

	// 用戶評價更多
	public void user_pj_click(View view) {
		startActivity(User_Evaluation_Activity.class);
	}

	// 活動更多
	public void zs_activity_click(View view) {
		startActivity(Clinic_Activities_Activity.class);
	}

	// 诊所购买
	public void buy_click(View view) {
		startActivity(Clinic_Buy_Activity.class);
	}

	// 案例详情
	public void zhiliaowc_click(View view) {
		Intent intent = new Intent(WoDeZhengSuo_Activity.this,
				AnLiXiangQing_Activity.class);
		startActivity(intent);
	}

	// 医生管理
	public void doctor_gl_click(View view) {
		Intent intent = new Intent(WoDeZhengSuo_Activity.this,
				YiShengGuanLi_Activity.class);
		startActivity(intent);
	}

	// 诊所管理：相册上传、医生资料修改、完成列表等
	public void wdzs_click(View view) {
		startActivity(ActivityWdzs.class);
	}

	// 平价解析===========================================================================
	private void GetPjData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic.example:88/index.php/app/Doctor/my_evaluation";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("平论json--------", String.valueOf(json));
				// The queue bookkeeping runs before the null check, so a failed request with no
				// JSON still counts as answered and cannot hold the dialog open.
				requestQueque.remove("GetPjData");
				if (requestQueque.size()<1) {
					dimissProgressDialog();
				}
				if (json != null) {
					dimissProgressDialog();
					if (json.optString("status").trim().equals("1")) {
						JSONObject object=json.optJSONObject("info");
							aq.id(R.id.tv_wodezhengsuo_pf).text(object.optString("svg"));
							aq.id(R.id.tv_wode_pj).text("用户评价("+object.optString("count")+")");
							SetStartMethod.setmethod(iv_wodezhengsuo_start, object.optString("svg"));
							JSONArray array=object.optJSONArray("lists");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject=array.optJSONObject(i);
								HashMap<String,String> hashMap=new HashMap<String, String>();
								hashMap.put("image", jsonObject.optString("image"));
								hashMap.put("uid", jsonObject.optString("uid"));
								hashMap.put("hid", jsonObject.optString("hid"));
								hashMap.put("time", jsonObject.optString("time"));
								hashMap.put("type", jsonObject.optString("type"));
								hashMap.put("nickname", jsonObject.optString("nickname"));
								hashMap.put("evaluation", jsonObject.optString("evaluation"));
								pj_list.add(hashMap);
							}
							// The review container ly_view is made visible only when at least one
							// review has been collected; with an empty list it keeps its layout
							// visibility.
							if (pj_list.size()>0) {
								user_Evaluation_Adapter.notifyDataSetChanged();
								ly_view.setVisibility(View.VISIBLE);
							}
					} else {
						// On any status other than "1" the server's "msg" is shown as a short
						// toast.
						showToatWithShort(json.optString("msg"));
					}
				}
			}
		});
	}

	/**
	 * Loads the finished treatment cases. Unlike the other sections, the title count is taken from
	 * the length of the returned array rather than a server "count"; e.g. three rows give
	 * "治疗完成的案例(3)".
	 */
	public void Getdata() {
		HashMap<String, Object> params = new HashMap<>();
		String url = "http://clinic.example:88/index.php/app/Doctor/track_finish";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		ApplicationContext.LogInfo("json--------",
				"http://clinic.example:88/index.php/app/doctor/doctor_list" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------完成", String.valueOf(json));
				requestQueque.remove("Getdata");
				if (requestQueque.size()<1) {
					dimissProgressDialog();
				}
				// Strict getString/getJSONArray reads throw JSONException when a key is missing;
				// the catch swallows it, so rows parsed before the bad one stay in the list but
				// the adapter is not notified.
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {

							JSONObject jsonObject = json.optJSONObject("info");
							JSONArray array = jsonObject.getJSONArray("lists");
							aq.id(R.id.tv_wancheng_count).text("治疗完成的案例(" + array.length()+")");
							for (int i = 0; i < array.length(); i++) {
								jsonObject = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("uid", jsonObject.getString("uid"));
								map.put("id", jsonObject.getString("id"));
								map.put("nickname", jsonObject.getString("nickname"));
								map.put("content", jsonObject.getString("content"));
								map.put("image", jsonObject.getString("image"));
								map.put("begin", jsonObject.getString("begin"));
								map.put("content", jsonObject.getString("content"));
								wancheng_list.add(map);
							}
							cheng_Adapter.notifyDataSetChanged();
							// An empty array still notifies the adapter first and then shows the
							// "no data" toast; the return just ends the callback.
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
								return;
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});

	}

	// 获取数据
	private void GetdoctorData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic.example:88/index.php/app/doctor/doctor_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		Log.e("json--------",
				"http://clinic.example:88/index.php/app/doctor/doctor_list"
						+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医生", String.valueOf(json));
				// Removing this name may close the shared dialog even when parsing below fails,
				// since the queue is updated before parsing starts.
				requestQueque.remove("GetdoctorData");
				if (requestQueque.size()<1) {
					dimissProgressDialog();
				}
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							JSONObject Object=json.getJSONObject("info");
							tv_doc_count.setText("医生管理("+Object.optString("count")+")");
							JSONArray array = Object.getJSONArray("lists");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("uid", jsonObject.getString("uid"));
								uid=jsonObject.getString("uid");
								map.put("image", jsonObject.getString("image"));
								doctor_icon_list.add(map);

							}
							adapter.notifyDataSetChanged();
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
								return;
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * Loads the clinic activities; each row keeps "id", "title", "content" and "thumb", and the
	 * header shows the server "count", e.g. count "2" gives "诊所活动(2)".
	 */
	private void Getactivity_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic.example:88/index.php/app/Doctor/activity_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		Log.e("json--------活动",
				"http://clinic.example:88/index.php/app/doctor/doctor_list"
						+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------活动", String.valueOf(json));
				requestQueque.remove("Getactivity_listData");
				if (requestQueque.size()<1) {
					dimissProgressDialog();
				}
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							JSONObject Object=json.getJSONObject("info");
							tv_activity_count.setText("诊所活动("+Object.optString("count")+")");
							// optJSONArray returns null for a missing "lists", and the loop's
							// array.length() would then throw; the surrounding catch absorbs it.
							JSONArray array = Object.optJSONArray("lists");
							for (int i = 0; i < array.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject jsonObject = array.optJSONObject(i);
								map.put("id", jsonObject.optString("id"));
								map.put("title", jsonObject.optString("title"));
								map.put("content", jsonObject.optString("content"));
								map.put("thumb", jsonObject.optString("thumb"));
								activity_list.add(map);
							}
							activity_Adapter.notifyDataSetChanged();
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
								return;
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * Loads the hospital group-buy offers, storing "id", "title", "content", "n_price", "thumb"
	 * and "count" per row; the "id" is what the item click later forwards to the detail screen.
	 */
	private void Gettuan_listData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic.example:88/index.php/app/Doctor/tuan_list";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		Log.e("json--------医院团购",
				"http://clinic.example:88/index.php/app/Doctor/tuan_list"
						+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医院团购", String.valueOf(json));
				requestQueque.remove("Gettuan_listData");
				if (requestQueque.size()<1) {
					dimissProgressDialog();
				}
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							JSONObject Object=json.getJSONObject("info");
							tv_tuancount.setText("医院团购("+Object.optString("count")+")");
							JSONArray array = Object.optJSONArray("lists");
							for (int i = 0; i < array.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject jsonObject = array.optJSONObject(i);
								map.put("id", jsonObject.optString("id"));
								map.put("title", jsonObject.optString("title"));
								map.put("content", jsonObject.optString("content"));
								map.put("n_price", jsonObject.optString("n_price"));
								map.put("thumb", jsonObject.optString("thumb"));
								map.put("count", jsonObject.optString("count"));
								tuangou_list.add(map);
							}
							tuanGou_Adapter.notifyDataSetChanged();
							if (array.toString().equals("[]")) {
								showToatWithShort("没有数据！");
								return;
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * Loads the clinic album. Unlike the other loaders it clears photo_list before parsing, so a
	 * repeat call replaces the photos instead of duplicating them.
	 */
	private void Getpicture_infoData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic.example:88/index.php/app/Doctor/picture_info";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------相册", String.valueOf(json));
				requestQueque.remove("Getpicture_infoData");
				if (requestQueque.size()<1) {
					dimissProgressDialog();
				}
				if (json != null) {
					if (json.optString("status").trim().equals("1")) {
						JSONObject Object=json.optJSONObject("info");
						if (photo_list!=null) {
							photo_list.clear();
						}
							tv_picture_count.setText("诊所相册("+Object.optString("count")+")");
							
							JSONArray array = Object.optJSONArray("lists");
							// the first photo is shown as the album cover
							if (array.length() > 0) {
								// The first photo's "image" URL is also loaded into img_photo,
								// with hear_ico as both placeholder and fallback drawable.
								ImageUtil.loadImageByURL(array.optJSONObject(0).optString("image"), img_photo, R.drawable.hear_ico, R.drawable.hear_ico, 200, 250,WoDeZhengSuo_Activity.this);
							}
							for (int i = 0; i < array.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject jsonObject = array.optJSONObject(i);
								map.put("id", jsonObject.optString("id"));
								map.put("uid", jsonObject.optString("uid"));
								map.put("time", jsonObject.optString("time"));
								map.put("image", jsonObject.optString("image"));
								photo_list.add(map);
							}
							// An empty album shows a toast asking the user to upload photos
							// instead of refreshing the grid.
							if (photo_list.size()>0) {
								photo_Adapter.notifyDataSetChanged();
							}else{
								showToatWithShort("暂时没有相片哦，请上传。");
							}
					}
				}
			}
		});
	}
	
	/**
	 * Deletes one doctor on the server, sending the clinic id as "hid" and the doctor's uid as
	 * "did". This request is not tracked in requestQueque, so its callback dismisses the progress
	 * dialog at once. The local row is removed only on status "1", after the server confirms.
	 */
	public void delectdoctorData(final String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://clinic.example:88/index.php/app/doctor/doctor_del";
		params.put("hid",PreferenceUtil.getStringValue(context, "sid"));
		params.put("did", uid);
		showProgressDialog(StrUtil.jiazai, true, "我的诊所");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				if (json != null) {
					try {
						dimissProgressDialog();
						if (json.getString("status").trim().equals("1")) {
							// For this endpoint "info" is read as a plain message string and shown
							// as a toast, whereas the loaders read "info" as an object.
							showToatWithShort(json.getString("info"));
							// The dialog is closed before the row is removed, so the grid
							// refreshes behind a dismissed dialog; a failed status leaves both the
							// dialog and the row in place.
							doctor_dialog.dismiss();
							removeByUid(uid);
						}
					} catch (Exception e) {
					}
				}
			}
		});

	}
}
