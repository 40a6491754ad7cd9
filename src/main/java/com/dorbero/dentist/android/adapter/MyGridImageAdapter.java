/*
 * Feeds a grid of image thumbnails from a list of path strings, loading each through Picasso. Any
 * entry containing "camera_default" is drawn as a fixed add tile. Other entries are loaded from a
 * URL or from a local file. Each real image shows a delete icon, and clicking it passes that row's
 * position to the CallBackPosition given in the constructor. The constructor also reads the
 * display metrics that dipToPx uses.
 */
package com.dorbero.dentist.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;
import com.dorbero.interfac.CallBackPosition;

import java.io.File;
import java.util.ArrayList;

public class MyGridImageAdapter extends BaseAdapter {
    private ArrayList<String> dataList;
    private Context mContext;
    private CallBackPosition callBackPosition;
    private DisplayMetrics dm;

    public MyGridImageAdapter(Context c, ArrayList<String> dataList, CallBackPosition callBackPosition) {
        mContext = c;
        this.dataList = dataList;
        this.callBackPosition = callBackPosition;
        // The context must be an Activity, since it is cast to reach the window manager for the
        // display metrics.
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is created and tagged only on first inflation; recycled rows read it back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_imageview_my, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.image_del = (ImageView) convertView.findViewById(R.id.image_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String path = dataList.get(position);

        // The match is by substring, so any path containing "camera_default" becomes the add tile,
        // shown without a delete icon.
        if (path.contains("camera_default")) {
            viewHolder.image_del.setVisibility(View.GONE);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(mContext)
                    .load(R.drawable.album_add_my)
                    .resize(200, 200)
                    .placeholder(R.drawable.album_add_my)
                    .centerCrop()
                    .error(R.drawable.album_add_my)
                    .into(viewHolder.imageView);
        } else {
            viewHolder.image_del.setVisibility(View.VISIBLE);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //设置从缩放剪裁中心开始
            // Any path containing "http" is loaded as a URL; every other path is treated as a
            // local file.
            if (path.contains("http")) {
                Picasso.with(mContext)
                        .load(path)
                        .resize(150, 150)
                        .placeholder(R.drawable.hear_ico)
                        .centerCrop()
                        .error(R.drawable.hear_ico)
                        .into(viewHolder.imageView);
            } else {
                Picasso.with(mContext)
                        .load(new File(path))
                        .resize(150, 150)
                        .placeholder(R.drawable.hear_ico)
                        .centerCrop()
                        .error(R.drawable.hear_ico)
                        .into(viewHolder.imageView);
            }
        }
        // The listener is set again on each bind, so a recycled row reports the position it shows
        // now, not the one it was created for.
        viewHolder.image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackPosition.callback(position);
            }
        });

        return convertView;
    }

    public int dipToPx(int dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 10 dip gives
        // 15.5 and becomes 15; at density 2.75, 10 dip gives 28.0 and becomes 28.
        return (int) (dip * dm.density + 0.5f);
    }

    private class ViewHolder {
        public ImageView imageView;
        public ImageView image_del;
    }

}
