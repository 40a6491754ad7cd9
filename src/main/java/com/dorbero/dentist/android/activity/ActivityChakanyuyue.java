/*
 * Shows a paged, pull-to-refresh list of records fetched from the server and opens a detail screen
 * for a tapped row. The launching intent's type extra picks one of two endpoints and the matching
 * id parameter, and the same type is passed on to the detail screen. Pull-to-refresh resets the
 * page counter and replaces the list, while load-more appends the next page. The list held in
 * datas is shared with the adapter, and the page field counts the next page to request.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.ChakanyuyueAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChakanyuyue extends BaseActivity {

    /**
     * Values for the intent's type extra; a missing extra is treated as TYPE_DOCTOR.
     */
    public static final int TYPE_DOCTOR = 1;
    public static final int TYPE_HOSPITAL = 2;

    private MyPullToRefreshListView lvList;

    /**
     * The adapter keeps this same list, so it is changed in place and never reassigned.
     */
    private ArrayList<HashMap<String, String>> datas = new ArrayList<>();
    private ChakanyuyueAdapter adater;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_chakanyuyue);

        lvList = (MyPullToRefreshListView) findViewById(R.id.lv_list);
        adater = new ChakanyuyueAdapter(getApplicationContext(), datas);
        lvList.setAdapter(adater);
        // The first load runs with page still at its initial value of 1 and clears any existing
        // rows.
        lvList.setRefreshing();
        getList(true);
    }

    @Override
    public void regUIEvent() {
        lvList.setListener(new MyPullToRefreshListView.onRefresh() {
            @Override
            public void refresh() {
                // page is reset before getList because getList sends the current value and then
                // advances it.
                page = 1;
                getList(true);
            }

            @Override
            public void loadMore() {
                // No reset here: page was already advanced by the previous request, so after the
                // first load this sends page 2.
                getList(false);
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every item the list returns is one of the maps built in
                // getList.
                HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                Intent it = new Intent(ActivityChakanyuyue.this, ActivityYuyuexiangxi.class);
                it.putExtra("", map.get(""));
                // The type is forwarded so the detail screen knows which kind of record it shows.
                it.putExtra("type", getIntent().getIntExtra("type", TYPE_DOCTOR));
                startActivity(it);
            }
        });
    }

    /**
     * Advanced on every request, even a failed one: initial load sends 1 and leaves 2, load-more
     * sends 2 and leaves 3, and refresh sets it back to 1.
     */
    int page = 1;

    private void getList(final boolean isClear) {
        RequestParams params = new RequestParams();
        String url;
        // Any type other than TYPE_DOCTOR, including TYPE_HOSPITAL, takes the second endpoint and
        // parameter key.
        if (getIntent().getIntExtra("type", TYPE_DOCTOR) == TYPE_DOCTOR) {
            url = "/doctor/d_reserve";
            params.put("did", PreferenceUtil.getStringValue(context, ""));
        } else {
            url = "/doctor/h_reserve";
            params.put("", PreferenceUtil.getStringValue(context, ""));
        }

        // The post-increment sends the current page and advances the counter before the response
        // arrives.
        params.put("page", Integer.valueOf(page++));
        HttpUtil.getClient().post("" + url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // On a refresh the list is cleared as soon as any non-null response arrives,
                    // before its status is checked.
                    if (isClear) {
                        datas.clear();
                    }
                    try {
                        Log.e("response", response.toString());
                        // With status 1, info is an array of rows; otherwise info is read as a
                        // message string.
                        if (response.getInt("status") == 1) {
                            JSONArray array = response.getJSONArray("info");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                HashMap<String, String> data = new HashMap<>();
                                // Each getString throws JSONException when its key is absent,
                                // which ends parsing at that row.
                                data.put("", json.getString(""));
                                data.put("", json.getString(""));
                                data.put("", json.getString(""));
                                data.put("", json.getString(""));
                                data.put("nickname", json.getString("nickname"));
                                data.put("uid", json.getString("uid"));
                                data.put("phone", json.getString("phone"));
                                data.put("", json.getString(""));
                                data.put("re_did", json.getString("re_did"));
                                data.put("r_time", json.getString("r_time"));
                                data.put("r_name", json.getString("r_name"));
                                data.put("image", json.getString("image"));
                                datas.add(data);
                            }
                            // The adapter is notified once, after all rows of the page have been
                            // added.
                            adater.notifyDataSetChanged();
                        } else {
                            showToatWithShort(response.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dimissProgressDialog();
                        lvList.onRefreshComplete();
                    }
                }
            }

            // Runs after either outcome, so the refresh spinner never stays active.
            @Override
            public void onFinish() {
                super.onFinish();
                dimissProgressDialog();
                lvList.onRefreshComplete();
            }

            // A failed request still used up its page number, so the next load-more asks for the
            // following page.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showToatWithShort("");
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("", true, "");
            }
        });
    }

}
