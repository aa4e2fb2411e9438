/*
 * Clears the refresh button's animation; TextFragment posts this one second after each refresh
 * click.
 */
package com.zenvevia.powerbank.ui.fragments;

class ClearAnimationRunnable implements Runnable {

	final TextFragment fragment;

	ClearAnimationRunnable(TextFragment textFragment) {
		fragment = textFragment;
	}

	public void run() {
		fragment.refreshButton.clearAnimation();
	}
}
