/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh.library), which is
 * served only as an apklib lacking members the app calls: the labels of a loading layout.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
