/*
 * Stand-in for the unit conversion of the utility library com.gdswww.library (private, not
 * served): a small replacement with the one member the app calls.
 */
package com.gdswww.library.util;

import android.content.Context;

public class UnitUtil {

	/** dp to pixels at the screen's density. */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
