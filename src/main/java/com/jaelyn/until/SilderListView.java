/*
 * ListView subclass with only the two-argument constructor, so it can be inflated from a layout
 * but not created from code with a context alone.
 */
package com.jaelyn.until;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The Love tab's list of SliderView rows (declared in fragment_love).
 */
public class SilderListView extends ListView {

	public SilderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
