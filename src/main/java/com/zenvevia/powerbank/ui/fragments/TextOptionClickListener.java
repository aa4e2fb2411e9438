/*
 * Routes TextFragment's option clicks by view id. The size and speed labels open their dropdown
 * popups anchored to themselves. Each radio sets TextFragment.effectMode and saves its effect name
 * under "effect", which onResume maps back to the same mode.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenvevia.powerbank.R;
import com.zenvevia.prefs.PreferenceStore;

class TextOptionClickListener implements OnClickListener {

	final TextFragment fragment;

	TextOptionClickListener(TextFragment textFragment) {
		fragment = textFragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.spinner_frag_text_size:
			fragment.showByteNumberPopup(TextFragment.sizeText);
			break;
		case R.id.spinner_frag_text_font:
			fragment.showSpeedPopup(TextFragment.speedText);
			break;
		case R.id.radio_btn_0:
			// Codes: left is 1, right is 2 and fixed is 0; the name is saved at once, so the
			// choice survives a restart.
			TextFragment.effectMode = 1;
			fragment.effectName = "left";
			PreferenceStore.putString(fragment.getActivity(), 1, "effect", fragment.effectName);
			break;
		case R.id.radio_btn_1:
			TextFragment.effectMode = 2;
			fragment.effectName = "right";
			PreferenceStore.putString(fragment.getActivity(), 1, "effect", fragment.effectName);
			break;
		case R.id.radio_btn_2:
			TextFragment.effectMode = 0;
			fragment.effectName = "fixed";
			PreferenceStore.putString(fragment.getActivity(), 1, "effect", fragment.effectName);
			break;
		}
	}
}
