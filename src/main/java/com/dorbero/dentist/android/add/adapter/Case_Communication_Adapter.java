/*
 * Renders discussion posts from string maps: user name, content, time, "zanusername", a view count
 * followed by "次浏览", and an avatar. It also builds a photo grid from the JSON array string in
 * "image" and a comment list from the JSON string in "lists". Photos are laid out in rows of
 * three, with tile size derived from the screen width. Comments are built as coloured spans by
 * setText, and reply names are split with the row's "split" string. Both containers are emptied
 * before they are refilled, because rows are recycled.
 */
package com.dorbero.dentist.android.add.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Case_Communication_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private LayoutInflater inflater;
	/**
	 * Tile edge is (screen width − 100dp) / 3. For example, a 1080px screen at density 3 gives
	 * (1080 − 300) / 3 = 260px.
	 */
	private int default_image_width = 0;
	private int default_image_width_1 = 0;
	private int width;
	private AQuery aq;

	public Case_Communication_Adapter(Activity activity, ArrayList<HashMap<String, String>> ListData, Context context) {
		this.ListData = ListData;
		this.context = context;
		this.activity = activity;
		inflater = LayoutInflater.from(context);

		width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
		default_image_width = (width - convertDIP2PX(100)) / 3;
		// The single-image tile size is set to the same value as the grid tile.
		default_image_width_1 = (width - convertDIP2PX(100)) / 3;

	}

	@Override
	public int getCount() {
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_bingli_jiaoliu, null);
			viewholder.tv_username_name = (TextView) convertView.findViewById(R.id.tv_username_name);
			viewholder.tv_jl_content = (TextView) convertView.findViewById(R.id.tv_jl_content);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewholder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			viewholder.tv_visited = (TextView) convertView.findViewById(R.id.tv_visited);
			viewholder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			viewholder.ll_pinglun = (LinearLayout) convertView.findViewById(R.id.ll_pinglun);
			viewholder.img_jl_userimg = (RoundImageView) convertView.findViewById(R.id.img_jl_userimg);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_username_name.setText(ListData.get(position).get("username"));
		viewholder.tv_jl_content.setText(ListData.get(position).get("content"));
		viewholder.tv_time.setText(ListData.get(position).get("time"));
		viewholder.tv_zan.setText(ListData.get(position).get("zanusername"));
		viewholder.tv_visited.setText(ListData.get(position).get("views") + "次浏览");
		ApplicationContext.imageLoader.web(ListData.get(position).get("userimg"), viewholder.img_jl_userimg);
		aq = new AQuery(context);
		// 图片展示
		JSONArray photos = null;
		int size = 0;
		// Invalid JSON is logged and leaves size at 0, so the image area is hidden.
		try {
			photos = new JSONArray(ListData.get(position).get("image"));
			size = photos.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (size > 0) {
			viewholder.ll_image.setVisibility(View.VISIBLE);
			loadImages(aq, viewholder.ll_image, size, photos);
		} else {
			viewholder.ll_image.setVisibility(View.GONE);
			// Clearing the area stops a recycled row from showing the previous post's photos.
			viewholder.ll_image.removeAllViews();
		}

		// 评论文字展示
		JSONArray text = null;
		int textsize = 0;
		try {
			text = new JSONArray(ListData.get(position).get("lists"));
			textsize = text.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without comments, the area is hidden and emptied for the same reason.
		if (textsize > 0) {
			viewholder.ll_pinglun.setVisibility(View.VISIBLE);
			loadtext(aq, viewholder.ll_pinglun, textsize, text, ListData.get(position).get("split"));
		} else {
			viewholder.ll_pinglun.setVisibility(View.GONE);
			viewholder.ll_pinglun.removeAllViews();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_username_name;
		TextView tv_jl_content;
		TextView tv_time;
		TextView tv_zan;
		TextView tv_visited;
		LinearLayout ll_pinglun;
		LinearLayout ll_image;
		RoundImageView img_jl_userimg;
	}

	private void loadImages(AQuery aq, LinearLayout linearLayout, int size, JSONArray photos) {
		linearLayout.removeAllViews();
		// Exactly one photo gets a single tile. Any other count is laid out in rows of three.
		if (size != 1) {
			// parent layout
			LinearLayout.LayoutParams rowStyle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// child layout
			LinearLayout.LayoutParams itemStyle = new LinearLayout.LayoutParams(default_image_width,
					default_image_width);

			LinearLayout row = new LinearLayout(context);
			row.setLayoutParams(rowStyle);
			row.setOrientation(LinearLayout.HORIZONTAL);

			// add each images
			for (int i = 0; i < size; i++) {
				View item = inflater.inflate(R.layout.list_layout_syq_image, null);
				item.setLayoutParams(itemStyle);
				item.setTag(R.id.img, i);
				ImageView iv = (ImageView) item.findViewById(R.id.img);
				// Adds 15px of top padding above each photo.
				iv.setPadding(0, 15, 0, 0);
				try {
					ApplicationContext.imageLoader.web(photos.getString(i), iv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				row.addView(item);

				// A new row starts after every third photo, unless that photo is the last one, so
				// no empty row is added. For 7 photos, rows break after indexes 2 and 5, and the
				// final addView adds the row holding index 6.
				if (i % 3 == 2 && i < size - 1) { // next row
					linearLayout.addView(row);
					row = new LinearLayout(context);
					// Every row created here gets the same tag, "row" plus size / 3.
					row.setTag("row" + (size / 3));
					row.setLayoutParams(rowStyle);
					row.setOrientation(LinearLayout.HORIZONTAL);
				}
			}// end for
			linearLayout.addView(row);
		} else {
			LinearLayout.LayoutParams itemStyle = new LinearLayout.LayoutParams(default_image_width_1,
					default_image_width_1);
			View item = inflater.inflate(R.layout.list_layout_syq_image, null);
			item.setLayoutParams(itemStyle);
			ImageView iv = (ImageView) item.findViewById(R.id.img);
			iv.setPadding(0, 15, 0, 0);
			try {
				ApplicationContext.imageLoader.web(photos.getString(0), iv);
			} catch (Exception e) {
				e.printStackTrace();
			}

			linearLayout.addView(item);
		}

	}

	private Activity activity;

	private void loadtext(AQuery aq, LinearLayout linearLayout, int size, JSONArray text, String split) {
		linearLayout.removeAllViews();
		for (int i = 0; i < text.length(); i++) {
			JSONObject textobject = text.optJSONObject(i);
			TextView tv = new TextView(context);
			tv.setTextSize(13);
			tv.setTextColor(Color.parseColor("#808080"));

			// 判断是不是一级评论
			if (textobject.optString("parent_id").equals("0")) {// 一级评论
				setText(tv, textobject.optString("nick"), null, textobject.optString("msg"));

			} else {// 二级评论
				try {
					// 这里是对评论的二级回复分割
					String[] names = textobject.optString("nick").split(split);
					setText(tv, names[0], names[1], textobject.optString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
					// 说明二级回复没成功
					setText(tv, textobject.optString("nick"), null, textobject.optString("msg"));
				}
			}
			linearLayout.addView(tv);
		}
	}

	/**
	 * DIP转换PX
	 * 
	 * @param dip
	 * @return px
	 */
	public int convertDIP2PX(int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero. For example, 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * 设置TextView样式
	 * 
	 * @param textView
	 * @param username
	 * @param toUsername
	 * @param msg
	 */
	public void setText(TextView textView, String username, String toUsername, String msg) {
		// Appends to the existing text instead of replacing it, so each caller passes a new
		// TextView. The username is green over its full length.
		SpannableString s = new SpannableString(username);
		s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), 0, username.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(s);
		// The "回复" part is added only when toUsername is non-null and not blank. For example,
		// ("A", "B", "hi") gives "A回复B:hi", and ("A", null, "hi") gives "A:hi".
		if (toUsername != null && !toUsername.trim().equals("")) {
			textView.append("回复");
			SpannableString s1 = new SpannableString(toUsername);
			s1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green)), 0, toUsername.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(s1);
		}
		textView.append(":");
		textView.append(msg);
	}
}
