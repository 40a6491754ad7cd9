/*
 * Shows a block of text in one TextView, filled in initUI from the launching intent's "content"
 * extra when that extra is present. getdata replaces the text and also shows it as a short toast;
 * it relies on initUI having already looked up tv_content.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

public class Acitivity_Qiyejieshao extends BaseActivity {
	private TextView tv_content;
	private Intent intent;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_qiyejieshao);
		intent = getIntent();
		findid();
	}

	private void findid() {
		tv_content = getTextView(R.id.tv_content_qiye);
		// Without a "content" extra, the TextView keeps whatever text the layout gives it.
		if (getIntent().getStringExtra("content") != null) {
			tv_content.setText(getIntent().getStringExtra("content"));
		}
	}
	
	public void getdata(String content){
		tv_content.setText(content);
		showToatWithShort(content);
	}

	@Override
	public void regUIEvent() {

	}
}
