/*
 * Shows a paged list of treatment-completed cases and opens a case's detail screen when a row is
 * tapped. initUI binds the list view and starts the first page load, and regUIEvent wires the row
 * taps and both pull gestures. Every load goes through Getdata, which posts the current PAGE and
 * the login-dependent id to the treat_complete endpoint. The reply's rows are appended to the
 * shared list, and the adapter is told to redraw. Pulling down resets PAGE and empties the list,
 * while pulling up advances PAGE, so later pages accumulate below earlier ones.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.ZhiLiaoWanCheng_Adapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:治疗完成病例
 */
public class Treatment_Activity extends BaseActivity {
    private PullToRefreshListView lv_wc_yuyue;
    /**
     * Backing rows for the adapter, changed in place and followed by notifyDataSetChanged. Each
     * map holds strings for uid, nickname, doctorkname, image, begin, content and id, plus the
     * track_details JSONArray, which may be null.
     */
    private ArrayList<HashMap<String, Object>> list;
    private ZhiLiaoWanCheng_Adapter adapter;
    /**
     * One-based page number sent with every request; reset to 1 by pull-down and raised by one on
     * each pull-up.
     */
    private int PAGE = 1;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_zhiliaowancheng_bingli);
        findid();
        list = new ArrayList<HashMap<String, Object>>();
        // Flag "1" shows the blocking progress dialog for the first load; the pull handlers pass
        // "2" because the list's own refresh indicator is already visible.
        Getdata("1");
        adapter = new ZhiLiaoWanCheng_Adapter(list, Treatment_Activity.this, aq);
        lv_wc_yuyue.setAdapter(adapter);
    }


    private void findid() {
        lv_wc_yuyue = (PullToRefreshListView) this.findViewById(R.id.lv_wc_yuyue);
        aq.id(R.id.tv_title).text("治疗完成病历");
        aq.id(R.id.tv_right).visibility(View.GONE);

    }

    @Override
    public void regUIEvent() {
        lv_wc_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list counts its refresh header as position 0, so tapped
                // position i maps to row i - 1; for example, a tap at position 1 opens the first
                // row.
                String wcid = (String) list.get(i - 1).get("id");
                // The detail screen receives the case id and a flage of "1".
                Intent intent = new Intent(Treatment_Activity.this, AnLiXiangQing_Gv_Item_Activity.class).putExtra("id", wcid).putExtra("flage", "1");
                startActivity(intent);
            }
        });
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        lv_wc_yuyue.setMode(PullToRefreshBase.Mode.BOTH);
        lv_wc_yuyue
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        PAGE = 1;
                        // Clearing and notifying before the request makes the old rows disappear
                        // at once instead of lingering until the reply arrives.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        Getdata("2");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only the page number changes here; the list is not cleared, so the next
                        // page's rows are appended after the current ones.
                        PAGE += 1;
                        Getdata("2");
                    }
                });
    }

    /**
     * Builds the request from the stored login type, sid and PAGE, then parses the JSON reply
     * asynchronously into list; flag only decides whether a progress dialog is shown.
     */
    public void Getdata(String flag) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "http://dental-api.example:88/index.php/app/Doctor/treat_complete";
        // A login value of 2 sends sid as hid; any other value sends the same sid as did.
        if (PreferenceUtil.getIntValue(context, "login") == 2) {
            params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        } else {
            params.put("did", PreferenceUtil.getStringValue(context, "sid"));
        }
        // page is put as an Integer here, so it is sent in the params map as a number rather than
        // a string.
        params.put("page", PAGE);
        if (flag.equals("1")) {
            showProgressDialog(StrUtil.jiazai, true, "治疗完成病历");
        }
        Log.e("json0。0-----", "http://dental-api.example:88/index.php/app/doctor/doctor_list" + params.toString());
        aq.ajax(url, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        Log.e("json--------完成", String.valueOf(json));
                        // The dialog is dismissed and the pull indicator stopped before anything
                        // is checked, so both end even for a null reply or a non-1 status.
                        dimissProgressDialog();
                        lv_wc_yuyue.onRefreshComplete();
                        try {
                            if (json != null) {
                                if (json.getString("status").trim().equals("1")) {
                                    JSONArray jsonarr = json
                                            .getJSONArray("info");
                                    for (int i = 0; i < jsonarr.length(); i++) {
                                        JSONObject jsondata = jsonarr
                                                .getJSONObject(i);
                                        HashMap<String, Object> item = new HashMap<String, Object>();
                                        item.put("uid", jsondata.getString("uid"));
                                        item.put("nickname",
                                                jsondata.getString("nickname"));
                                        item.put("doctorkname",
                                                jsondata.getString("doctorkname"));
                                        item.put("image",
                                                jsondata.getString("image"));
                                        item.put("begin",
                                                jsondata.getString("begin"));
                                        item.put("content",
                                                jsondata.getString("content"));
                                        item.put("id",
                                                jsondata.getString("id"));
                                        // optJSONArray stores null when the key is absent, whereas
                                        // the getString calls above throw for a missing key.
                                        item.put("track_details",
                                                jsondata.optJSONArray("track_details"));
                                        list.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // An empty info array, such as a page past the last one,
                                    // leaves the list unchanged and only shows a short "no data"
                                    // toast.
                                    if (jsonarr.toString().equals("[]")) {
                                        showToatWithShort("没有数据！");
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

}
