/*
 * Manages the clinic's doctor list: it loads pages of doctors into a pull-to-refresh grid and
 * deletes a doctor through a dialog. GetdoctorData posts the stored sid as hid with PAGE and
 * appends the returned rows to listdata. Tapping a cell opens a Doctor_dialog, and the dialog's
 * delete callback calls delectdoctorData. A successful delete dismisses the dialog held in the
 * dialog field and removes the matching rows locally with removeByUid, without reloading.
 * Pull-down restarts at page 1 with an empty list, while pull-up appends the next page.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.YiShengGuanLi_Adapter;
import com.dorbero.dentist.android.add.view.Doctor_dialog;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.photoview.library.delete;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:医生管理
 */
public class YiShengGuanLi_Activity extends BaseActivity {
    private PullToRefreshGridView grid_yisheng;
    private YiShengGuanLi_Adapter mAdapter;
    /**
     * Rows shared with the adapter; each map holds the uid, scope_text, phone, nickname, image and
     * sex strings from the server.
     */
    private ArrayList<HashMap<String, String>> listdata;
    /**
     * One-based page number; reset to 1 by pull-down and raised by one on each pull-up.
     */
    private int PAGE = 1;
    /**
     * Holds the most recently opened dialog so that a successful delete can dismiss it from the
     * network callback.
     */
    private Doctor_dialog dialog;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_yishengguanli);
        setTitle("医生管理");
        findid();
        listdata = new ArrayList<HashMap<String, String>>();
        // Flag "1" shows the blocking progress dialog; the pull handlers pass "2" and rely on the
        // grid's own indicator.
        GetdoctorData("1");
        mAdapter = new YiShengGuanLi_Adapter(listdata, YiShengGuanLi_Activity.this);
        grid_yisheng.setAdapter(mAdapter);
    }

    private void findid() {
        grid_yisheng = (PullToRefreshGridView) findViewById(R.id.grid_yisheng);
    }

    /**
     * Removes rows whose uid equals the given uid and notifies the adapter after each removal;
     * rows with no uid entry are passed over.
     */
    private void removeByUid(String uid) {
        for (int i = 0; i < listdata.size(); i++) {
            if (listdata.get(i).get("uid") == null)
                continue;
            if (listdata.get(i).get("uid").equals(uid)) {
                listdata.remove(i);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void regUIEvent() {
        grid_yisheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid adds no header row, so position indexes listdata directly, unlike list
                // views with a refresh header.
                final String uid = listdata.get(position).get("uid");
                // The dialog gets the tapped uid and "0"; the id string it hands back through
                // ondelete is passed on as the doctor to delete.
                dialog = new Doctor_dialog(YiShengGuanLi_Activity.this, uid, "0", new delete() {
                    @Override
                    public void ondelete(View v, String pos) {
                        delectdoctorData(pos);
                    }
                });
                dialog.show();
            }
        });
        grid_yisheng.setMode(PullToRefreshBase.Mode.BOTH);
        grid_yisheng
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        PAGE = 1;
                        listdata.clear();
                        GetdoctorData("2");
                        // This notify runs right after the list is cleared, so the grid empties
                        // before the new page arrives.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        PAGE += 1;
                        GetdoctorData("2");
                        // At this point the list is still unchanged; the appended rows are drawn
                        // by the notify in the reply callback.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void GetdoctorData(String flag) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "http://dental-api.example:88/index.php/app/doctor/doctor_list";
        // Unlike the other list screens, the sid is always sent as hid here, whatever the login
        // type.
        params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        params.put("page", PAGE + "");
        if (flag.equals("1")) {
            showProgressDialog(StrUtil.jiazai, true, "医生管理");
        }
        Log.e("json--------", "http://dental-api.example:88/index.php/app/doctor/doctor_list" + params.toString());
        aq.ajax(url, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        Log.e("json--------医生", String.valueOf(json));
                        dimissProgressDialog();
                        // Both the dialog and the pull indicator are stopped before the reply is
                        // checked, so a null reply still ends the refresh animation.
                        grid_yisheng.onRefreshComplete();
                        if (json != null) {
                            if (json.optString("status").trim().equals("1")) {
                                JSONObject jsobject = json.optJSONObject("info");
                                // Rows come from info.lists; a status other than "1" changes
                                // nothing and shows no message.
                                JSONArray jsonarr = jsobject.optJSONArray("lists");
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    JSONObject jsondata = jsonarr
                                            .optJSONObject(i);
                                    HashMap<String, String> item = new HashMap<String, String>();
                                    item.put("uid", jsondata.optString("uid"));
                                    item.put("scope_text",
                                            jsondata.optString("scope_text"));
                                    item.put("phone",
                                            jsondata.optString("phone"));
                                    item.put("nickname",
                                            jsondata.optString("nickname"));
                                    item.put("image",
                                            jsondata.optString("image"));
                                    item.put("sex", jsondata.optString("sex"));
                                    listdata.add(item);
                                }
                                mAdapter.notifyDataSetChanged();
                                // An empty lists array leaves the grid as it was and only shows a
                                // short "no data" toast.
                                if (jsonarr.toString().equals("[]")) {
                                    showToatWithShort("没有数据！");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to delete doctor uid from clinic hid, then updates the grid locally instead
     * of reloading it.
     */
    public void delectdoctorData(final String uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "http://dental-api.example:88/index.php/app/doctor/doctor_del";
        params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        params.put("did", uid);
        showProgressDialog("正在删除数据...", true, "医生管理");
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                dimissProgressDialog();
                if (json != null) {
                    try {
                        // Only status "1" dismisses the dialog and removes the row, with the
                        // server's info text shown as a toast; other statuses or a JSON error
                        // leave the dialog open and the grid unchanged.
                        if (json.getString("status").trim().equals("1")) {
                            showToatWithShort(json.getString("info"));
                            dialog.dismiss();
                            removeByUid(uid);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

}
