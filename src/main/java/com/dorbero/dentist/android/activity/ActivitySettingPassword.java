/*
 * Asks for a new password twice. When both fields are filled and match, it passes the password,
 * plus the phone from the incoming intent, to the doctor or hospital info form, then closes
 * itself.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.TextUtil;

public class ActivitySettingPassword extends BaseActivity
{

	private EditText etPwd,etPwd2;

	@Override
	public void initUI()
	{
		setContentView(R.layout.activity_setting_password);
		etPwd=getEditText(R.id.et_pwd);
		etPwd2=getEditText(R.id.et_pwd2);
	}

	@Override
	public void regUIEvent()
	{

	}

	@Override
	public void undateUI(Message msg)
	{

	}
	
	public void alter(View v)
	{
		if(!TextUtil.checkIsInput(etPwd))
		{
			showToatWithShort("请输入密码");
			etPwd.requestFocus();
			return;
		}
		
		if(!TextUtil.checkIsInput(etPwd2))
		{
			showToatWithShort("请输入确认密码");
			etPwd2.requestFocus();
			return;
		}
		
		// Both fields are read through TextUtil.getEditText; a mismatch focuses the confirmation
		// field.
		if(!TextUtil.getEditText(etPwd).equals(TextUtil.getEditText(etPwd2)))
		{
			showToatWithShort("密码不一致，请重新输入");
			etPwd2.requestFocus();
			return;
		}
	
		// A missing "type" counts as 1 and opens the doctor form; any other value opens the
		// hospital form.
		if(getIntent().getIntExtra("type", 1)==1)
		{
			startActivity(getIntent(ActivityInputInfoForDoctor.class).putExtra("password", getEditTextString(etPwd)).putExtra("phone", getIntent().getStringExtra("phone")));
		}
		else
		{
			startActivity(getIntent(ActivityInputInfoForHospital.class).putExtra("password", getEditTextString(etPwd)).putExtra("phone", getIntent().getStringExtra("phone")));
		}	
		// Finishes after starting the next screen, so Back from the info form skips this one.
		finish();
	}

}
