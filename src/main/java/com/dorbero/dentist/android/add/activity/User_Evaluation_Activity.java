/*
 * Lists user evaluations page by page and can filter them by star level, while a header shows the
 * overall score. Every load goes through GetPjData, which sends the login-dependent id, the
 * current page and, when set, a type filter to the evaluation endpoint. The reply fills the header
 * views and appends rows to listdata. Pull-down, pull-up and the five filter handlers only adjust
 * page, type and the list before calling GetPjData, so the filter in type stays in effect across
 * later refreshes and paging.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.ZhenSuo_User_Evaluation_Adapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.SetStartMethod;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class User_Evaluation_Activity extends BaseActivity {

    private ImageView iv_head_start;
    private TextView tv_head_fs;
    private View view;
    private PullToRefreshListView evaluation_listview;
    /**
     * Rows shown by the adapter; every value is a string taken with optString, so missing keys
     * become empty strings.
     */
    private ArrayList<HashMap<String, String>> listdata;
    private ZhenSuo_User_Evaluation_Adapter mAdapter;
    /**
     * One-based page sent as a string; reset to 1 by pull-down and by every filter handler.
     */
    private int page = 1;
    /**
     * Star filter; the empty string means no filter and leaves the type parameter out of the
     * request.
     */
    private String type = "";

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_user_evaluation);
        setTitle("用户评价");
        findid();
        listdata = new ArrayList<HashMap<String, String>>();
        mAdapter = new ZhenSuo_User_Evaluation_Adapter(listdata, User_Evaluation_Activity.this);
        evaluation_listview.setAdapter(mAdapter);
        // The adapter is set before this first load, and GetPjData notifies it before sending.
        GetPjData("1");
    }

    private void findid() {
        iv_head_start = getImageView(R.id.iv_head_start);
        tv_head_fs = getTextView(R.id.tv_head_fs);
        evaluation_listview = (PullToRefreshListView) findViewById(R.id.evaluation_listview);
    }

    @Override
    public void regUIEvent() {
        evaluation_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down resets the page and clears rows but keeps type, so a chosen
                        // star filter survives the refresh.
                        page = 1;
                        listdata.clear();
                        GetPjData("2");

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Requests the next page with the same filter; the rows are appended to
                        // the existing ones.
                        page += 1;
                        GetPjData("2");
                    }
                });
    }

    /**
     * One through five map to type "5" down to "1". Each handler clears the rows, restarts at page
     * 1 and reloads with the progress dialog; the View argument is not used.
     */
    public void one_click(View view) {
        listdata.clear();
        page = 1;
        type = "5";
        GetPjData("1");
    }

    /**
     * Same as one_click with type "4".
     */
    public void two_click(View view) {
        listdata.clear();
        page = 1;
        type = "4";
        GetPjData("1");
    }

    public void three_click(View view) {
        listdata.clear();
        page = 1;
        type = "3";
        GetPjData("1");
    }

    public void four_click(View view) {
        listdata.clear();
        page = 1;
        type = "2";
        GetPjData("1");
    }

    /**
     * Same as one_click with type "1".
     */
    public void five_click(View view) {
        listdata.clear();
        page = 1;
        type = "1";
        GetPjData("1");
    }

    private void GetPjData(String flag) {
        mAdapter.notifyDataSetChanged();// 下拉刷新和星级筛选先清空了列表
        HashMap<String, String> params = new HashMap<String, String>();
        // A login value of 2 sends the stored sid as hid; otherwise the same sid is sent as did.
        if (PreferenceUtil.getIntValue(context, "login") == 2) {
            params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        } else {
            params.put("did", PreferenceUtil.getStringValue(context, "sid"));
        }
        params.put("page", page + "");
        // For example, after three_click the request carries type=3; before any filter is chosen,
        // no type key is sent.
        if (!"".equals(type)) {
            params.put("type", type);
        }
        String url = "http://dental-api.example:88/index.php/app/Doctor/evaluation";
        if (flag.equals("1")) {
            showProgressDialog(StrUtil.jiazai, true, "用户评价");
        }
        aq.ajax(url, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        ApplicationContext.LogInfo("平论json--------", String.valueOf(json));
                        dimissProgressDialog();
                        // Both the dialog and the pull indicator are stopped before the reply is
                        // checked, so a null reply still ends the refresh animation.
                        evaluation_listview.onRefreshComplete();
                        if (json != null) {
                            if (json.optString("status").trim().equals("1")) {
                                JSONObject jsonobj = json.optJSONObject("info");
                                // The score string svg is shown as text, and its first character
                                // picks the header star image; for example, "4.5" passes "4" to
                                // SetStartMethod.setmethod.
                                aq.id(tv_head_fs).text(jsonobj.optString("svg"));
                                SetStartMethod.setmethod(iv_head_start, jsonobj.optString("svg").substring(0, 1));
                                // Rows come from info.lists; each becomes a map and is appended,
                                // so paged results add up in listdata.
                                JSONArray jsonarr = jsonobj.optJSONArray("lists");
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    JSONObject jsondata = jsonarr
                                            .optJSONObject(i);
                                    HashMap<String, String> item = new HashMap<String, String>();
                                    item.put("image", jsondata.optString("image"));
                                    item.put("uid", jsondata.optString("uid"));
                                    item.put("hid", jsondata.optString("hid"));
                                    item.put(
                                            "time",
                                            jsondata.optString("time"));
                                    item.put("type", jsondata.optString("type"));
                                    item.put(
                                            "nickname",
                                            jsondata.optString("nickname"));
                                    item.put(
                                            "evaluation",
                                            jsondata.optString("evaluation"));
                                    listdata.add(item);
                                }
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // A non-1 status shows the server's msg text as a toast and leaves
                                // the rows unchanged.
                                showToatWithShort(json.optString("msg"));
                            }
                        }
                    }
                });
    }
}
