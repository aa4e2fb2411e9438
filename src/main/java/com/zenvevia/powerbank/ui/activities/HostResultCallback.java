/*
 * Bridges send results to FragmentHostActivity's handler as message codes, so the UI is touched
 * only on the handler's thread.
 */
package com.zenvevia.powerbank.ui.activities;

import android.os.Message;

/**
 * Result of a text or picture send, reported by the service (from any thread) or by the
 * TimeoutController when no result came in time. Only the first report of a send reaches the
 * handler: 1 for success, 2 for failure.
 */
class HostResultCallback implements ResultCallback {
	final FragmentHostActivity activity;

	HostResultCallback(FragmentHostActivity fragmentHostActivity) {
		activity = fragmentHostActivity;
	}

	@Override
	public void onSuccess() {
		post(1);
	}

	@Override
	public void onFailure() {
		post(2);
	}

	private void post(int what) {
		// When stop() returns false, the send has already been ended by the timeout or an earlier
		// report, and nothing is posted; with no controller, every report posts.
		if (activity.timeoutController != null && !activity.timeoutController.stop()) {
			return;
		}
		Message message = new Message();
		message.what = what;
		activity.handler.sendMessage(message);
	}
}
