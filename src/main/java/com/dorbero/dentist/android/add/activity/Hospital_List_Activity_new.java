/*
 * Shows a searchable hospital picker. It requests hospitals from the server and turns each record
 * into a "hospitalname-hid" string. Those strings become SortModel items keyed by the first pinyin
 * letter, which are sorted by that letter and bound to the list with a letter sidebar. Pull-down
 * reloads page 1, pull-up requests the next page, and each edit of the search box sends a keyword
 * query instead. Every successful response clears the shared areas list and replaces the adapter,
 * so the screen reflects only the latest response. Tapping a row ends the activity with result
 * code 100 and the row's combined string in the "id" extra.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.ContactAdapter_new;
import com.dorbero.dentist.android.util.CharacterParser;
import com.dorbero.dentist.android.util.SortModel;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyListView;
import com.dorbero.dentist.android.view.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hospital_List_Activity_new extends BaseActivity {

    /**
     * Search box; each text change sends a keyword request through yiyuandata(String).
     */
    private EditText mEtv_Query;
    private ImageButton mClearSearch;
    private CharacterParser mCharacterParser;
    /**
     * Sorted items currently bound to the list; each successful response replaces the whole list.
     */
    private List<SortModel> mSourceDateList;
    private ContactAdapter_new mAdapter;
    /**
     * Raw "hospitalname-hid" strings from the last successful response; cleared before every
     * refill and also on pull-down.
     */
    private ArrayList<String> areas = new ArrayList<String>();
    private PullToRefreshScrollView list_scroll;
    private MyListView mListView;
    private Sidebar mSidebar;
    /**
     * Page number sent with the paged request; starts at 1, is reset to 1 on pull-down and goes up
     * by one on each pull-up.
     */
    private int PAGE = 1;
    private ArrayList<HashMap<String, String>> marketsList;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // The layout must be set before init() looks up its views. init() must run before the
        // first request, because the callback writes to list_scroll and mListView.
        setContentView(R.layout.activity_hospital_list_new);
        setTitle("医院列表");
        init();
        marketsList = new ArrayList<HashMap<String, String>>();
        yiyuandata();
    }

    @Override
    public void regUIEvent() {
        // Relies on init() having already assigned mClearSearch, mListView and list_scroll.
        // Clearing the text also fires afterTextChanged, which sends a keyword request with an
        // empty key.
        mClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtv_Query.getText().clear();
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/*
				 * 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				 */
                SortModel data = (SortModel) parent.getItemAtPosition(position);
                if (data != null) {

                    // Reuses the launching intent as the result, so its original extras travel
                    // back along with "id". The value is the full "hospitalname-hid" string, not
                    // the hid alone.
                    Intent intent = getIntent();
                    intent.putExtra("id", data.getName());
                    setResult(100, intent);
                    finish();
                }
            }
        });
        // BOTH turns on both the pull-down and the pull-up gesture for the scroll view.
        list_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        list_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                PAGE = 1;
                areas.clear();
                yiyuandata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only PAGE changes here; the callback still clears areas before adding, so page 2
                // replaces page 1 rather than being appended to it.
                PAGE = PAGE + 1;
                yiyuandata();

            }
        });

    }


    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(ArrayList<String> date) {
        // Builds one SortModel per string in input order; the caller sorts afterwards. For
        // "北京口腔医院-12" the pinyin begins with "b", which gives the sort letter "B".
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i));
            //汉字转换成拼音
            String pinyin = mCharacterParser.getSelling(date.get(i));
            // Takes the first character of the pinyin and uppercases it. Anything that is not A–Z
            // after that, such as a leading digit, is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    public void init() {
        mListView = (MyListView) findViewById(R.id.list);

        mSidebar = (Sidebar) findViewById(R.id.sidebar);
        // Links the sidebar to the list so that picking a letter can move the list to it.
        mSidebar.setListView(mListView);

        mCharacterParser = CharacterParser.getInstance();

        mEtv_Query = getEditText(R.id.query);
        mEtv_Query.setHint(R.string.search);

        mClearSearch = getImageButton(R.id.search_clear);

        list_scroll = (PullToRefreshScrollView) findViewById(R.id.list_scroll);
        // Starts the scroll view at its top.
        list_scroll.getRefreshableView().smoothScrollTo(0, 0);

        mEtv_Query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends one request per edit, with no page parameter. Each response that arrives
                // rebuilds the list, so the last response handled decides what is shown.
                yiyuandata(s.toString().toString());
            }
        });
    }

    /**
     * Separator placed between hospitalname and hid when each entry is built.
     */
    String split = "-";

    public void yiyuandata() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The page goes out as a decimal string, e.g. "2" after one pull-up.
        params.put("page", PAGE + "");
        String url = "http://dental-api.example:88/index.php/app/user/hospital_s";
        Log.e("0.0", url + params);
        showProgressDialog(StrUtil.jiazai, true, "医院列表");
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                dimissProgressDialog();
                try {
                    // Ends the pull animation for every response before any parsing can throw.
                    list_scroll.onRefreshComplete();
                    if (json != null) {
                        // A null response, a status other than "1" or any JSON exception leaves
                        // the current list untouched; the empty catch swallows parse errors.
                        if (json.getString("status").trim().equals("1")) {
                            if (areas != null) {
                                areas.clear();
                            }
                            JSONArray array = json.optJSONArray("info");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // optString yields an empty string for a missing key, so an entry
                                // without a hid becomes "name-".
                                areas.add(object.optString("hospitalname") + split + object.optString("hid"));

                            }
                            mSourceDateList = filledData(areas);
                            // Compares only the sort letter. "#" (0x23) sorts ahead of "A" (0x41),
                            // and Collections.sort is stable, so hospitals sharing a letter keep
                            // the server's order.
                            Collections.sort(mSourceDateList,
                                    new Comparator<SortModel>() {
                                        public int compare(SortModel o1,
                                                           SortModel o2) {
                                            return o1.getSortLetters()
                                                    .compareTo(o2.getSortLetters());
                                        }

                                    });
                            // A new adapter is created for each response rather than updating the
                            // old one.
                            mAdapter = new ContactAdapter_new(Hospital_List_Activity_new.this, R.layout.list_item,
                                    mSourceDateList);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Keyword variant: sends only "key", opens no progress dialog and does not complete the pull
     * refresh. Otherwise it parses and binds the same way as the paged request.
     */
    public void yiyuandata(String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        Log.e("0.0", params + "");
        aq.ajax("http://dental-api.example:88/index.php/app//user/hospital_s", params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        dimissProgressDialog();
                        try {
                            if (json != null) {
                                if (json.getString("status").trim().equals("1")) {
                                    JSONArray array = json.optJSONArray("info");
                                    if (areas != null) {
                                        areas.clear();
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.optJSONObject(i);
                                        areas.add(object.optString("hospitalname") + split + object.optString("hid"));
                                    }

                                    mSourceDateList = filledData(areas);
                                    Collections.sort(mSourceDateList,
                                            new Comparator<SortModel>() {
                                                public int compare(SortModel o1,
                                                                   SortModel o2) {
                                                    return o1.getSortLetters()
                                                            .compareTo(o2.getSortLetters());
                                                }

                                            });

                                    mAdapter = new ContactAdapter_new(Hospital_List_Activity_new.this, R.layout.list_item,
                                            mSourceDateList);
                                    mListView.setAdapter(mAdapter);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

}
