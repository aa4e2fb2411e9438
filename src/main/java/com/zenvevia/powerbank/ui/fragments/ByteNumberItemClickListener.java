/*
 * Handles a pick in the byte-number popup list. The chosen option string is parsed into
 * TextFragment.byteNumberSetting, the popup is closed, the string is shown in sizeText, and it is
 * saved under the key that loadSettings reads back.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenvevia.prefs.PreferenceStore;

class ByteNumberItemClickListener implements OnItemClickListener {

	final TextFragment fragment;

	ByteNumberItemClickListener(TextFragment textFragment) {
		fragment = textFragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The options are only "12" and "16", so this parse always gets a number.
		TextFragment.byteNumberSetting = Integer.parseInt((String) fragment.byteNumberOptions.get(position));
		if (fragment.byteNumberPopup != null)
			fragment.byteNumberPopup.dismiss();
		TextFragment.sizeText.setText((CharSequence) fragment.byteNumberOptions.get(position));
		PreferenceStore.putString(fragment.context, 1, "SharedPreferencesHelperByte_Number", (String) fragment.byteNumberOptions.get(position));
	}
}
