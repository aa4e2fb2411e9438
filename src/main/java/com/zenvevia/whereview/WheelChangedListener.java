/*
 * Callback that WheelView invokes with the item index before and after a change.
 */
package com.zenvevia.whereview;

/**
 * 滚轮当前项变化监听
 */
public interface WheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
