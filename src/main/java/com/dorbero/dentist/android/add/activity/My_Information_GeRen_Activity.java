/*
 * Shows a doctor's profile fetched from the doctor_info endpoint. initUI binds the views and
 * starts an asynchronous request keyed by the stored "sid" preference. The response callback fills
 * the text views, loads the avatar, ID-card and qualification images, and copies selected fields
 * into map, the single entry of list. Tapping img_modify hands list, the avatar URL in imges and
 * the shown address to Modifying_Doctor_Data_Activity. A result with request code 250 and
 * RESULT_OK reruns the same request.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.Information_Photo_Adapter;
import com.dorbero.dentist.android.add.adapter.Information_TeChang_Adapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @描述   我的资料(个人)
 */

public class My_Information_GeRen_Activity extends BaseActivity implements View.OnClickListener
{
    private GridView gridview_photo, gridview_techang;
    private Information_Photo_Adapter photo_Adapter;
    private Information_TeChang_Adapter techang_Adapter;
    private ArrayList<HashMap<String, String>> photolist;
    private ArrayList<HashMap<String, String>> techanglist;
    private RoundImageView img_yishenghead;
    private ImageView img_modify, img_ai_sex;
    private TextView tv_ai_nickname, tv_ai_phone, tv_ai_idcard,tv_ai_address,
            tv_ai_workunit, tv_ai_worktell, tv_ai_scope_text, tv_ai_sign, tv_ai_qualification;

    /**
     * Holds map as its only entry and is passed whole to the edit screen as the "list" extra.
     */
    private ArrayList<HashMap<String, String>> list;
    /**
     * Filled by the response callback with the fields the edit screen needs. Most keys match the
     * JSON names, but the ID number is stored under "tv_ai_idcard".
     */
    private HashMap<String, String> map;
    /**
     * Avatar URL from the last successful response; it stays null until one arrives and is sent as
     * the "imges" extra.
     */
    private String imges;

    public void undateUI(Message msg)
    {
    }

    public void initUI()
    {
        setContentView(R.layout.activity_inforemation_geren);
        setTitle("我的资料(个人)");
        // Must run first, because the request callback, the adapters and img_modify below all use
        // the view fields it assigns.
        findid();
        list = new ArrayList<HashMap<String, String>>();
        map = new HashMap<String, String>();
        // Returns at once; the views and map are filled later, when the response arrives.
        GetrshopfirmData();
        img_modify.setVisibility(View.VISIBLE);
        photo_Adapter = new Information_Photo_Adapter(photolist, My_Information_GeRen_Activity.this);
        techang_Adapter = new Information_TeChang_Adapter(techanglist, My_Information_GeRen_Activity.this);
        gridview_photo.setAdapter(photo_Adapter);
        gridview_techang.setAdapter(techang_Adapter);
        // list stores the same map object the callback fills, so the edit screen sees whatever
        // fields had loaded before the tap.
        list.add(map);
    }

    /**
     * Looks up every view this screen writes to, including the three tappable thumbnails
     * iv_new_user_head, iv_new_id_card and iv_new_zgzs.
     */
    private void findid()
    {
        img_modify = getImageView(R.id.img_modify);
        img_ai_sex = getImageView(R.id.img_ai_sex);
        iv_new_user_head = getImageView(R.id.iv_new_user_head);
        iv_new_id_card = getImageView(R.id.iv_new_id_card);
        iv_new_zgzs = getImageView(R.id.iv_new_zgzs);

        gridview_photo = (GridView) findViewById(R.id.gridview_photo);
        gridview_techang = (GridView) findViewById(R.id.gridview_techang);
        img_yishenghead = (RoundImageView) findViewById(R.id.img_yishenghead);
        tv_ai_nickname = getTextView(R.id.tv_ai_nickname);
        tv_ai_phone = getTextView(R.id.tv_ai_phone);
        tv_ai_idcard = getTextView(R.id.tv_ai_idcard);
        tv_ai_address = getTextView(R.id.tv_ai_address);
        tv_ai_workunit = getTextView(R.id.tv_ai_workunit);
        tv_ai_worktell = getTextView(R.id.tv_ai_worktell);
        tv_ai_scope_text = getTextView(R.id.tv_ai_scope_text);
        tv_ai_sign = getTextView(R.id.tv_ai_sign);
        tv_ai_qualification = getTextView(R.id.tv_ai_qualification);
    }


    public void regUIEvent()
    {

        // Only img_modify gets its listener here; the thumbnails get theirs each time their image
        // is loaded.
        img_modify.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.img_modify:
            // Sends the shared list, the avatar URL and the address text as currently shown on
            // screen.
            Intent intent = new Intent(My_Information_GeRen_Activity.this, Modifying_Doctor_Data_Activity.class)
            .putExtra("list", list)
            .putExtra("imges", imges)
            .putExtra("adress", tv_ai_address.getText().toString());
            // 250 is the request code that onActivityResult checks before it reloads the profile.
            startActivityForResult(intent, 250);
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code or result is ignored, so a cancelled edit leaves the screen as it was.
        if(requestCode==250 && resultCode == RESULT_OK)
        {
            GetrshopfirmData();
        }
    }

    /**
     * Posts the stored "sid" as "did" and shows a progress dialog. On status "1" it fills the
     * views and map from the "info" object. Any other status shows the server's "msg" as a toast.
     * A null response only closes the dialog.
     */
    private void GetrshopfirmData()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("did", PreferenceUtil.getStringValue(context, "sid"));
        String url = "http://app-server.example:88/index.php/app/doctor/doctor_info";
        showProgressDialog(StrUtil.jiazai, true, "我的资料(个人)");
        Log.e("json--------", "http://app-server.example:88/index.php/app/Recruit/search_hot"
                + params.toString());
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            public void callback(String url, JSONObject json,
                    AjaxStatus status)
            {
                Log.e("json--------", String.valueOf(json));
                // Dismissed before the response is checked, so the dialog also closes when json is
                // null.
                dimissProgressDialog();
                if (json != null)
                {
                    // Trimmed, so a status like " 1" still counts as success.
                    if (json.optString("status").trim().equals("1"))
                    {
                        JSONObject info = json.optJSONObject("info");
                        ImageUtil.loadImageByURL(info.optString("image"), img_yishenghead, R.drawable.hear_ico, R.drawable.hear_ico,100, 100, My_Information_GeRen_Activity.this);
                        // Kept so the edit screen receives the avatar URL as "imges".
                        imges = info.optString("image");
                        map.put("image", info.optString("image"));
                        // Shows the ID-card image in iv_new_id_card and makes it open that URL
                        // when tapped.
                        cdImg(info.optString("idcardimg"));
                        map.put("idcardimg", info.optString("idcardimg"));
                        tv_ai_nickname.setText(info.optString("nickname"));
                        map.put("nickname", info.optString("nickname"));
                        tv_ai_phone.setText(info.optString("phone"));
                        tv_ai_idcard.setText(info.optString("idcard"));
                        map.put("tv_ai_idcard", info.optString("idcard"));
                        map.put("hid", info.optString("hid"));
                        tv_ai_address.setText(info.optString("address"));
                        tv_ai_qualification.setText(info.optString("qualification"));
                        map.put("qualification", info.optString("qualification"));
                        ImageUtil.loadImageByURL(info.optString("image"), img_yishenghead,R.drawable.hear_ico, R.drawable.hear_ico,100, 100, My_Information_GeRen_Activity.this);
                        // Loads the avatar URL, not a separate field, into iv_new_user_head and
                        // makes it tappable.
                        yiyuanImg(info.optString("image"));
                        map.put("qualificationimg", info.optString("qualificationimg"));
                        map.put("sex", info.optString("sex"));
                        // Shows the qualification image in iv_new_zgzs and makes it tappable.
                        backgroundImg(info.optString("qualificationimg"));
                        tv_ai_workunit.setText(info.optString("workunit"));
                        map.put("workunit", info.optString("workunit"));
                        tv_ai_worktell.setText(info.optString("worktell"));
                        tv_ai_scope_text.setText(info.optString("scope_text"));
                        map.put("scope_text", info.optString("scope_text"));
                        tv_ai_sign.setText(info.optString("sign"));
                        // A value of "1" picks the man icon. Any other value picks the woman icon,
                        // including the "" that optString returns for a missing key.
                        if (info.optString("sex").equals("1"))
                        {
                            img_ai_sex.setBackgroundResource(R.drawable.man);
                        } else
                        {
                            img_ai_sex
                            .setBackgroundResource(R.drawable.doctor_woman);

                        }
                    } else
                    {
                        showToatWithShort(json.optString("msg"));
                    }
                }

            }
        });

    }

    private ImageView iv_new_user_head, iv_new_id_card, iv_new_zgzs;

    /**
     * Loads the URL into iv_new_user_head and sets a listener that opens
     * ShowSelectSingleImageActivity with the URL as the "path" extra. Each call replaces the
     * listener, so after a reload a tap uses the newest URL.
     */
    private void yiyuanImg(
    final String imageUrl)
    {
        ImageUtil.loadImageByURL(imageUrl, iv_new_user_head, R.drawable.hear_ico,
        R.drawable.hear_ico, 100,
        100, this);

        iv_new_user_head.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(My_Information_GeRen_Activity.this,
                ShowSelectSingleImageActivity.class).putExtra("path",
                imageUrl));
            }
        });
    }

    /**
     * Same pattern as yiyuanImg, applied to iv_new_zgzs with the URL it is given.
     */
    private void backgroundImg(
    final String imageUrl)
    {
        ImageUtil.loadImageByURL(imageUrl, iv_new_zgzs, R.drawable.hear_ico,
                R.drawable.hear_ico, 100,
                100, this);

        iv_new_zgzs.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(My_Information_GeRen_Activity.this,
                ShowSelectSingleImageActivity.class).putExtra("path",
                        imageUrl));
            }
        });
    }

    /**
     * Same pattern as yiyuanImg, applied to iv_new_id_card.
     */
    private void cdImg(
    final String imageUrl)
    {
        ImageUtil.loadImageByURL(imageUrl, iv_new_id_card, R.drawable.hear_ico,
                R.drawable.hear_ico, 100,
                100, this);

        iv_new_id_card.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(My_Information_GeRen_Activity.this,
                ShowSelectSingleImageActivity.class).putExtra("path",
                        imageUrl));
            }
        });
    }
}
