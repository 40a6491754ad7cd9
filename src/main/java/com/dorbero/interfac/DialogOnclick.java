/*
 * Single-method callback that passes the clicked View to its implementer.
 */
package com.dorbero.interfac;

import android.view.View;

public interface DialogOnclick {
	void click(View v);
}
