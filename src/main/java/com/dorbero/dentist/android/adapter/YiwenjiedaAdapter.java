/*
 * Binds a list of answered-question maps to rows showing a nickname, a relative time, the content,
 * an image count and the user's avatar. Rows reuse a ViewHolder from the view tag, and each row's
 * image grid is disabled when the row is inflated. The "time" value is parsed with the pattern
 * yyyy-MM-dd HH:mm and shown as its distance from the current date; if parsing fails, the raw
 * string is shown instead.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.util.DateUtil;
import com.dorbero.dentist.android.view.CircleImageView;
import com.dorbero.dentist.android.view.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class YiwenjiedaAdapter extends BaseAdapter {

    public Context context;
    private LayoutInflater inflater;
    /**
     * Row maps read for "nickname", "count", "time", "content" and "userimage"; a null list is
     * treated as empty.
     */
    ArrayList<HashMap<String, String>> datas;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public YiwenjiedaAdapter(Context context,
                             ArrayList<HashMap<String, String>> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a failure.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_yiwenjieda, null);
            viewHolder.ivUserhead = (CircleImageView) convertView
                    .findViewById(R.id.iv_user_head);
            viewHolder.tvNickname = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.tv_imgcount = (TextView) convertView
                    .findViewById(R.id.tv_imgcount);
            viewHolder.llImages = (LinearLayout) convertView
                    .findViewById(R.id.ll_images);
            viewHolder.gvImages = (MyGridView) convertView.findViewById(R.id.gv_images);

            // These flags are set once at inflation, and recycled rows keep them because the
            // binding below never changes them.
            viewHolder.gvImages.setPressed(false);
            viewHolder.gvImages.setClickable(false);
            viewHolder.gvImages.setEnabled(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> data = datas.get(position);

        viewHolder.tvNickname.setText(data.get("nickname"));
        // The "count" string is shown as it is, followed by the label suffix.
        viewHolder.tv_imgcount.setText(data.get("count") + "张图片");

        // The raw string is the fallback: if sdf.parse throws, the catch leaves addtime unchanged
        // and the original text is displayed.
        String addtime = data.get("time");
        try {
            addtime = DateUtil.twoDateDistance2(sdf.parse(data.get("time")),
                    DateUtil.getCurrentDate());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        viewHolder.tvTime.setText(addtime);
        viewHolder.tvContent.setText(data.get("content"));

        AQuery aq = new AQuery(convertView);
        // The avatar is loaded at 100 by 100, with the logo drawable passed for both drawable
        // arguments.
        ImageUtil.loadImageByURL(data.get("userimage"), viewHolder.ivUserhead, R.drawable.yayi_logo, R.drawable.yayi_logo, 100, 100, context);

        int count = 0;
        // A non-numeric count is caught, and count then stays 0.
        try {
            count = Integer.parseInt(data.get("count")); // 获取图片数量
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's views, including the grid and layout that are looked up at inflation.
     */
    class ViewHolder {
        CircleImageView ivUserhead;
        TextView tvNickname, tvTime, tvContent, tv_imgcount;
        LinearLayout llImages;
        MyGridView gvImages;
    }
}
