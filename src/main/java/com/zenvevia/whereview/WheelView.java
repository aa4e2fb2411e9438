/*
 * Listeners are kept in registration order and called in that order. Registering the same listener
 * twice makes it run twice on each change.
 */
package com.zenvevia.whereview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm's wheel: the date picker's wheel, telling its changing listeners each time the
 * current item changes (by touch or by setCurrentItem).
 */
public class WheelView extends com.byl.datepicker.wheelview.WheelView {
	private List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(WheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	public void setCurrentItem(int index) {
		// The item is compared after the base call, so listeners hear of a change only when the
		// base wheel's current item really differs, and they receive the item it ended on, not the
		// requested index.
		int oldItem = getCurrentItem();
		super.setCurrentItem(index);
		if (getCurrentItem() != oldItem) {
			for (WheelChangedListener listener : changingListeners)
				listener.onChanged(this, oldItem, getCurrentItem());
		}
	}
}
