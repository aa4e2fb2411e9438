/*
 * Shows a toast of the given text at once, passing 2000 as its duration argument.
 */
package com.zenvevia.powerbank.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	@SuppressLint("ShowToast")
	public static void showToast(Context mContext, String text) {

		Toast.makeText(mContext, text, 2000).show();
	}

}
