/*
 * Runs a clinic photo album screen: a grid whose first cell is a camera placeholder, followed by
 * the photos fetched from the server. Tapping the placeholder opens a picker for up to MAX images.
 * The picked images are inserted into the grid, uploaded, and then the whole list is fetched again
 * so the new photos carry server ids. A trash icon toggles a delete mode. In that mode, checked
 * rows that exist only locally are dropped at once, and checked server rows are deleted by one
 * request with comma-joined ids. Every step reads and writes the shared list of string maps, which
 * the adapter renders.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Photo_griwAdapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PicdoRun;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.interfac.PhotoClickCallBack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**诊所相册
 */
public class ZhenSuo_Photo_Activity extends BaseActivity {
    /**
     * Request code that onActivityResult checks to recognise the picker's reply.
     */
    private static final int GET_PHOTO_CODE = 100;
    /**
     * The picker's latest selection, sent back to it on each launch and replaced wholesale when it
     * returns.
     */
    private ArrayList<String> dataList=new ArrayList<String>();
    private PullToRefreshGridView refreshGridView;//展示图片展示
    private Photo_griwAdapter adapter;
    /**
     * Passed to the picker as "maxSel".
     */
    private int MAX=5;//最多选用的图片
    private ImageView img_delect;
    private LinearLayout ll_buttom_layout;
    private TextView tv_layout_del;
    /**
     * Flipped by each tap on the trash icon and mirrored into the adapter through SetDel.
     */
    private boolean IsDel=false;
    /**
     * Grid rows. Index 0 is the placeholder with image "camera_default". Server rows carry "id",
     * while rows just picked and not yet refetched have none. "del" set to "1" marks a checked
     * row, and "new" set to "1" marks a recent upload.
     */
    private ArrayList<HashMap<String,String>> list;
    /**
     * Holds the most recently created placeholder row.
     */
    private HashMap<String,String> map;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_zhensuo_photo);
        setTitle("诊所相册");
        findid();
        img_delect.setVisibility(View.VISIBLE);
        list=new ArrayList<HashMap<String,String>>();
        // The placeholder has to exist first, because picked images are later inserted from index
        // 1 onward.
        IntiList();//添加相机默认位置
        adapter=new Photo_griwAdapter(list, ZhenSuo_Photo_Activity.this, new PhotoClickCallBack() {
            @Override
            public void ShowPicclick(int position) {
                startActivity(new Intent(context,ShowSelectSingleImageActivity.class).putExtra("path",list.get(position).get("image")));
            }
            @Override
            public void AddPicclick(int position) {
                getPhotoIntent();
            }
            @Override
            public void DelPicclick(int position,boolean isCheck) {
                // The check state is stored in the row itself so the delete button can scan the
                // list later; redrawing shows the new state.
                if(isCheck){
                    list.get(position).put("del","1");
                }else{
                    list.get(position).put("del","0");
                }
                adapter.notifyDataSetChanged();
            }
        });
        refreshGridView.setAdapter(adapter);
        // The reply clears the list and rebuilds the placeholder, so it is fine to call this again
        // after uploads.
        Getpicture_infoData();//诊所相册
    }

    private void IntiList() {
        map=new HashMap<String,String>();
        map.put("image","camera_default");
        // Inserting at index 0 keeps the camera cell first even if rows already exist.
        list.add(0,map);
    }

    private void findid() {
        refreshGridView= (PullToRefreshGridView) findViewById(R.id.gridview_photo_my);
        img_delect=getImageView(R.id.img_delect);
        tv_layout_del=getTextView(R.id.tv_layout_del);
        ll_buttom_layout=getLinearLayout(R.id.ll_buttom_layout);
        // An alpha of 0 keeps the bar transparent until delete mode turns it white.
        ll_buttom_layout.setBackgroundColor(Color.argb(00,0,0,0)); //0-255表示透明度
    }

    @Override
    public void regUIEvent() {
        img_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode swaps the icon and shows the white bar; leaving hides the
                // bar and restores transparency.
                IsDel=!IsDel;
                if(IsDel){
                    img_delect.setImageResource(R.drawable.lajitong);
                    ll_buttom_layout.setVisibility(View.VISIBLE);
                    ll_buttom_layout.setBackgroundColor(Color.WHITE);
                }else{
                    ll_buttom_layout.setVisibility(View.GONE);
                    ll_buttom_layout.setBackgroundColor(Color.argb(00,0,0,0));//0-255表示透明度
                    img_delect.setImageResource(R.drawable.icon_manage_delete);
                }
                adapter.SetDel(IsDel);
            }
        });
        tv_layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids of checked server rows with commas, with j counting them so the
                // first has no comma; for example, checked rows with ids 7 and 9 give "7,9".
                String id="";//所有要删除的id;
                int j=0;//要删除的图片
                boolean IsDele=false;
                for (int i=0;i<list.size();i++){
                    HashMap<String,String> map=list.get(i);
                    if(map.get("id")!=null){
                        if("1".equals(map.get("del"))){
                            if(j==0){
                                id=map.get("id");
                            }else{
                                id=id+","+map.get("id");
                            }
                            j++;
                        }
                    }
                    // A checked row without an id exists only on the device, so it is removed
                    // directly; i-- keeps the row that shifts into index i from being skipped.
                    if(map.get("id")==null&&"1".equals(map.get("del"))){
                        list.remove(i);
                        i--;
                        IsDele=true;
                    }
                }
                if(IsDele){
                    adapter.notifyDataSetChanged();//本机图片选择了删除
                }
                // The toast shows only when nothing at all was checked; if only local rows were
                // removed, no request is sent.
                if("".equals(id)){
                    if(!IsDele){
                        showToatWithShort("请选择要删除的照片！");
                    }
                }else{
                    Del_pic(id);
                }
            }
        });
    }

    // 启动选图页面
    private void getPhotoIntent() {
        Intent i = new Intent(getApplicationContext(), SelectPhotoActivity.class);
        // The picker receives the previous selection and the limit.
        i.putExtra("dataList", dataList);
        i.putExtra("maxSel", MAX);
        startActivityForResult(i, GET_PHOTO_CODE);
    }

    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code leaves the grid unchanged.
        if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<String> tDataList = (ArrayList<String>) data
                    .getExtras().getSerializable("dataList");
            if (tDataList != null) {
                dataList.clear();
                dataList.addAll(tDataList);
                // The placeholder name is removed so it is neither shown twice nor uploaded.
                if(dataList.contains("camera_default")){
                    dataList.remove("camera_default");
                }
                // Each pick is inserted at i+1 to keep picker order after the placeholder; for
                // example, picks A and B land at positions 1 and 2, unchecked and flagged new.
                for (int i=0;i<dataList.size();i++){
                    HashMap<String,String> map=new HashMap<String, String>();
                    map.put("image",dataList.get(i));
                    map.put("del","0");
                    map.put("new","1");
                    list.add(i+1,map);
                }
                // PicdoRunCe turns the selected paths into request parameters, with "image" and
                // true as given here; Add_pic then adds hid to the same map.
                HashMap<String,Object> params=new PicdoRun().PicdoRunCe(dataList,context,"image",true);
                Add_pic(params);//上传图片
                // The local paths appear in the grid straight away, before the upload reply
                // arrives.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**上传图片
     * @param params
     */
    private void Add_pic(HashMap<String,Object> params) {
        String url = "http://clinic-api.example:88/index.php/app/Doctor/hospital_picture";
        // The clinic id is read from the "sid" preference.
        params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        showProgressDialog("正在上传数据...", true, "诊所相册");
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                ApplicationContext.LogInfo("json--------相册", String.valueOf(json));
                dimissProgressDialog();//取消等待对话框
                // The progress dialog is dismissed before any branch, so it closes whatever the
                // reply is.
                if(json!=null){
                    if(json.optString("status").trim().equals("1")){
                        showToatWithShort("上传成功！");
                        Getpicture_infoData();//取回新图片在服务器上的 id，删除时才能删到服务器
                    }else{
                        showToatWithShort(json.optString("msg"));
                    }
                }else{
                    showToatWithShort("服务器数据异常！");
                }
            }
        });
    }

    /**诊所相册
     */
    private void Getpicture_infoData() {
        //01.实例化集合对象
        HashMap<String,String> params = new HashMap<String, String>();
        //03.拼接请求地址
        String url = "http://clinic-api.example:88/index.php/app/Doctor/picture_info";
        params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        // Only the first page is requested.
        params.put("page","1");
        showProgressDialog(StrUtil.jiazai, true, "诊所相册");
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                ApplicationContext.LogInfo("json--------相册", String.valueOf(json));
                dimissProgressDialog();//取消等待对话框
                if(json!=null){
                    if(json.optString("status").trim().equals("1")){
                        JSONObject Object=json.optJSONObject("info");
                            // Counts the flagged rows before the list is cleared, so the flag can
                            // be carried over by position; for example, two recent uploads mark
                            // server rows 0 and 1 as new.
                            int added=0;//刚上传的图片数，它们排在最前
                            if(list!=null){
                                for (HashMap<String,String> row:list){
                                    if("1".equals(row.get("new"))) added++;
                                }
                                // After clearing, the placeholder is re-added so index 0 is again
                                // the camera cell.
                                list.clear();
                                if(!list.contains("camera_default")){
                                    IntiList();
                                }
                            }
                            // Server rows are appended after the placeholder in the order the
                            // server sends them.
                            JSONArray array= Object.optJSONArray("lists");
                            for (int i=0;i<array.length();i++){
                                HashMap<String,String> activitymap=new HashMap<String,String>();
                                JSONObject activityObject=array.optJSONObject(i);
                                activitymap.put("id",activityObject.optString("id"));
                                activitymap.put("uid",activityObject.optString("uid"));
                                activitymap.put("time",activityObject.optString("time"));
                                activitymap.put("image",activityObject.optString("image"));
                                activitymap.put("del","0");//用来判断是否被选中删除
                                activitymap.put("new",i<added?"1":"0");//用来判断是否为新添加的图片
                                list.add(activitymap);
                            }
                        // A null reply or a status other than "1" leaves the grid as it was, with
                        // no message.
                        if(list.size()>0){
                            adapter.notifyDataSetChanged();
                        }else{
                            showToatWithShort("暂时没有相片哦，请上传。");
                        }

                    }
                }
            }
        });
    }

    /**删除图片
     */
    private void Del_pic(final String id) {
        HashMap<String,String> params = new HashMap<String, String>();
        String url = "http://clinic-api.example:88/index.php/app/Doctor/picture_del";
        params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
        // One request carries every id, comma-joined as built by the delete button.
        params.put("id", id);
        ApplicationContext.LogInfo("删除params", params.toString());
        showProgressDialog("正在删除数据...", true, "诊所相册");
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                ApplicationContext.LogInfo("json--------相册", String.valueOf(json));
                dimissProgressDialog();//取消等待对话框
                if(json!=null){
                    if(json.optString("status").trim().equals("1")){
                        showToatWithShort("删除成功！");
                        // Rows are removed from the grid only after the server confirms the
                        // deletion.
                        DelPic(id);//删除视图
                    }else{
                        showToatWithShort("删除失败！");
                    }
                }else{
                    showToatWithShort("服务器数据异常！");
                }
            }
        });
    }

    /**删除视图id
     * @param id
     */
    private void DelPic(String id) {
            // Splitting on commas reverses the join made by the delete button; the placeholder and
            // local rows have no "id", so they never match.
            String[] ids=id.split(",");
            for (int i=0;i<ids.length;i++){
                for (int j=0;j<list.size();j++){
                    if(ids[i].equals(list.get(j).get("id"))){
                        list.remove(j);
                    }
                }
            }
            adapter.notifyDataSetChanged();
    }
}
