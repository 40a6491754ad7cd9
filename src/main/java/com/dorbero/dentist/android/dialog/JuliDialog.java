/*
 * Bottom sheet dialog with a non-cyclic wheel for picking a distance from 0 to 20. When OK is
 * pressed, it passes both the raw value and its display label to a callback, then dismisses. The
 * private constructor sizes the window to a third of the display height, builds the labels and
 * registers this class as the wheel's change listener. onChanged keeps current and mCurrentJuli in
 * step, so the OK handler reads both without querying the wheel.
 */
package com.dorbero.dentist.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorbero.dentist.android.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class JuliDialog extends Dialog implements OnWheelChangedListener{

	private Button btnOk;
	private WheelView mJuli;
	/**
	 * Raw values passed back as the first callback argument; temp is built index-for-index from
	 * this array, so the same index selects matching value and label.
	 */
	private String[] mjuli = new String[]{"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
	
	private String mCurrentJuli = mjuli[0];
	private OnChangedCallback callback;
	String[] temp = null;
	/**
	 * Selected wheel index, starting at 0 like mCurrentJuli, so pressing OK before any scroll
	 * reports "0" and "<1KM".
	 */
	int current = 0;
	Context context;
	
	public interface OnChangedCallback{
		void onValueChane(String pro, String add);
	}
	
	public JuliDialog(Context context, OnChangedCallback callback) {
		this(context, R.layout.julis, R.style.my_dialog_style, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.callback = callback;
	}
	
	private JuliDialog(Context context, int resLayout, int resStyle, int wRadio, int hRadio) {
		super(context, resStyle);
		this.context = context;
		setContentView(resLayout);
		//设置window属性
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Casts the context to Activity to read the display height, so a non-Activity context
		// fails here.
		params.height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight()/3;
		params.width = wRadio;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		//控件初始
		mJuli = (WheelView) findViewById(R.id.id_juli);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// temp is filled later in this constructor, before the dialog can be shown and
				// clicked.
				if(callback != null) callback.onValueChane(mCurrentJuli,temp[current]);
				dismiss();
			}
		});
		
		// 滚轮显示文本：第一项为 "<1KM"，其余为 "数值KM"
		temp = new String[mjuli.length];
		int index =0;
		for(String juli : mjuli){
			// Index 0 gets a special label, and every other value gets a "KM" suffix; for example,
			// "5" at index 5 becomes "5KM".
			if(index == 0){
				temp[index++] = "<1KM";
				continue;
			}
			temp[index++] = juli + "KM";
		}
		mJuli.addChangingListener(this);
		mJuli.setViewAdapter(new ArrayWheelAdapter<String>(context, temp));
		mJuli.setVisibleItems(3);
		mJuli.setCyclic(false);
	}
	
	@Override
	public void show() {
		super.show();
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		current = newValue;
		// newValue is the wheel's item index, which matches positions in both mjuli and temp.
		mCurrentJuli=mjuli[current];
	}
	
	/**
	 * dp转px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; for example, 10dp at density
		// 1.5 gives 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 15px at density 1.5 gives 10.5, which truncates to 10dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
