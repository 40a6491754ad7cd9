/*
 * Loads a paged list of shop firms from the shop_firm endpoint into a pull-to-refresh list and
 * opens Company_Products_Activity with the tapped firm's id. initUI requests page 1 with type "1",
 * which also shows a progress dialog. Refresh gestures pass "2" and load without the dialog. Each
 * successful response appends its rows to list and notifies the adapter.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.RecommendedAdapter;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.yiyongshangcheng.Company_Products_Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**    
 * 正畸产品
 */

public class Recommended_Activity extends BaseActivity
{
	private RecommendedAdapter all_Recommend_Adapter;
	private PullToRefreshListView listview_recommended;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Page sent with each request; pull-down resets it to 1 and pull-up adds one.
	 */
	private int PAGE = 1;
	private TextView tv_title;
	@Override
	public void undateUI(Message msg)
	{
	}
	
	@Override
	public void initUI()
	{
		setContentView(R.layout.activity_recommended);
		findid();
		setTitle("正畸产品");
		tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_shop, 0);
		// Issued before list and the adapter exist. The callback writes to both, so they must be
		// created before the response is handled.
		GetrshopfirmData("1");
		list = new ArrayList<HashMap<String,String>>();
		all_Recommend_Adapter = new RecommendedAdapter(list, this);
		listview_recommended.setAdapter(all_Recommend_Adapter);
	}

	private void findid()
	{
		listview_recommended = (PullToRefreshListView) findViewById(R.id.listview_firm);
		tv_title = getTextView(R.id.tv_title);
	}
	
	@Override
	public void regUIEvent()
	{
		listview_recommended.setMode(PullToRefreshBase.Mode.BOTH);
		listview_recommended.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				PAGE = 1;
				// Clearing first makes page 1 replace the old rows instead of following them.
				list.clear();
				GetrshopfirmData("2");
				// Notifying right after the clear empties the list at once; the callback notifies
				// again when the new rows arrive.
				all_Recommend_Adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView)
			{
				PAGE++;
				GetrshopfirmData("2");
				all_Recommend_Adapter.notifyDataSetChanged();
			}
			
		});
		
		listview_recommended.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The click position is one ahead of the index in list, so the row is read at
				// position - 1.
				String sid = list.get(position - 1).get("id");
				Intent intent = new Intent(Recommended_Activity.this, Company_Products_Activity.class)
				.putExtra("id", sid);
				startActivity(intent);
			}
		});
	}
	/**
	 * type only controls the dialog: "1" shows it and any other value skips it. The dialog is
	 * dismissed in the callback either way.
	 */
	private void GetrshopfirmData(final String type)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", PAGE + "");
		String url = "http://app-server.example:88/index.php/app/Shop/shop_firm";
		if(type.equals("1"))
		{
			showProgressDialog(StrUtil.jiazai, true, "正畸产品");
		}
		Log.e("json--------", "http://app-server.example:88/index.php/app/Recruit/search_hot" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status)
			{
				Log.e("json--------", String.valueOf(json));
				dimissProgressDialog();
				listview_recommended.onRefreshComplete();
				try
				{
					if (json != null)
					{
						if (json.getString("status").trim().equals("1"))
						{
							JSONArray infoarray = json.getJSONArray("info");
							for(int i = 0 ; i < infoarray.length(); i++){
								HashMap<String,String> map = new HashMap<String,String>();
								JSONObject jsonObject = infoarray.getJSONObject(i);
								map.put("content",jsonObject.optString("content"));
								map.put("abstract",jsonObject.optString("abstract"));
								map.put("id",jsonObject.optString("id"));
								map.put("logo",jsonObject.optString("logo"));
								map.put("service",jsonObject.optString("service"));
								map.put("name",jsonObject.optString("name"));
								list.add(map);
							}
							all_Recommend_Adapter.notifyDataSetChanged();
							// optString turns the info array into its text form, which is "[]"
							// when the page is empty, so a pull-up past the last page shows the
							// no-more-data toast.
							if(json.optString("info").equals("[]")){
								showToatWithShort("已经没有数据了");
							}
						} else
						{
							// Any status other than "1" shows the server's "msg" and leaves list
							// unchanged.
							showToatWithShort(json.optString("msg"));
						}
					}
				} catch (Exception e)
				{
				}
			}
		});
	}
}
