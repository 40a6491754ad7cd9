/*
 * Shows the details of a treatment case: a patient header, a progress image chosen by the "flage"
 * extra, and a list of treatment steps fetched by the "wcid" extra. The reply fills the header,
 * stores the case id in did, and appends one map per step to the list the adapter shows. The
 * top-right icon opens the case details for did, and the adapter's add callback opens an upload
 * dialog for the same wcid. When the screen resumes with rows already loaded, it clears them and
 * fetches again, so changes made in the dialog appear.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.ZiLiaoBuZhou_Adapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.add.view.Upload_Results_Dialog;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**治疗步骤->完成病例
 */
public class ZhiLiaoBuZhou_Activity extends BaseActivity implements View.OnClickListener{
    private ListView lv_buzhou;
    private ImageView ib_right;//个人信息
    private RoundImageView img_image;
    private TextView tv_zlbz_nickname;//患者昵称
    private ImageView img_sex;
    private TextView tv_wszl_content;//病例内容
    private ZiLiaoBuZhou_Adapter adapter;
    private ArrayList<HashMap<String,String>> list;
    /**
     * Set from the reply's "id"; it stays null until the first reply arrives.
     */
    private String did;
    private ImageView img_zhiliaojieguo;//治疗进度条

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_wanshanzhiliao);
        setTitle("治疗完成病例");
        // This log and the checks below call methods on the "flage" extra, so the launching intent
        // must supply it.
        Log.e("aaa",getIntent().getStringExtra("flage"));
        findid();
        // The value "0" selects one progress image and "1" the other; any other value keeps the
        // layout's default.
        if(getIntent().getStringExtra("flage").equals("0")){
             img_zhiliaojieguo.setImageResource(R.drawable.img_carried_out);
        }else if((getIntent().getStringExtra("flage").equals("1"))){
            img_zhiliaojieguo.setImageResource(R.drawable.icon_orange_wczl);
        }
        // The list exists before the request is sent; the reply appends to it and then notifies
        // the adapter created just below.
        list=new ArrayList<>();
        Gettrack_detaildata();
        adapter=new ZiLiaoBuZhou_Adapter(list, this, new ZiLiaoBuZhou_Adapter.Callback() {
            @Override
            public void add(int position) {//添加结果
                // The upload dialog receives the same case id that this screen fetched with.
                startActivity(new Intent(ZhiLiaoBuZhou_Activity.this, Upload_Results_Dialog.class).putExtra("id",getIntent().getStringExtra("wcid")));
            }
        });
        lv_buzhou.setAdapter(adapter);
    }

    private void findid() {
        lv_buzhou=getListView(R.id.lv_buzhou);
        ib_right=getImageView(R.id.ib_right);
        ib_right.setVisibility(View.VISIBLE);
        ib_right.setImageResource(R.drawable.img_rentou);
        img_image= (RoundImageView) findViewById(R.id.img_image);
        tv_zlbz_nickname=getTextView(R.id.tv_zlbz_nickname);
        img_sex=getImageView(R.id.img_sex);
        img_zhiliaojieguo=getImageView(R.id.img_zhiliaojieguo);
        tv_wszl_content=getTextView(R.id.tv_wszl_content);
    }

    @Override
    public void regUIEvent() {
        ib_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_right:
                // Passes did, which is still null if the icon is tapped before the reply arrives.
                Intent intent=new Intent(this,AnLiXiangQing_List_Item_Activity.class).putExtra("id",did);
                startActivity(intent);
                break;
        }
    }

    /**获取治疗完成病例详情
     */
    public  void Gettrack_detaildata() {
        HashMap<String,Object> params = new HashMap<>();
        String url = "http://clinic-api.example:88/index.php/app/Doctor/track_detail";
        // A login value of 2 sends the stored sid as hid; any other value sends it as did.
        if(PreferenceUtil.getIntValue(context, "login")==2){
            params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        }else{
            params.put("did", PreferenceUtil.getStringValue(context, "sid"));
        }
        params.put("id", getIntent().getStringExtra("wcid"));
        showProgressDialog(StrUtil.jiazai, true, "治疗完成病例");
        Log.e("json--------","http://clinic-api.example:88/index.php/app/Doctor/track_detail"+params.toString());
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.e("json--------完成步骤", String.valueOf(json));
                dimissProgressDialog();
                // getString and getJSONObject throw on missing keys; the catch ends parsing
                // silently, so fields already set stay on screen.
                try {
                    if (json != null) {
                        if (json.getString("status").trim().equals("1")) {
                            JSONObject object = json.getJSONObject("info");
                            ImageUtil.loadImageByURL(object.getString("image"), img_image, R.drawable.image_group_qzl, R.drawable.image_group_qzl, 100, 100, context);
                            tv_zlbz_nickname.setText(object.getString("nickname"));
                            did=object.optString("id");
                            Log.e("did",did);
                            // A sex value of "1" shows the male icon; every other value shows the
                            // female one.
                            if (object.getString("sex").equals("1")) {
                                img_sex.setBackgroundResource(R.drawable.nan);
                            } else {
                                img_sex.setBackgroundResource(R.drawable.icon_clinic_woman);
                            }
                            tv_wszl_content.setText(object.optString("content"));
                            JSONArray steps = object.optJSONArray("track_details");
                            if(steps!=null){
                                for (int i = 0; i < steps.length(); i++) {
                                    // Each step row copies the doctor's name and image from the
                                    // case object as well as its own fields, so the adapter can
                                    // draw any row from that row alone.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject data = steps.optJSONObject(i);
                                    map.put("doctorkname",object.optString("doctorkname"));
                                    map.put("doctorimage",object.optString("doctorimage"));
                                    map.put("content", data.optString("content"));
                                    map.put("type", data.optString("type"));
                                    map.put("time", data.optString("time"));
                                    map.put("image",  data.optString("image"));
                                    list.add(map);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // Compares the info object's text form with "[]".
                            if(object.toString().equals("[]")){
                                showToatWithShort("没有数据！");
                            }
                        }
                    }

                } catch (Exception e) {
                    // 解析失败时不做处理
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the list is still empty, because the reply has not arrived, so no
        // second request is sent. Later resumes clear the list before refetching because the reply
        // appends rows.
        if(list.size()>0){
            list.clear();
            adapter.notifyDataSetChanged();
            Gettrack_detaildata();
        }
    }
}
