/*
 * Confirmation dialog for opening or closing a group-buy entry. The IsOpen flag from the caller
 * sets the prompt text and decides which TeamOrder callback the confirm button triggers, always
 * with the stored Uid. Cancel calls Cancal(Uid) instead, and both buttons dismiss the dialog after
 * notifying the listener.
 */
package com.dorbero.dentist.android.add.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.interfac.Open_Close_Flage;
import com.dorbero.interfac.TeamOrder;

public class Open_Close_Tuangou_Dialog extends Dialog implements View.OnClickListener{

	public AQuery aq;
	private Context context;
	private TeamOrder teamOrder;
	private String Uid;
	private TextView tv_cancel,tv_confirm,tv_prompt;
	private boolean IsOpen;
	private Open_Close_Flage flage;

	public Open_Close_Tuangou_Dialog(Context context, boolean IsOpen,String Uid, TeamOrder teamOrder) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.IsOpen = IsOpen;
		this.Uid = Uid;
		this.teamOrder = teamOrder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_open_close_tuangou);
		// aq is created here, so it stays null until the dialog has first been shown.
		aq = new AQuery(context);
		initView();
	}
	// 初始化界面
	@SuppressLint("InflateParams")
	public void initView() {
		// 获取控件ID
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		
		ApplicationContext.LogInfo("IsOpen", IsOpen+"");
		// false means the entry is about to be closed and true that it is about to be opened;
		// onClick uses the same test to choose the callback.
		if (!IsOpen) 
		{
			tv_prompt.setText("确定关闭该团购吗？");
		}else 
		{
			tv_prompt.setText("确定开启该团购吗？");
		}
		// 注册监听
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// The listener is told about the cancel before the dialog closes.
			teamOrder.Cancal(Uid);
			dismiss();
			break;
		case R.id.tv_confirm:
			
			if (!IsOpen) 
			{
				teamOrder.CloseLister(Uid);// 关闭团购
				dismiss();
			}else 
			{
				teamOrder.OpenLister(Uid);//打开团购
				dismiss();
			}
		
			break;
		default:
			break;
		}

	}
}
