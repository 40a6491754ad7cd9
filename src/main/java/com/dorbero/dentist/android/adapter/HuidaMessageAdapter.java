/*
 * Binds a list of chat-message maps to rows of list_item_message, showing each message in one of
 * two row layouts chosen by its "dir" value. Rows are reused through a ViewHolder kept in the view
 * tag. A time header appears on the first row, and on any later row where
 * DateUtil.isTwoDateDistanceForTime(previous, current, 3) returns true; its text comes from
 * DateUtil.twoDateDistance2 against the current date. The constructor stores the caller's list
 * itself, so changes to that list appear after the ListView refreshes.
 */
package com.dorbero.dentist.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HuidaMessageAdapter extends BaseAdapter {

    public Context context;
    private LayoutInflater inflater;

    /**
     * Rows in display order, each read for "time" (pattern yyyy-MM-dd HH:mm:ss), "dir", "content"
     * and "image".
     */
    private ArrayList<HashMap<String, String>> datas;
    private String fristDate = "";

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public HuidaMessageAdapter(Context context,
                               ArrayList<HashMap<String, String>> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        ViewHolder viewHolder = null;

        HashMap<String, String> map = datas.get(position);

        // Views are inflated and looked up only when no recycled row is given; the holder stored
        // in the tag lets a recycled row skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_message, null);

            viewHolder.llFrom = (RelativeLayout) convertView
                    .findViewById(R.id.ll_from);
            viewHolder.llTo = (RelativeLayout) convertView
                    .findViewById(R.id.ll_to);

            viewHolder.tvDateTime = (TextView) convertView
                    .findViewById(R.id.tv_date_time);
            viewHolder.tvMessageFrom = (TextView) convertView
                    .findViewById(R.id.tv_message_from);
            viewHolder.tvMessageTo = (TextView) convertView
                    .findViewById(R.id.tv_message_to);

            viewHolder.ivIconFrom = (ImageView) convertView
                    .findViewById(R.id.iv_user_icon_from);
            viewHolder.ivIconTo = (ImageView) convertView
                    .findViewById(R.id.iv_user_icon_to);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AQuery aq = new AQuery(convertView);

        // The first row has no earlier message to compare with, so it always shows its time
        // header.
        if (position == 0) {
            viewHolder.tvDateTime.setVisibility(View.VISIBLE);
            aq.id(viewHolder.tvDateTime).text(
                    DateUtil.twoDateDistance2(DateUtil.parseDateWithString(
                            map.get("time"), "yyyy-MM-dd HH:mm:ss"), DateUtil
                            .getCurrentDate()));
        } else {
            // The previous row's time and this row's time are both parsed with the same pattern,
            // which every "time" value must follow.
            Date lastDate = DateUtil.parseDateWithString(
                    datas.get(position - 1).get("time"), "yyyy-MM-dd HH:mm:ss");
            Date currentDate = DateUtil.parseDateWithString(
                    map.get("time"), "yyyy-MM-dd HH:mm:ss");
            if (DateUtil.isTwoDateDistanceForTime(lastDate, currentDate, 3)) {
                viewHolder.tvDateTime.setVisibility(View.VISIBLE);
                aq.id(viewHolder.tvDateTime).text(
                        DateUtil.twoDateDistance2(DateUtil.parseDateWithString(
                                map.get("time"), "yyyy-MM-dd HH:mm:ss"), DateUtil
                                .getCurrentDate()));
            } else {
                // GONE must be set explicitly, because a recycled row may still show the header
                // from the row it last displayed.
                viewHolder.tvDateTime.setVisibility(View.GONE);
            }
        }

        // Every map needs a "dir" entry: "left" selects the llTo layout, and any other value
        // selects the llFrom layout.
        if (map.get("dir").equals("left")) {
            // Both layouts are set on every bind, because a recycled row keeps whatever visibility
            // it had before.
            viewHolder.llTo.setVisibility(View.VISIBLE);
            viewHolder.llFrom.setVisibility(View.GONE);
            aq.id(viewHolder.tvMessageTo).text(map.get("content"));
            ImageUtil.loadImageByURL(map.get("image"), viewHolder.ivIconFrom, R.drawable.yayi_logo, R.drawable.yayi_logo, 80, 80, context);
            ApplicationContext.imageLoader.web(map.get("image"), viewHolder.ivIconTo);
        } else {
            viewHolder.llTo.setVisibility(View.GONE);
            viewHolder.llFrom.setVisibility(View.VISIBLE);
            aq.id(viewHolder.tvMessageFrom).text(map.get("content"));
            ImageUtil.loadImageByURL(map.get("image"), viewHolder.ivIconFrom, R.drawable.yayi_logo, R.drawable.yayi_logo, 80, 80, context);
        }
        return convertView;
    }

    /**
     * Caches the row's views so each bind only sets text, visibility and images.
     */
    class ViewHolder {
        private RelativeLayout llFrom;
        private RelativeLayout llTo;
        private TextView tvDateTime;
        private ImageView ivIconFrom;
        private ImageView ivIconTo;
        private TextView tvMessageFrom;
        private TextView tvMessageTo;
    }
}
