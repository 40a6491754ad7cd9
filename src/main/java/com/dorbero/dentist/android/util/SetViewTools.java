/*
 * Sizes a view from the window width. Both dimensions start from the width reported by
 * ApplicationContext minus juli passed through UnitUtil.dip2px. Height divides that by height and
 * width divides it by with. The two methods differ only in the LayoutParams type they cast to,
 * which must match the view's parent or a ClassCastException follows.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gdswww.library.util.UnitUtil;
import com.dorbero.dentist.android.chat.ApplicationContext;

public class SetViewTools {

	public static void SetRelaHW(View v,Context cn,double with,double height,int juli){
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// For example, a 1080 px window, juli converting to 30 px, and height 2.0 give (1080 - 30)
		// / 2 = 525 px; the int cast truncates any fraction.
		linearParams.height = (int)((ApplicationContext.getInstance()
				.getWindowWith() - UnitUtil.dip2px(cn, juli))
				/ height);
		linearParams.width = (int) ((ApplicationContext.getInstance()
				.getWindowWith() - UnitUtil.dip2px(cn, juli))
				/ with);
		v.setLayoutParams(linearParams);
	}
	
	public static void SetLineHW(View v,Context cn,double with,double height,int juli){
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		linearParams.height = (int)((ApplicationContext.getInstance()
				.getWindowWith() - UnitUtil.dip2px(cn, juli))
				/ height);
		linearParams.width = (int) ((ApplicationContext.getInstance()
				.getWindowWith() - UnitUtil.dip2px(cn, juli))
				/ with);
		v.setLayoutParams(linearParams);
	}
}
