/*
 * Menu screen whose handlers each take the clicked View and open another screen. Some of them
 * attach extras that the target screen reads.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;

public class ActivityWdzs extends BaseActivity {

    public static final int TYPE_DOCTOR = 1;
    public static final int TYPE_HOSPITAL = 2;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {

        setContentView(R.layout.activity_wdzs);

    }

    @Override
    public void regUIEvent() {

    }

    public void zsxc(View v) {
        // The value saved under the "sid" preference is passed on as the "id" extra of the album
        // list.
        startActivity(getIntent(ActivityZSXCList.class).putExtra("id", PreferenceUtil.getStringValue(context, "sid")));
    }

    /*
     *
     * 牙医名录
     * */
    public void Doctors(View v) {
        // Only this handler registers the current screen with ApplicationContext before opening
        // the next one.
        ApplicationContext.addActivity(this);
        startActivity(ActivityDoctors.class);
    }
    /*
     *
     * 跳到完成列表
     * */
    public void Wancheng(View v) {
        // Unlike the other handlers, this one passes an int "type" extra of 2 to the completed
        // list screen.
        startActivity(getIntent(ActivityZhiliaowancheng.class).putExtra("type", 2));
    }
    /*
     *
     * 跳到评价列表
     * */
    public void Pingjia(View v) {
        startActivity(ActivityPingjia.class);
    }

    /*
     *
     * 跳到发布问诊
     * */
    public void Fa(View v) {
        startActivity(ActivityFabu.class);
    }
    /*
     *
     * 跳到问诊活动
     * */
    public void ActivityList(View v) {
        startActivity(ActivityHuodongList.class);
    }
}
