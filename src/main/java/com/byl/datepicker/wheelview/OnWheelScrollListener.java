/*
 * Callback pair a WheelView calls around one drag, each given the wheel that moved.
 */
package com.byl.datepicker.wheelview;

/**
 * 滚轮滚动监听：onScrollingStarted 在开始滚动时调用，onScrollingFinished 在滚动结束时调用
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
