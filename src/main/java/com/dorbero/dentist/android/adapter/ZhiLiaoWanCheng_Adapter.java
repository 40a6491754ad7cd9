/*
 * Binds treatment-record maps to rows showing the doctor, start time, nickname, content and
 * avatar. Each row also builds a step/result detail from the row's "track_details" JSONArray.
 * Array entries are read in pairs: even indices are numbered steps and odd indices are their
 * results. The pairs are written as HTML and rendered with Html.fromHtml. The AQuery passed to the
 * constructor is only stored, and the array field is overwritten on every bind.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.gdswww.library.util.ImageLoader;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ZhiLiaoWanCheng_Adapter extends BaseAdapter {
    /**
     * Each map must hold "doctorkname", "begin", "nickname", "content", "image" (a String) and
     * "track_details" (a JSONArray).
     */
    private ArrayList<HashMap<String, Object>> datas;
    private Context context;
    private AQuery aq;
    private JSONArray array;

    public ZhiLiaoWanCheng_Adapter(ArrayList<HashMap<String, Object>> datas, Context context, AQuery aq) {
        super();
        this.datas = datas;
        this.aq = aq;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater; // 渲染工具
        ViewHolder holder;
        // The inflater is obtained on each call but used only when a new row must be inflated.
        layoutInflater = LayoutInflater.from(context);
        if (convertView == null) { // View不存在时，渲染一个VIew
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_zhiliaowancheng_bingli, null);
            holder.img_liz_image = (RoundImageView) convertView.findViewById(R.id.img_liz_image);
            holder.tv_doctorkname = (TextView) convertView.findViewById(R.id.tv_doctorkname);
            holder.tv_time_content = (TextView) convertView.findViewById(R.id.tv_time_content);
            holder.tv_liz_begin = (TextView) convertView.findViewById(R.id.tv_liz_begin);
            holder.tv_liz_nickname = (TextView) convertView.findViewById(R.id.tv_liz_nickname);
            holder.tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);
            holder.tv_liz_content = (TextView) convertView.findViewById(R.id.tv_liz_content);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        } else { // 存在，直接启用
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_doctorkname.setText("主治 : " + datas.get(position).get("doctorkname"));
        holder.tv_time_content.setText("开始治疗: " + datas.get(position).get("begin"));
        // The values for "nickname", "begin" and "content" are converted with toString, so these
        // entries must be non-null.
        holder.tv_liz_nickname.setText(datas.get(position).get("nickname").toString());
        holder.tv_liz_begin.setText(datas.get(position).get("begin").toString());
        holder.tv_liz_content.setText(datas.get(position).get("content").toString());
        ImageLoader.getInstance(context).loadImageByURL((String) datas.get(position).get("image"), holder.img_liz_image, 80, 80);
        // The field is reused for every row, so after a bind it holds the most recently bound
        // row's array.
        array = (JSONArray) datas.get(position).get("track_details");
        Log.e("array", array + "");
        if (array.length() != 0) { // 当步骤预案不为空的时候...
            holder.tv_finish.setVisibility(View.VISIBLE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            int c;
            // c is the number of step/result pairs, rounded up: a length of 4 gives 2, and a
            // length of 5 gives 3, so the last step has no result.
            if (array.length() % 2 == 0) {
                c = array.length() / 2;
            } else {
                c = (array.length() / 2) + 1;
            }
            StringBuffer detail = new StringBuffer("");
            for (int j = 0; j < c; j++) {
                // Tracing a length of 3: when j is 0, step 1 comes from index 0 and result 1 from
                // index 1, and because 1 < 2 a break follows; when j is 1, step 2 comes from index
                // 2, and since 3 is not below 3 no result is added.
                detail.append(setHtml("步骤" + String.valueOf(j + 1), array.optJSONObject(j * 2).optString("content")));
                if (((j * 2) + 1) < array.length()) {
                    detail.append(setHtml("结果" + String.valueOf(j + 1), array.optJSONObject((j * 2) + 1).optString("content")));
                    // The extra break separates pairs only, so none is added after the final
                    // result.
                    if (((j * 2) + 1) < array.length() - 1) {
                        detail.append("<br/>");
                    }
                }
            }
            holder.tvDetail.setText(Html.fromHtml(detail.toString()));
        } else {
            // With an empty array the detail text is hidden and the loop is skipped.
            holder.tvDetail.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds one HTML line: the step label in orange brackets, then the detail, then a break,
     * joined through StrUtil.appendString in that order.
     */
    public String setHtml(String step, String detail) {
        return StrUtil.appendString(new String[]{"<font color=\"#FFA500\">[", step, "]</font>", detail, "<br/>"});
    }

    /**
     * Caches the row's views; the two LinearLayout fields are never looked up in getView.
     */
    class ViewHolder {
        RoundImageView img_liz_image;
        TextView tv_doctorkname;
        TextView tv_liz_nickname;
        TextView tv_finish;
        TextView tv_liz_content;
        TextView tv_time_content;
        TextView tv_liz_begin;
        TextView tvDetail;
        LinearLayout line_buzhou;
        LinearLayout line_fubuzhou;
    }
}
