/*
 * Builds the literature search screen by inflating one text_sousuo TextView per entry of the fixed
 * mVals array. Each view is added in array order to a FlowLayout, which places the labels as tags.
 * No events are registered and no data is loaded.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.SouSuo_Adapter;
import com.dorbero.dentist.android.add.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:文献查找
 */
public class WenXianChaZhao_Activity extends BaseActivity {
    private FlowLayout layout;
    private String[] mVals = new String[]
            {
                    "丢雷楼某", "你好", "android", "波多野结衣"
            };
    private TextView tv, tv_content;
    private GridView gridview_sousuo;
    private ArrayList<HashMap<String, String>> list;
    private SouSuo_Adapter adapter;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_wenxianchazhao);
        setTitle("文献查找");
        findid();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflating with the FlowLayout as parent but attachToRoot false applies its layout
        // params; addView then appends the view. The field tv ends up holding the last label.
        for (int i = 0; i < mVals.length; i++) {
            tv = (TextView) mInflater.inflate(R.layout.text_sousuo, layout, false);
            tv.setText(mVals[i]);
            layout.addView(tv);
        }

    }

    private void findid() {
        layout = (FlowLayout) this.findViewById(R.id.layout);
    }

    @Override
    public void regUIEvent() {

    }

}
