/*
 * Shows the signed-in doctor's profile, taking every field from stored preferences rather than
 * from the network. SetInfo fills the text and image views. It runs once from initUI and again
 * whenever the edit screen opened by push returns, so stored edits appear. Each image view gets
 * its URL as both image source and tag, and the click listeners in regUIEvent read that tag to
 * open ActivityShowImage.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.PreferenceUtil;

public class InfomationForDoctor extends BaseActivity {

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.preson_information_for_doctor);
		SetInfo();
	}

	private void SetInfo() {
		aq.id(R.id.btn_push).getView().setVisibility(View.VISIBLE);
		aq.id(R.id.tv_username).text(PreferenceUtil.getStringValue(context, "nickname"));
		// Only the stored value "1" picks the first label; any other value, empty included, picks
		// the second.
		aq.id(R.id.tv_sex).text(PreferenceUtil.getStringValue(context, "sex").equals("1") ? "男" : "女");
		aq.id(R.id.tv_id_card).text(PreferenceUtil.getStringValue(context, "idcard"));
		aq.id(R.id.tv_id_zgzh).text(PreferenceUtil.getStringValue(context, "qualification"));
		aq.id(R.id.tv_addr).text(PreferenceUtil.getStringValue(context, "address"));
		aq.id(R.id.tv_dwmc).text(PreferenceUtil.getStringValue(context, "workunit"));
		aq.id(R.id.tv_jianjie).text(PreferenceUtil.getStringValue(context, "sign"));
		aq.id(R.id.tv_dianhua).text(PreferenceUtil.getStringValue(context, "worktell"));
		aq.id(R.id.tv_jingyin).text(PreferenceUtil.getStringValue(context, "scope_text"));
		// image views keep their URL as tag so a click can open the full image
		aq.id(R.id.iv_user_head).image(PreferenceUtil.getStringValue(context, "image"));
		aq.id(R.id.iv_user_head).tag(PreferenceUtil.getStringValue(context, "image"));
		aq.id(R.id.iv_id_card).image(PreferenceUtil.getStringValue(context, "idcardimg"));
		aq.id(R.id.iv_id_card).tag(PreferenceUtil.getStringValue(context, "idcardimg"));
		aq.id(R.id.iv_zgzs).image(PreferenceUtil.getStringValue(context, "qualificationimg"));
		aq.id(R.id.iv_zgzs).tag(PreferenceUtil.getStringValue(context, "qualificationimg"));
	}

	@Override
	public void regUIEvent() {

		aq.id(R.id.iv_user_head).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens whatever URL SetInfo last stored on this view, so after a refresh the
				// enlarged image matches the one on screen.
				startActivity(getIntent(ActivityShowImage.class).putExtra("url",
						v.getTag().toString()));
			}
		});
		aq.id(R.id.iv_id_card).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(getIntent(ActivityShowImage.class).putExtra("url",
						v.getTag().toString()));
			}
		});
		aq.id(R.id.iv_zgzs).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(getIntent(ActivityShowImage.class).putExtra("url",
						v.getTag().toString()));
			}
		});

	}

	public void push(View v) {
		// Sends type "1" with request code 1, and onActivityResult reloads the views when the edit
		// screen closes.
		startActivityForResult(new Intent(this, ActivityChangeForDoctor.class).putExtra(
				"type", "1"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request code and result, cancelled edits included, so values stored
		// under these keys by the edit screen show up here.
		SetInfo();
	}
}
