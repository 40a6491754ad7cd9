package com.dorbero.dentist.android.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows the pages of a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Notify the indicator that the pages have changed.
	 */
	public void notifyDataSetChanged();
	
	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
