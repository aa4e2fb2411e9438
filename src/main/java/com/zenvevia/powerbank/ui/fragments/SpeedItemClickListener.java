/*
 * Handles a pick in the speed popup list. The chosen option string is parsed into
 * TextFragment.speedSetting, the popup is closed, the string is shown in speedText, and it is
 * saved under the key that loadSettings reads back.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenvevia.prefs.PreferenceStore;

class SpeedItemClickListener implements OnItemClickListener {

	final TextFragment fragment;

	SpeedItemClickListener(TextFragment textFragment) {
		fragment = textFragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The options are "1" to "8", so this parse always gets a number.
		TextFragment.speedSetting = Integer.parseInt((String) fragment.speedOptions.get(position));
		if (fragment.speedPopup != null)
			fragment.speedPopup.dismiss();
		TextFragment.speedText.setText((CharSequence) fragment.speedOptions.get(position));
		PreferenceStore.putString(fragment.context, 1, "SharedPreferencesHelperSpeed", (String) fragment.speedOptions.get(position));
	}
}
