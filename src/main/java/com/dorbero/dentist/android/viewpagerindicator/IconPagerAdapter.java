package com.dorbero.dentist.android.viewpagerindicator;

/**
 * An adapter that exposes an icon for each of its pages.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    int getCount();
}
