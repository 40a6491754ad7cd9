/*
 * Form for posting a job. It collects a title, company, salary range and description as text, an
 * education level and an experience range from two popup lists, an address from a location lookup,
 * and a logo image picked in a photo-selection screen. dataList holds the picked image paths, with
 * "camera_default" as a placeholder entry; onActivityResult replaces or trims it, and onResume
 * shows its last entry in the logo view. Submitting checks five text fields in order, turns
 * dataList into request parameters under "logo", and fabu adds the form fields and posts them. A
 * successful post closes the screen.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.squareup.picasso.Picasso;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.TVNXAdapter;
import com.dorbero.dentist.android.add.adapter.TvJibenAdapter;
import com.dorbero.dentist.android.util.BaiduLocation;
import com.dorbero.dentist.android.util.PicdoRun;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Activity_Rencai_FaBu extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_location, buttom_layout_fabu, layout_logo;
    private TextView tv_address, tv_nianxian, tv_jiben, tv_title, tv_cxlocation;
    private EditText et_titles, et_firm, et_paid_start, et_paid_end, et_described;
    private RelativeLayout rl_nianxian, rl_jiben;
    private TvJibenAdapter adapter;
    /**
     * popu holds the education list and nxpopu holds the experience list; both are built in
     * initUI.
     */
    private PopupWindow popu, nxpopu;
    private ListView lv_jiben, nx_jiben;

    /**
     * Overwritten by each popup builder, so after initUI it refers to the experience popup's
     * content.
     */
    private View contentView;
    private TVNXAdapter nxadapter;
    private ImageView img_logo;

    private static final int GET_PHOTO_CODE = 100;
    /**
     * This is the most photos the picker may return, sent as "maxSel". The delete branch also uses
     * it to decide when to put the placeholder back.
     */
    private int MAX = 1;
    /**
     * Holds the selected image paths and is passed as-is to both the picker and PicdoRun.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * Set in onResume to the last dataList entry and loaded into img_logo.
     */
    private String targetPath;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_rencai_fabu);
        findid();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("发布信息");
        PreferenceUtil.getStringValue(this, "sid");
        // The placeholder gives dataList one entry before any photo has been picked.
        dataList.add("camera_default");
        // The popups must be built before the adapters are attached, because these calls are what
        // assign lv_jiben and nx_jiben.
        showPopupWindow();
        shownxPopupWindow();
        adapter = new TvJibenAdapter(this);
        nxadapter = new TVNXAdapter(this);
        lv_jiben.setAdapter(adapter);
        nx_jiben.setAdapter(nxadapter);

    }

    // 拍照
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result replaces the whole list with the returned "dataList" extra. A null extra
        // leaves the current list as it is.
        if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
            if (tDataList != null) {
                dataList.clear();
                dataList.addAll(tDataList);


            }
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // When the result carries "del", this removes the first entry equal to "path" and
            // drops the placeholder. It then adds a single placeholder back at the end if the list
            // is below MAX. For example, with MAX 1, deleting "/a.jpg" from ["/a.jpg"] leaves [],
            // and since 0 < 1 the list becomes ["camera_default"].
            boolean del = data.getBooleanExtra("del", false);
            if (del) {
                dataList.remove(data.getStringExtra("path"));
                if (dataList.contains("camera_default")) dataList.remove("camera_default");
                if (dataList.size() < MAX) dataList.add("camera_default");


            }
        }
    }

    private void findid() {
        layout_location = getLinearLayout(R.id.layout_location);
        buttom_layout_fabu = getLinearLayout(R.id.buttom_layout_fabu);
        layout_logo = getLinearLayout(R.id.layout_logo);
        tv_address = getTextView(R.id.tv_address);
        tv_nianxian = getTextView(R.id.tv_nianxian);
        tv_cxlocation = getTextView(R.id.tv_cxlocation);
        tv_jiben = getTextView(R.id.tv_jiben);
        et_titles = getEditText(R.id.et_titles);
        et_firm = getEditText(R.id.et_firm);
        et_paid_start = getEditText(R.id.et_paid_start);
        et_paid_end = getEditText(R.id.et_paid_end);
        et_described = getEditText(R.id.et_described);
        img_logo = getImageView(R.id.img_logo);
        rl_jiben = (RelativeLayout) findViewById(R.id.rl_jiben);
        rl_nianxian = (RelativeLayout) findViewById(R.id.rl_nianxian);
    }

    @Override
    public void regUIEvent() {
        layout_location.setOnClickListener(this);
        tv_cxlocation.setOnClickListener(this);
        buttom_layout_fabu.setOnClickListener(this);
        layout_logo.setOnClickListener(this);
        rl_jiben.setOnClickListener(this);
        rl_nianxian.setOnClickListener(this);
        lv_jiben.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row position selects the education text, and fabu sends that text as "degree".
                // Positions above 3 leave the text unchanged, but the popup is still dismissed.
                switch (position) {
                    case 0:
                        tv_jiben.setText("不限");
                        break;
                    case 1:
                        tv_jiben.setText("专科");
                        break;
                    case 2:
                        tv_jiben.setText("本科");
                        break;
                    case 3:
                        tv_jiben.setText("本科以上");
                        break;
                    default:
                        break;
                }
                popu.dismiss();
            }
        });
        nx_jiben.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row position selects the experience text, and fabu sends that text as
                // "experience". Positions above 4 leave the text unchanged.
                switch (position) {
                    case 0:
                        tv_nianxian.setText("不限");
                        break;
                    case 1:
                        tv_nianxian.setText("1年以下");
                        break;
                    case 2:
                        tv_nianxian.setText("1-3年");
                        break;
                    case 3:
                        tv_nianxian.setText("3-5年");
                        break;
                    case 4:
                        tv_nianxian.setText("5-10年");
                        break;
                    default:
                        break;
                }
                nxpopu.dismiss();
            }
        });

    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * 1.普通弹窗
     */
    private void showPopupWindow() {
        // Inflates a list layout and keeps its ListView in lv_jiben. The popup is 210 pixels wide
        // and wraps its height.
        contentView = getLayoutInflater().inflate(
                R.layout.jiben_listview, null);
        lv_jiben = (ListView) contentView.findViewById(R.id.lv_jiben);
        // 参数二、三：窗口的宽和高，可以是具体数值或状态值wrap_content、fill_parent
        popu = new PopupWindow(contentView, 210,
                LayoutParams.WRAP_CONTENT, true);
        popu.setFocusable(true);
        // Outside touches together with a background drawable let a tap outside the popup dismiss
        // it. The literal 000000 is octal for 0, which gives a fully transparent colour.
        popu.setOutsideTouchable(true);
        popu.update();
        popu.setBackgroundDrawable(new ColorDrawable(000000));

    }

    /**
     * 1.普通弹窗
     */
    private void shownxPopupWindow() {
        // Inflates the same layout a second time so the experience popup has its own ListView,
        // separate from the education one.
        contentView = getLayoutInflater().inflate(
                R.layout.jiben_listview, null);
        nx_jiben = (ListView) contentView.findViewById(R.id.lv_jiben);
        // 参数二、三：窗口的宽和高，可以是具体数值或状态值wrap_content、fill_parent
        nxpopu = new PopupWindow(contentView, 210,
                LayoutParams.WRAP_CONTENT, true);
        nxpopu.setFocusable(true);
        nxpopu.setOutsideTouchable(true);
        nxpopu.update();
        nxpopu.setBackgroundDrawable(new ColorDrawable(000000));

    }

    /**
     * params already holds the image data produced by PicdoRun. Latitude, longitude and the "sid"
     * value sent as "hid" come from saved preferences rather than from this screen.
     */
    private void fabu(HashMap<String, Object> params) {
        params.put("lat", PreferenceUtil.getStringValue(context, "lat"));
        params.put("lng", PreferenceUtil.getStringValue(context, "lng"));
        params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        params.put("title", et_titles.getText().toString());
        params.put("address", tv_address.getText().toString());
        params.put("firm", et_firm.getText().toString());
        params.put("experience", tv_nianxian.getText().toString());
        params.put("degree", tv_jiben.getText());
        params.put("described", et_described.getText().toString());
        params.put("paid_start", et_paid_start.getText().toString());
        params.put("paid_end", et_paid_end.getText().toString());
        String url = "http://api.server.example:88/index.php/app/Recruit/recruit_add";
        showProgressDialog(StrUtil.jiazai, true, "发布信息");
        Log.e("json--------", "http://api.server.example:88/index.php/app/Recruit/recruit_add" + params.toString());
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.e("json--------", String.valueOf(json));
                dimissProgressDialog();
                try {
                    if (json != null) {
                        // A trimmed status of "1" shows the server's "info" message and closes the
                        // form. Any other status shows the message and leaves the form open for
                        // edits. A null response only dismisses the dialog.
                        if (json.getString("status").trim().equals("1")) {
                            showToatWithShort(json.optString("info"));
                            finish();
                        } else {
                            showToatWithShort(json.optString("info"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttom_layout_fabu:
                // The fields are checked in order: title, company, description, minimum salary,
                // then maximum salary. The first empty one gets a toast and focus, and break
                // leaves the switch without posting. The salaries are only checked for input, not
                // compared.
                if (!TextUtil.checkIsInput(et_titles)) {
                    showToatWithShort("请输入职位名称");
                    et_titles.requestFocus();
                    break;
                } else if (!TextUtil.checkIsInput(et_firm)) {
                    showToatWithShort("请输入企业名称");
                    et_firm.requestFocus();
                    break;
                } else if (!TextUtil.checkIsInput(et_described)) {
                    showToatWithShort("请输入详细职位");
                    et_described.requestFocus();
                    break;
                } else if (!TextUtil.checkIsInput(et_paid_start)) {
                    showToatWithShort("请输入最低工资");
                    et_paid_start.requestFocus();
                    break;
                } else if (!TextUtil.checkIsInput(et_paid_end)) {
                    showToatWithShort("请输入最高工资");
                    et_paid_end.requestFocus();
                    break;
                } else {
                    // The selected images are turned into parameters under the key "logo" before
                    // the text fields are added.
                    HashMap<String, Object> params = new PicdoRun().PicdoRunCe(dataList, this, "logo", false);
                    fabu(params);
                }

                break;
            case R.id.layout_logo:
                getPhotoIntent();
                break;
            case R.id.layout_location:
                location();
                break;
            case R.id.tv_cxlocation:
                location();
                break;
            case R.id.rl_nianxian:
                // Shows the popup anchored just below the row that was tapped.
                nxpopu.showAsDropDown(rl_nianxian);
                break;
            case R.id.rl_jiben:
                popu.showAsDropDown(rl_jiben);
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog is dismissed in the callback on both success and failure. Only the
     * address text is taken from the result.
     */
    private void location() {
        showProgressDialog(StrUtil.jiazai, true, "发布信息");
        BaiduLocation.location(context, new BaiduLocation.OnLocation() {
            @Override
            public void onResult(BDLocation location) {
                if (location != null) {
                    tv_address.setText(location.getAddrStr());
                } else {
                    showToatWithShort("定位失败，请重试");
                }
                dimissProgressDialog();
            }
        });
    }


    /**
     * 进入到选择图片页面
     */
    private void getPhotoIntent() {
        // Sends the current list, placeholder included, along with MAX; the picker's answer comes
        // back through GET_PHOTO_CODE.
        Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
        intent.putExtra("dataList", dataList);
        intent.putExtra("maxSel", MAX);
        startActivityForResult(intent, GET_PHOTO_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop leaves targetPath equal to the last dataList entry; for example,
        // ["/sdcard/a.jpg"] gives "/sdcard/a.jpg".
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).equals("camera_default");
            if (dataList != null) {
                targetPath = dataList.get(i);

            } else {
                targetPath = "camera_default";
            }

        }
        // The image is resized to 200 by 200 and centre-cropped. loading_img shows while loading
        // and again on error, for example when targetPath is "camera_default" and no image file is
        // found at that path.
        Picasso.with(this).load(new File(targetPath)).resize(200, 200).placeholder(R.drawable.loading_img)
                .centerCrop().error(R.drawable.loading_img)
                .into(img_logo);

    }
}
