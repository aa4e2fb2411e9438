/*
 * Arms a one-shot timer on the main looper and tracks whether it is armed in running, with
 * startTimeout and stop both locking the object. Because the timer's run path and a real result
 * can both call stop, stop's return value lets exactly one of them go on to report.
 */
package com.jaelyn.Serverc;

import android.content.Context;
import android.os.Handler;

import com.zenvevia.powerbank.ui.activities.ResultCallback;

/**
 * Ends a send as failed when no result comes in time. startTimeout arms it; the first of
 * stop (a result) and the time running out wins. When the time runs out the callback's
 * onFailure is called on the main looper, and that callback is expected to call stop too.
 */
public class TimeoutController {
	private final Handler handler;
	private ResultCallback callback;
	private boolean running = false;

	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// With a callback, the callback is left to call stop; without one the timer disarms
			// itself so running does not stay true.
			if (callback != null) {
				callback.onFailure();
			} else {
				stop();
			}
		}
	};

	public TimeoutController(Context context) {
		// Posting to the main looper means onFailure always runs on the UI thread, whatever thread
		// created the controller or armed it.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * The callback told of a send that timed out.
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Arms the timeout, replacing one still pending.
	 */
	public synchronized void startTimeout(long ms) {
		// Removing the pending task first keeps two armed timers from both firing;
		// startTimeout(5000) after startTimeout(3000) leaves only the 5000 ms one.
		handler.removeCallbacks(timeoutTask);
		running = true;
		handler.postDelayed(timeoutTask, ms);
	}

	/**
	 * Disarms the timeout. Returns true only for the first call after startTimeout, so the one
	 * result of a send (or its timeout) is reported once and a later one is dropped.
	 */
	public synchronized boolean stop() {
		handler.removeCallbacks(timeoutTask);
		// A second stop, or a stop after a timeout that already stopped, finds running false and
		// returns false.
		boolean wasRunning = running;
		running = false;
		return wasRunning;
	}
}
