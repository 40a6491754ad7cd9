/*
 * Lays out a treatment history in which consecutive list entries form pairs: even indexes are
 * steps and odd indexes are their results, and each pair is one row. Row count is the entry count
 * divided by two, rounded up, so only an odd-length list leaves the last step without a result.
 * For such a row the result area is hidden, and while isUpload is true an upload picture is added
 * that reports the row index through Callback.add when tapped. The result's "image" value is
 * parsed as a JSON array of URLs and each URL gets its own inflated image item.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ZiLiaoBuZhou_Adapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	private Boolean flag;
	/**
	 * Starts true; getView reads it only for a step row that has no result entry.
	 */
	private boolean isUpload = true;

	/**
	 * Kept as a field and reassigned on every getView call, so it only refers to the row being
	 * bound.
	 */
	ZiLiaoBuZhou_Adapter.ViewHolder viewHolder = null;

	public ZiLiaoBuZhou_Adapter(ArrayList<HashMap<String, String>> ListData,
			Context context, ZiLiaoBuZhou_Adapter.Callback callback) {
		this.ListData = ListData;
		this.context = context;
		this.callback = callback;

	}

	// Each row shows a step and its result, so two entries make one row
	@Override
	public int getCount() {
		// Worked example: 5 entries gives 5 % 2 = 1, so 5 / 2 + 1 = 3 rows; 4 entries gives 2
		// rows.
		return ListData == null ? 0 : ListData.size() % 2 == 0 ? ListData
				.size() / 2 : ListData.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only affects rows bound after the call, so the list must be redrawn for visible rows to
	 * change.
	 */
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ZiLiaoBuZhou_Adapter.ViewHolder();
			convertView = inflater
					.inflate(R.layout.list_item_zhiliaobuzhou, null);
			viewHolder.img_liz_doctorimage = (RoundImageView) convertView
					.findViewById(R.id.img_liz_doctorimage);
			viewHolder.ll_image_container = (LinearLayout) convertView
					.findViewById(R.id.ll_image_container);
			viewHolder.ll_result = (LinearLayout) convertView
					.findViewById(R.id.ll_result);
			viewHolder.tv_zlbz_nickname = (TextView) convertView
					.findViewById(R.id.tv_zlbz_nickname);
			viewHolder.tv_step = (TextView) convertView
					.findViewById(R.id.tv_step);
			viewHolder.tv_step_time = (TextView) convertView
					.findViewById(R.id.tv_step_time);
			viewHolder.tv_result_time = (TextView) convertView
					.findViewById(R.id.tv_result_time);
			viewHolder.tv_step_content = (TextView) convertView
					.findViewById(R.id.tv_step_content);
			viewHolder.tv_result_content = (TextView) convertView
					.findViewById(R.id.tv_result_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ZiLiaoBuZhou_Adapter.ViewHolder) convertView
					.getTag();
		}

		// 设置图片
		ImageUtil.loadImageByURL(ListData.get(2 * position).get("doctorimage"),
				viewHolder.img_liz_doctorimage, R.drawable.hear_ico,
				R.drawable.hear_ico, 80, 80, context);
		// Shows the step number counting from 1, taken from the row position rather than from the
		// entry index.
		viewHolder.tv_step.setText(String.valueOf(position + 1));
		viewHolder.tv_zlbz_nickname
				.setText(ListData.get(2 * position).get("doctorkname"));
		// A recycled row may still hold images from another row; clearing first stops them piling
		// up or showing in the wrong row.
		viewHolder.ll_image_container.removeAllViews();
		viewHolder.tv_step_content.setText(ListData.get(2 * position).get(
				"content"));
		viewHolder.tv_step_time
				.setText(ListData.get(2 * position).get("time"));
		// The result entry sits at index 2 * position + 1. With 5 entries, row 2 would use index
		// 5, which is out of range, so it shows no result.
		if (2 * position + 1 < ListData.size()) {
			viewHolder.ll_result.setVisibility(View.VISIBLE);
			viewHolder.tv_result_content.setText(ListData.get(2 * position + 1)
					.get("content"));
			viewHolder.tv_result_time
					.setText(ListData.get(2 * position + 1).get("time"));
			// A missing "image" key skips parsing and leaves the container empty.
			if (ListData.get(2 * position + 1).get("image") != null) {
				JSONArray array;
				try {
					// Bad JSON throws JSONException, which is printed; the result text still
					// shows, with the images only up to the failing point.
					array = new JSONArray(ListData.get(2 * position + 1).get(
							"image"));
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							String url = array.getString(i);
							View view = inflater.inflate(
									R.layout.item_zhiliao_result_image, null);

							ImageView image = (ImageView) view
									.findViewById(R.id.iv_image);
							// Each URL is loaded into its own inflated item, with hear_ico shown
							// if loading fails.
							Picasso.with(context)
									.load(url)
									.error(R.drawable.hear_ico)
									.into(image);
							viewHolder.ll_image_container.addView(view);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			viewHolder.ll_result.setVisibility(View.GONE);
			// Only the last row of an odd-length list reaches this branch, so at most one upload
			// item is shown.
			if (isUpload) {
				View view = inflater.inflate(R.layout.item_zhiliao_result_image,
						null);
				ImageView image = (ImageView) view.findViewById(R.id.iv_image);

				Picasso.with(context)
						.load(R.drawable.upload_result)
						.error(R.drawable.hear_ico)
						.into(image);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							// Passes the row position, not the entry index; the step entry is at 2
							// * position.
							callback.add(position);
						}
					}
				});
				viewHolder.ll_image_container.addView(view);
			}
		}

		return convertView;
	}

	class ViewHolder {
		RoundImageView img_liz_doctorimage;
		LinearLayout ll_image_container;
		LinearLayout ll_result;
		TextView tv_zlbz_nickname;
		TextView tv_step;
		TextView tv_step_time;
		TextView tv_step_content;
		TextView tv_result_time;
		TextView tv_result_content;
	}

	/**
	 * May be null; the click handler checks it before calling.
	 */
	private Callback callback;

	/**
	 * Tells the owner which row's step has no result when the user taps the upload picture.
	 */
	public interface Callback {
		public void add(int position);
	}
}
