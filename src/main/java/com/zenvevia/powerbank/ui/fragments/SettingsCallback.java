/*
 * Host activity contract; the phone and message settings rows call it with true.
 */
package com.zenvevia.powerbank.ui.fragments;

public interface SettingsCallback {
	public void onTogglePerformed(Boolean is);
}
