/*
 * Turns FragmentHostActivity's send results into UI feedback on the handler's thread.
 */
package com.zenvevia.powerbank.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenvevia.powerbank.R;

/**
 * Shows the result posted by HostResultCallback: the progress bar goes away and a message shows.
 */
class HostHandlerCallback implements Handler.Callback {
	final FragmentHostActivity activity;

	HostHandlerCallback(FragmentHostActivity fragmentHostActivity) {
		activity = fragmentHostActivity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1 is success and 2 is failure, the codes HostResultCallback posts; other codes are
		// ignored.
		switch (msg.what) {
		case 1:
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.setting_successfully, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.setting_failed, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Returns false even for handled codes, so the Handler's own handleMessage still runs
		// after this one.
		return false;
	}
}
