/*
 * Callback interface that passes a list position through start and getposin.
 */
package com.dorbero.dentist.android.util;

public interface StartZL {
	public void start(int position);
	public void getposin(int position);
}
