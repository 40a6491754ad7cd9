/*
 * Binds a list of case records, each a map of Object values, into rows of
 * list_item_zhiliaozhong_bingli, reusing child views through a ViewHolder kept in the view tag.
 * The begin time, name, doctor name and image URL are shown through toString, and a button reports
 * the row position to CallBackPosition. The "track_details" JSONArray is turned into HTML text
 * that pairs entries as step and result, using setHtml for each labelled line and Html.fromHtml to
 * render it.
 */
package com.dorbero.dentist.android.add.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.interfac.CallBackPosition;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ZiLiaoZhong_Adapter extends BaseAdapter {

	/**
	 * Every map needs non-null begin, nickname, doctorkname and image values, since toString on a
	 * missing key throws NullPointerException, plus a JSONArray under track_details.
	 */
	private ArrayList<HashMap<String, Object>> ListData;
	private Context context;
	private CallBackPosition backPosition;

	private Boolean flag;
	private AQuery aq;

	/**
	 * Reassigned on every bind, so it only holds the array of the row bound most recently.
	 */
	private JSONArray array;

	ZiLiaoZhong_Adapter.ViewHolder viewHolder = null;

	public ZiLiaoZhong_Adapter(AQuery aq,
			ArrayList<HashMap<String, Object>> ListData, Context context,
			CallBackPosition backPosition) {
		this.ListData = ListData;
		this.context = context;
		this.backPosition = backPosition;
		this.aq = aq;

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

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			viewHolder = new ZiLiaoZhong_Adapter.ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_zhiliaozhong_bingli, null);
			viewHolder.tv_zzz_begin = (TextView) convertView
					.findViewById(R.id.tv_zzz_begin);
			viewHolder.tv_zzz_nickname = (TextView) convertView
					.findViewById(R.id.tv_zzz_nickname);
			viewHolder.tv_zzz_doctorkname = (TextView) convertView
					.findViewById(R.id.tv_zzz_doctorkname);
			viewHolder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			viewHolder.img_zzz_imeage = (RoundImageView) convertView
					.findViewById(R.id.img_zzz_image);
			viewHolder.bt_zlz_ws = (Button) convertView
					.findViewById(R.id.bt_zlz_ws);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ZiLiaoZhong_Adapter.ViewHolder) convertView.getTag();
		}
		// 开始时间
		viewHolder.tv_zzz_begin.setText(ListData.get(position).get("begin")
				.toString());
		// 病情名称
		viewHolder.tv_zzz_nickname.setText(ListData.get(position)
				.get("nickname").toString());
		// 医生名称
		viewHolder.tv_zzz_doctorkname.setText(ListData.get(position)
				.get("doctorkname").toString());
		// 头像
		ImageUtil.loadImageByURL(ListData.get(position).get("image")
				.toString(), viewHolder.img_zzz_imeage, R.drawable.hear_ico,
				R.drawable.hear_ico, 100, 100, context);

		// Set again on every bind so a recycled button reports the position of the row it now
		// shows.
		viewHolder.bt_zlz_ws.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backPosition.callback(position);
			}
		});
		// 设置治疗步骤
		array = (JSONArray) ListData.get(position).get("track_details");

		if (array.length() != 0) {
			viewHolder.tv_detail.setVisibility(View.VISIBLE);
			int i;
			int compound;
			// Rounds up so an unpaired last step still gets a group: a length of 3 gives 2 groups.
			if (array.length() % 2 == 0) {
				compound = array.length() / 2;
			} else {
				compound = array.length() / 2 + 1;
			}
			StringBuffer buffer = new StringBuffer("");
			// For a length of 3 this produces step 1, result 1, a blank line, then step 2 with no
			// result, since index 3 is out of range.
			for (i = 0; i < compound; i++) {
				buffer.append(setHtml("步骤" + (i + 1), array.optJSONObject(2 * i)
						.optString("content")));
				if (2 * i + 1 < array.length()) {
					buffer.append(setHtml("结果" + (i + 1),
							array.optJSONObject(2 * i + 1).optString("content")));
					buffer.append("<br/>");
				}
			}
			// Renders the font colour tags and line breaks built by setHtml into styled text.
			viewHolder.tv_detail.setText(Html.fromHtml(buffer.toString()));
		} else {
			viewHolder.tv_detail.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		// 就诊开始时间
		TextView tv_zzz_begin;
		// 病历名称
		TextView tv_zzz_nickname;
		// 医生名字
		TextView tv_zzz_doctorkname;
		// 头像
		RoundImageView img_zzz_imeage;
		Button bt_zlz_ws;
		// 详细内容
		TextView tv_detail;

	}

	/**
	 * Returns a coloured, bracketed label, then the detail, then a line break, by passing the five
	 * pieces in order to StrUtil.appendString.
	 */
	public String setHtml(String step, String detail) {
		return StrUtil.appendString(new String[] {
				"<font color=\"#FFA500\">[",
				step,
				"]</font>",
				detail,
				"<br/>" });
	}

}
