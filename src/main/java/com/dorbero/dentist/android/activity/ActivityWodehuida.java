/*
 * Fragment that lists the user's answers, fetched from the server into a pull-to-refresh list.
 * Once the host activity exists, findid binds the list to an adapter over datas, starts the
 * refresh indicator and sends a first request; each pull gesture repeats it. getList posts the
 * stored "sid" as "hid" or "did", depending on the saved "login" value, turns each returned item
 * into a string map in datas, and notifies the adapter. Tapping a row opens a detail screen for
 * that row's id.
 */
package com.dorbero.dentist.android.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.YiwenjiedaAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的回答
 * */

public class ActivityWodehuida extends Fragment {
    private PullToRefreshListView lvList;
    /**
     * Backing list shared with the adapter; getList changes it in place, so the adapter must be
     * notified after each change.
     */
    private ArrayList<HashMap<String, String>> datas = new ArrayList<>();
    private YiwenjiedaAdapter adater;
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; view lookup waits for onActivityCreated because findid
        // searches through getActivity().
        View view = inflater.inflate(R.layout.activity_wodehuida, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findid();

    }

    private void findid() {
        lvList = (PullToRefreshListView) getActivity().findViewById(R.id.lv_list);
        adater = new YiwenjiedaAdapter(getActivity(), datas);
        // The adapter goes on the inner ListView that PullToRefreshListView wraps, not on the
        // wrapper itself.
        lvList.getRefreshableView().setAdapter(adater);

        // Shows the refresh indicator before the first request; onFinish in getList clears it
        // again.
        lvList.setRefreshing();

        getList(true);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up issues the same request with isClear true, so the rows are replaced
                // rather than extended.
                getList(true);
            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast relies on the adapter holding the HashMaps built in getList.
                HashMap<String, String> data = (HashMap<String, String>) lvList.getRefreshableView().getItemAtPosition(position);
                // A saved "login" of 2 sends type "1" to the detail screen; any other value sends
                // "2". This is the same check getList uses to choose the parameter name.
                if (2 == PreferenceUtil.getIntValue(getActivity(), "login")) {
                    Intent intent = new Intent(getActivity(), ActivityYinwenjiadaDetail.class).putExtra("id", data.get("id")).putExtra("type", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityYinwenjiadaDetail.class).putExtra("id", data.get("id")).putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
    }

    private void getList(final boolean isClear) {
        RequestParams params = new RequestParams();
        // The same sid value is sent either way; only the parameter name changes with the login
        // value.
        if (2 == PreferenceUtil.getIntValue(getActivity(), "login")) {
            params.put("hid", PreferenceUtil.getStringValue(getActivity(), "sid"));
        } else {
            params.put("did", PreferenceUtil.getStringValue(getActivity(), "sid"));
        }
        HttpUtil.getClient().post("http://api.dentist.example:88/index.php/app/doctor/my_answer", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("0.0", String.valueOf(response));
                // A null body returns before clearing, so the rows already shown stay.
                if (response == null) {
                    return;
                }
                // Clearing happens before the status check, whatever status the server returns.
                if (isClear) {
                    datas.clear();
                }

                if (response.optInt("status") == 1) {
                    JSONArray array = response.optJSONArray("info");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        HashMap<String, String> data = new HashMap<String, String>();
                        // optString yields "" for an absent key, so every row map holds all eight
                        // keys.
                        data.put("id", json.optString("id"));
                        data.put("uid", json.optString("uid"));
                        data.put("content", json.optString("content"));
                        data.put("time", json.optString("time"));
                        data.put("userimage", json.optString("userimage"));
                        data.put("nickname", json.optString("nickname"));
                        data.put("image", json.optString("image"));
                        data.put("count", json.optString("count"));
                        datas.add(data);
                    }
                    // After a clear, the size counts only this response: three items give a size
                    // of 3 and refresh the list, while zero items show the "no more data" toast.
                    if (datas.size() > 0) {
                        adater.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // For a status other than 1, the server's "info" field is shown as the message
                    // text.
                    Toast.makeText(getActivity(), response.optString("info"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the pull indicator stops in
                // either case.
                lvList.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Failure leaves datas untouched and only shows a generic "request failed, try
                // again later" toast.
                Toast.makeText(getActivity(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }
}
