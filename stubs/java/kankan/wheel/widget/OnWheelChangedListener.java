/*
 * Replacement for the android-wheel library (kankan.wheel.widget; not served): the listener of
 * the wheel's current item.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
