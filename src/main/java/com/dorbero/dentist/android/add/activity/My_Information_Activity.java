/*
 * Shows the stored clinic profile read-only, taking every text value and image address from
 * PreferenceUtil. initUI inflates the layout and binds the views in findid, which also loads the
 * images. It then shows the edit icon and fills the text fields. Tapping an image opens
 * ShowSelectSingleImageActivity with that image's stored path, and the edit icon opens
 * Modifying_Hospital_Activity.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;

public class My_Information_Activity extends BaseActivity implements OnClickListener {
	private ImageView img_modify, iv_new_user_head, iv_new_id_card, iv_new_zgzs,new_user_head;
	private TextView tv_doctor_number;

	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_my_information);
		setTitle("我的资料");
		findid();
		// The edit icon is made visible here, which relies on findid having bound img_modify
		// first.
		img_modify.setVisibility(View.VISIBLE);
		Setdata();
	}

	private void Setdata() {
		aq.id(R.id.tv_new_hospital_name).text(PreferenceUtil.getStringValue(context, "nickname"));
		aq.id(R.id.tv_new_work_time).text(PreferenceUtil.getStringValue(context, "worktime"));
		aq.id(R.id.tv_new_addr).text(PreferenceUtil.getStringValue(context, "addr"));
		aq.id(R.id.tv_new_dianhua).text(PreferenceUtil.getStringValue(context, "phone"));
		aq.id(R.id.tv_new_jianjie).text(PreferenceUtil.getStringValue(context, "sign"));
		aq.id(R.id.tv_new_jingyin).text(PreferenceUtil.getStringValue(context, "scope_text"));
		aq.id(R.id.tv_new_xingzhi).text(PreferenceUtil.getStringValue(context, "property"));
		aq.id(R.id.tv_new_yingye_num).text(PreferenceUtil.getStringValue(context, "license"));
		// Shows the stored doctor count followed by a fixed suffix.
		tv_doctor_number.setText(PreferenceUtil.getStringValue(context, "doctorss")+"名医生已认证");
		
	}

	private void findid() {
		img_modify = getImageView(R.id.img_modify);
		iv_new_user_head = getImageView(R.id.iv_new_user_head);
		iv_new_id_card = getImageView(R.id.iv_new_id_card);
		iv_new_zgzs = getImageView(R.id.iv_new_zgzs);
		tv_doctor_number = getTextView(R.id.tv_doctor_number);
		new_user_head = getImageView(R.id.new_user_head);
		
		// Images load at 150 by 150 from the same preference keys the edit screen reads, so both
		// screens show the same pictures.
		SetImage(new_user_head, PreferenceUtil.getStringValue(context, "image"));
		SetImage(iv_new_user_head, PreferenceUtil.getStringValue(context, "image"));
		SetImage(iv_new_id_card, PreferenceUtil.getStringValue(context, "idcardimg"));
		SetImage(iv_new_zgzs, PreferenceUtil.getStringValue(context, "imag"));
	}

	private void SetImage(ImageView imageView, String url) {
		ImageUtil.loadImageByURL(url, imageView, 0, 0, 150, 150, context);
	}

	@Override
	public void regUIEvent() {
		img_modify.setOnClickListener(this);
		iv_new_user_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Each tap passes the stored path in the path extra, not the loaded image.
				startActivity(new Intent(My_Information_Activity.this,
						ShowSelectSingleImageActivity.class).putExtra("path",
						PreferenceUtil.getStringValue(context,"image")));
				
			}
		});
		iv_new_id_card.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(My_Information_Activity.this,
						ShowSelectSingleImageActivity.class).putExtra("path",
						PreferenceUtil.getStringValue(context,"idcardimg")));
				
			}
		});
		iv_new_zgzs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(My_Information_Activity.this,
						ShowSelectSingleImageActivity.class).putExtra("path",
						PreferenceUtil.getStringValue(context,"imag")));
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_modify:
			// finish removes this screen from the back stack, so backing out of the edit screen
			// does not return here.
			startActivity(Modifying_Hospital_Activity.class);
			finish();
			break;
		}
	}

}
