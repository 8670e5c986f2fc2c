/*
 * Callback pair that reports when a WheelView starts and stops scrolling.
 */
package com.syremex.and.travel.travel.view;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

}
