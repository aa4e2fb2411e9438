/*
 * Maps an index from 0 to max - min onto the value min + index, formatted with String.format when
 * a format is given, then followed by the label. For example, min 1, max 12 and format "%02d" give
 * 12 items, and index 0 gives "01" plus the label.
 */
package com.byl.datepicker.wheelview.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器：从 min 到 max 的整数，按 format 格式化，后接 label
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.minValue = min;
		this.maxValue = max;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		// Both ends are included: min 1 and max 31 give 31 items.
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return text + label;
	}
}
