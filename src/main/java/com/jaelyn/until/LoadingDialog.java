/*
 * Wraps a ProgressDialog with one dismiss task run on a main-looper handler. show cancels any
 * pending automatic dismiss before scheduling its own, so show(3000) followed by show(5000) closes
 * 5 s after the second call. dismiss cancels the timer and posts the dismissal to the main thread,
 * where it does nothing if the dialog is already closed.
 */
package com.jaelyn.until;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * A progress dialog that closes itself after the time given to show, or earlier on dismiss.
 * dismiss may be called from any thread.
 */
public class LoadingDialog {
	private final ProgressDialog dialog;
	private final Handler handler;

	private final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	public LoadingDialog(Context context) {
		dialog = new ProgressDialog(context);
		// The back key cannot close it; only the timer or dismiss does.
		dialog.setCancelable(false);
		handler = new Handler(context.getMainLooper());
	}

	public void show(long ms) {
		handler.removeCallbacks(dismissTask);
		dialog.show();
		handler.postDelayed(dismissTask, ms);
	}

	public void dismiss() {
		handler.removeCallbacks(dismissTask);
		handler.post(dismissTask);
	}
}
