/*
 * Sets up the medical-store screen: it inflates the layout, sets the title, looks up the
 * pull-to-refresh scroll view and shows the search icon. No events or data loading are set up.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

/**
 * @Description: 医用商城
 */
public class YiYongShangCheng_Activity extends BaseActivity {
    private PullToRefreshScrollView list_pull;
    private ImageView img_serach;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_yiyongshangcheng);
        setTitle("医用商城");
        findid();
        // The search icon is made visible in code rather than left to the layout's own visibility
        // setting.
        img_serach.setVisibility(View.VISIBLE);
    }

    private void findid() {
        list_pull = (PullToRefreshScrollView) findViewById(R.id.list_pull);
        img_serach = getImageView(R.id.img_serach);
    }

    @Override
    public void regUIEvent() {

    }
}
