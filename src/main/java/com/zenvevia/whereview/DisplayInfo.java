/*
 * Reports the default display's height in pixels, read again from the held activity's window
 * manager on each getHeight call.
 */
package com.zenvevia.whereview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DisplayInfo {
	private Activity activity;

	public DisplayInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
