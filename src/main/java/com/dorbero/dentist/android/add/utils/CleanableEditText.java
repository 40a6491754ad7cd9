/*
 * An EditText that shows a grey circle at its right edge while it holds text, and empties itself
 * when that circle is tapped. An internal watcher toggles the circle after each change.
 * setListener adds the caller's watcher next to it, so both run.
 */
package com.dorbero.dentist.android.add.utils;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除按钮，点击清空；文字变化交给 OnChange
 */
public class CleanableEditText extends EditText {

	/** 输入框文字变化的监听 */
	public interface OnChange extends TextWatcher {
	}

	/**
	 * A single oval is reused as the right drawable; its bounds must be set because
	 * setCompoundDrawables uses them exactly as given.
	 */
	private final ShapeDrawable clear = new ShapeDrawable(new OvalShape());

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 16 dp converted to pixels, for example 32 px at density 2.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		clear.getPaint().setColor(0xFF9E9E9E);
		clear.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showClear(s.length() > 0);
			}
		});
	}

	public void setListener(OnChange listener) {
		addTextChangedListener(listener);
	}

	private void showClear(boolean show) {
		// The current left drawable is kept, the top and bottom ones are cleared, and the right
		// slot gets the circle or nothing.
		setCompoundDrawables(getCompoundDrawables()[0], null, show ? clear : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on release, only while the circle is shown, and only right of width
		// minus right padding minus circle width. For example, width 300, padding 10 and circle 32
		// require x above 258.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
