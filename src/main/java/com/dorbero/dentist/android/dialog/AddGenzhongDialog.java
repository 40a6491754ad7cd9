/*
 * Bottom-anchored dialog with one text field and an OK button that passes entered text to a
 * caller-supplied callback. The public constructor delegates to a private one that inflates the
 * layout, sizes the window and wires the button. The callback is assigned only after that delegate
 * returns, but the listener reads the field at click time, so it sees the value.
 */
package com.dorbero.dentist.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.TextUtil;

public class AddGenzhongDialog extends Dialog {

	private Button btnOk;
	private EditText etContent;
	private OnClick callback;
	
	public AddGenzhongDialog(Activity ac, OnClick callback) {
		this(ac, R.layout.dialog_add_genzhong, R.style.my_dialog_style, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.callback = callback;
	}
	
	private AddGenzhongDialog(Context context, int resLayout, int resStyle, int wRadio, int hRadio) {
		super(context, resStyle);
		setContentView(resLayout);
		etContent = (EditText) findViewById(R.id.et_content);
		btnOk = (Button) findViewById(R.id.btn_ok);
		//设置window属性
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = wRadio;
		params.height = hRadio;
		getWindow().setAttributes(params);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When TextUtil.checkIsInput rejects the field, a toast is shown instead. This
				// listener never dismisses the dialog, so it stays open either way.
				if(TextUtil.checkIsInput(etContent)){
					if(callback != null) callback.submit(TextUtil.getEditText(etContent));
				}
				else ApplicationContext.showToatWithLong("请输入内容");
			}
		});
		
	}
	
	@Override
	public void show() {
		super.show();
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	public interface OnClick{
		void submit(String content);
	}
}
