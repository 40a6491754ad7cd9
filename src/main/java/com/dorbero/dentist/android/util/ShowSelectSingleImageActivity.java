/*
 * Shows one image in a zoomable PhotoView, loaded by Picasso from the path intent extra, and lets
 * the user ask the opening screen to remove it.
 */
package com.dorbero.dentist.android.util;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dorbero.photoview.library.PhotoView;
import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.io.File;

/**
 * 查看单张图片
 * @Title ShowSelectSingleImageActivity.java
 * @Package com.dorbero.dentist.android.util
 */
public class ShowSelectSingleImageActivity extends BaseActivity {

    private PhotoView image;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_show_single_image);
        setTitle("查看图片");
        image = (PhotoView) findViewById(R.id.image_my);
        String path = getIntent().getStringExtra("path");
        ApplicationContext.LogInfo("path1", path);
        // Asset and http paths go to Picasso as URI strings; anything else is treated as a local
        // file. A missing extra leaves path null, and contains then throws.
        if (path.contains("file:///android_asset") || path.contains("http")) {
            ApplicationContext.LogInfo("path", path);
            // centerInside with resize(480, 960) fits the image within that box while keeping its
            // aspect ratio.
            Picasso.with(getApplicationContext()).load(path).resize(480, 960).centerInside().into(image);
        } else {
            Picasso.with(getApplicationContext()).load(new File(path)).resize(480, 960).centerInside()
                    .into(image);
        }

    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public void undateUI(Message msg) {

    }

    /** 从已选图片中删除这张，结果交给打开本页的界面 */
    public void delete(View v) {
        // The caller receives del=true with the same path, so it can tell which selected image to
        // drop.
        setResult(RESULT_OK, new Intent().putExtra("del", true).putExtra("path", getIntent().getStringExtra("path")));
        finish();
    }

    @Override
    public void back(View v) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }
}
