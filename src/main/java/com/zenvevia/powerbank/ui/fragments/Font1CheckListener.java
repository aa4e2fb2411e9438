/*
 * Keeps at least one font checkbox ticked: unchecking fontCheckBox1 re-checks fontCheckBox0, and
 * Font0CheckListener does the reverse.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class Font1CheckListener implements OnCheckedChangeListener {

	final TextFragment fragment;

	Font1CheckListener(TextFragment textFragment) {
		fragment = textFragment;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked)
			TextFragment.fontCheckBox0.setChecked(true);
	}
}
