/*
 * Keeps at least one font checkbox ticked: unchecking fontCheckBox0 re-checks fontCheckBox1, and
 * Font1CheckListener does the reverse.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class Font0CheckListener implements OnCheckedChangeListener {

	final TextFragment fragment;

	Font0CheckListener(TextFragment textFragment) {
		fragment = textFragment;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked)
			TextFragment.fontCheckBox1.setChecked(true);
	}
}
