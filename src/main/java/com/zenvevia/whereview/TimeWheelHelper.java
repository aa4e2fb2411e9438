/*
 * Fills two wheels the caller supplies with hour and minute numbers and selects the given time;
 * the view only supplies the context for the adapters.
 */
package com.zenvevia.whereview;

import android.view.View;

import com.byl.datepicker.wheelview.adapters.NumericWheelAdapter;

/**
 * 时间选择器：小时 0-23、分钟 0-59 两个循环滚轮
 */
public class TimeWheelHelper {
	private View view;
	// Set by the caller; the wheels size their text from their own item height.
	public int screenHeight;

	public TimeWheelHelper(View view, boolean hasTime) {
		this.view = view;
	}

	/**
	 * Both ranges start at 0, so an index equals its value: h=7 selects the row shown as 07, and
	 * cyclic scrolling wraps 23 back round to 00.
	 */
	public void initTimePicker(WheelView hourWheel, WheelView minuteWheel, int h, int m) {
		hourWheel.setViewAdapter(new NumericWheelAdapter(view.getContext(), 0, 23, "%02d"));
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItem(h);
		minuteWheel.setViewAdapter(new NumericWheelAdapter(view.getContext(), 0, 59, "%02d"));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(m);
	}
}
