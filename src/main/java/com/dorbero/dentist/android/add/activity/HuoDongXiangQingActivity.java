/*
 * Shows one activity's detail. It requests the record for the stored "sid" value and the "id"
 * extra, then fills the title, time and content text views. It also builds an ImageView for each
 * image URL and pages through them in a ViewPager. The adapter is attached before the images are
 * added and shares the images list, so showImage only has to append and notify. A null response
 * shows a retry toast, and a status other than "1" changes nothing.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongXiangQingActivity extends BaseActivity{

	private TextView tv_title,near_action_title,near_action_time,near_action_content;
	private ViewPager near_action_detial;
	/**
	 * Pager views, shared by reference with MyAdapter, so appending here changes what the adapter
	 * sees.
	 */
	private List<View> images = new ArrayList<View>();
	private MyAdapter mAdapter;

	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_huodongxiangqing);
		findid();
		GetData();
	}

	private void findid() {
		near_action_title = getTextView(R.id.near_action_title);
		near_action_time = getTextView(R.id.near_action_time);
		near_action_content = getTextView(R.id.near_action_content);
		tv_title = getTextView(R.id.tv_title);
		tv_title.setText("活动详情");
		near_action_detial = getViewPager(R.id.near_action_detial);
	}

	@Override
	public void regUIEvent() {
		
	}

	/**
	 * Pager adapter over a fixed list of ready-made views; each page key is the view itself.
	 */
	class MyAdapter extends PagerAdapter {

		private Context mContext;
		private List<View> mListViews;

		public MyAdapter(Context context, List<View> mListViews) {
			this.mContext = context;
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Page keys are the very views returned from instantiateItem, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			View v = mListViews.get(arg1);
			// Adds the view for this position to the container and returns it as the page key.
			arg0.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Detaches the view but keeps it in the list, so instantiateItem can add it again when
			// the page comes back.
			arg0.removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private int currentItem;

	class ViewPagerTask implements Runnable {
		public void run() {
			currentItem = (currentItem + 1) % images.size();
			mHandlers.obtainMessage().sendToTarget();
		}
	}

	private Handler mHandlers = new Handler() {
		public void handleMessage(android.os.Message msg) {
			near_action_detial.setCurrentItem(currentItem);
		}
	};
	
	private void GetData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("hid", PreferenceUtil.getStringValue(context,"sid"));
		params.put("id", getIntent().getStringExtra("id"));
		String url = "http://dental-api.example:88/index.php/app/Doctor/activity_id";
		showProgressDialog(StrUtil.jiazai, true, "活动详情");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("平论json--------", String.valueOf(json));
				dimissProgressDialog();
				if (json != null) {
					if (json.optString("status").trim().equals("1")) {
						JSONObject object = json.optJSONObject("info");
							near_action_title.setText(object.optString("title"));
							near_action_time.setText(object.optString("time"));
							near_action_content.setText(object.optString("content"));
							// The adapter is attached before the images load, so
							// notifyDataSetChanged in showImage has something to refresh.
							mAdapter = new MyAdapter(HuoDongXiangQingActivity.this, images);
							near_action_detial.setAdapter(mAdapter);
							try {
								// A missing or non-array "image" field throws and is only logged,
								// which leaves the text shown and the pager empty.
								showImage(object.getJSONArray("image"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}

				} else {
					showToatWithShort("请求失败，请稍后重试");
				}

			}
		});

	}
	
	public void showImage(JSONArray array) {
		if (array != null) {
			try {
				for (int i = 0; i < array.length(); i++) {
					String img = array.getString(i);
					ImageView pic = new ImageView(this);
					// Full width, with the height wrapped to the image.
					pic.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));  
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Loads the URL into the view at 1080 by 810, with hear_ico as both
					// placeholder and error image.
					ImageUtil.loadImageByURL(img, pic, R.drawable.hear_ico, R.drawable.hear_ico, 1080, 810, context);
					images.add(pic);
				}
				// Tells the pager that the shared images list has grown.
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
