/*
 * Binds a flat list of entries to rows two at a time: row p shows entry 2p with the step number p
 * + 1, doctor name, avatar, begin time and content, and entry 2p + 1 inside ll_horizontal, whose
 * image list feeds a nested grid. getCount both computes the row count and records in IsFinish
 * whether the list size is even. getView reads that flag to decide whether a row has a second
 * entry, so it relies on getCount having run since the list last changed. Tapping a nested image
 * opens ActivityShowImage with that image's URL.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowImage;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Item_AnLiXiangQing_Adapter extends BaseAdapter {
	private Context context;
	private AQuery aq;
	private ArrayList<HashMap<String, Object>> ListData;
	private JSONArray array;
	boolean isUpload = false;
	/**
	 * True when the last getCount saw an even number of entries, so every row has a second entry;
	 * getView reads it.
	 */
	boolean IsFinish = false;

	public Item_AnLiXiangQing_Adapter(
			ArrayList<HashMap<String, Object>> ListData, Context context,
			AQuery aq) {
		this.ListData = ListData;
		this.aq = aq;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Rounds half the entry count up: 5 entries give (5 + 1) / 2 = 3 rows, 4 give 2. A null
		// list gives 0 rows and leaves IsFinish unchanged.
		int count = 0;
		if (ListData != null) {
			if (ListData.size() % 2 == 0) {
				IsFinish = true;
				count = ListData.size() / 2;
			} else {
				IsFinish = false;
				count = (ListData.size() + 1) / 2;
			}

		}

		return count;

	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not an entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder = null;
		// Child views are looked up only for a fresh row; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_anlixiangqing_gv,
					null);
			viewHolder.img_doctor_icon2 = (RoundImageView) convertView
					.findViewById(R.id.img_doctor_icon2);
			viewHolder.tv_alxq_doctorkname = (TextView) convertView
					.findViewById(R.id.tv_alxq_doctorkname);
			viewHolder.tv_alxq_step = (TextView) convertView
					.findViewById(R.id.tv_alxq_step);
			viewHolder.tv_alxq_content = (TextView) convertView
					.findViewById(R.id.tv_alxq_content);
			viewHolder.tv_alxq_time = (TextView) convertView
					.findViewById(R.id.tv_alxq_time);
			viewHolder.tv_one_alxq_content = (TextView) convertView
					.findViewById(R.id.tv_one_alxq_content);
			viewHolder.tv_one_zlxq_time = (TextView) convertView
					.findViewById(R.id.tv_one_zlxq_time);
			viewHolder.ll_horizontal = (LinearLayout) convertView
					.findViewById(R.id.ll_horizontal);
			viewHolder.mgv_item_anlixiangqing = (MyGridView) convertView
					.findViewById(R.id.mgv_item_anlixiangqing);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_alxq_time.setText(""
				+ ListData.get(2 * position).get("begin"));
		viewHolder.tv_alxq_doctorkname.setText(""
				+ ListData.get(2 * position).get("doctorkname"));
		ImageUtil.loadImageByURL("" + ListData.get(2 * position).get("doctorimage"),
				viewHolder.img_doctor_icon2, R.drawable.hear_ico,
				R.drawable.hear_ico, 150, 150, context);
		viewHolder.tv_one_zlxq_time.setText(""
				+ ListData.get(position).get("time"));
		// move is the index of the row's first entry: row 2 uses entries 4 and 5.
		int move = 2 * position;

		// The step shown is the 1-based row number, not the entry index.
		viewHolder.tv_alxq_step.setText(String.valueOf(position + 1));
		viewHolder.tv_alxq_content.setText(""
				+ ListData.get(move).get("content"));
		viewHolder.tv_one_zlxq_time.setText(""
				+ ListData.get(move).get("time"));

		// The second half of a row (entry 2p + 1) is filled when that entry exists. Only the last
		// row of an odd-sized list (IsFinish false) has none, and hides ll_horizontal.
		if (!IsFinish && move == ListData.size() - 1) {
			viewHolder.ll_horizontal.setVisibility(View.GONE);
		} else {

			int moveNext = move + 1;
			viewHolder.ll_horizontal.setVisibility(View.VISIBLE);
			viewHolder.tv_one_alxq_content.setText(""
					+ ListData.get(moveNext).get("content"));
			viewHolder.tv_one_zlxq_time.setText(""
					+ ListData.get(moveNext).get("time"));

			// The image value is parsed as the string form of a JSON array of URLs. A parse
			// failure is printed, and no new adapter is set on the nested grid.
			if (ListData.get(moveNext).get("image") != null) {
				try {
					ApplicationContext.LogInfo(
							"ListData.get(moveNext).get().toString()",
							ListData.get(moveNext).get("image").toString());
					// images is final so that the click listener can look up the tapped URL by its
					// cell position.
					final JSONArray images = new JSONArray(ListData
							.get(moveNext).get("image").toString());
					ApplicationContext.LogInfo("image++++++++++",
							images.toString());
					GridviewItemAdapter itemAdapter = new GridviewItemAdapter(
							context, images);
					viewHolder.mgv_item_anlixiangqing.setAdapter(itemAdapter);
					viewHolder.mgv_item_anlixiangqing
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// position here is the tapped cell in the nested grid, which
									// shadows the row position.
									context.startActivity(new Intent(context,
											ActivityShowImage.class).putExtra(
											"url", images.optString(position)));
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		RoundImageView img_doctor_icon2;
		TextView tv_alxq_doctorkname;
		TextView tv_alxq_time;
		TextView tv_one_alxq_content;
		TextView tv_one_zlxq, tv_project;
		TextView tv_alxq_step;
		TextView tv_alxq_content;
		TextView tv_one_zlxq_time;
		LinearLayout ll_horizontal;
		MyGridView mgv_item_anlixiangqing;
	}
}
