package com.syremex.and.travel.travel.view;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever a
 * wheel's value is changed
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method called from WheelView when a wheel changed its value
	 * 
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old wheel value
	 * @param newValue the new wheel value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
