/*
 * Replacement for the android-wheel library (kankan.wheel.widget; not served): the items a
 * wheel shows.
 */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
