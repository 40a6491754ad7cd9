/*
 * Dialog with one text box for a follow-up question: submit passes the trimmed text to the
 * Callback and closes, but does nothing while the text is blank. Only the message/callback
 * constructor sets the hint and the callback; with the other two the hint is null and submit just
 * closes. The dismiss override clears the box so a reused instance reopens empty, and the class
 * keeps its own lazily created progress dialog.
 */
package com.dorbero.dentist.android.add.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.dialog.AppProgressDialog;

import org.json.JSONArray;

public class ZhuiWen_Dialog extends Dialog implements View.OnClickListener{
	private JSONArray array;
 	private Context context;
 	private EditText zhuiwenwen_context;
 	private String did, content, id, message;
 	private AQuery aq;
	private TextView bt_submit;
	private SharedPreferences shape;
	private ImageView iv_zw_quxiao;
	private Callback callback;
	public AppProgressDialog pd;
	
	/**
	 * pd is built on the first call and reused; each call makes it cancelable, sets the text and
	 * shows it.
	 */
	public void showProgressDialog(String message,boolean canel) {
		if (pd == null) {
			pd = new AppProgressDialog(context, "");
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);// 设置显示的位置
		}
		pd.setCancelable(true);
		pd.setMessage(message);
		pd.show();
	}

	public void dimissProgressDialog() {
		// The isShowing check avoids dismissing a dialog that was never shown or is already
		// closed.
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	public ZhuiWen_Dialog(Context context, AQuery aq,String did) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.did=did;
		this.aq=aq;
	}
	public ZhuiWen_Dialog(Context context, String message,Callback callback) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.message = message;
		this.callback = callback;
	}
	public ZhuiWen_Dialog(Context context,String id,AQuery aq) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.aq=aq;
		this.id=id;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenwen_hui_dialog);
		findid();
	}
	/**
	 * Reads the private "UserInfo" preferences, returning an empty string when the key is absent.
	 */
	public String getUsershare(String key) {  
		shape = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);  
        return shape.getString(key,"");  
    }
	private void findid() {
		zhuiwenwen_context = (EditText) this.findViewById(R.id.zhuiwenwen_context);
		zhuiwenwen_context.setHint(message);
		bt_submit = (TextView) this.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		iv_zw_quxiao =  (ImageView) this.findViewById(R.id.iv_zw_quxiao);
		iv_zw_quxiao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_submit:
				// Whitespace-only input counts as empty, so the dialog stays open.
				if(!zhuiwenwen_context.getText().toString().trim().equals("")){
					if (callback != null) {
						callback.send(zhuiwenwen_context.getText().toString().trim());
						}
						dismiss();
					}
				break;
			case R.id.iv_zw_quxiao:
				this.dismiss();
				break;

			}
	}
	public interface Callback{
		public void send(String content);
		}

	@Override
	public void dismiss() {
		// The clearing runs for submit, the close icon and any other dismiss, since all of them go
		// through this override.
		zhuiwenwen_context.setText("");
		super.dismiss();
		}

}
