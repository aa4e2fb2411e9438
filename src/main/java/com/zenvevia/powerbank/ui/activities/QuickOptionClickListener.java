/*
 * Handles the send button for FragmentHostActivity and chooses the kind of send from the current
 * tab. Text and picture sends go through the activity, which reports back through sendCallback,
 * guarded by the timeout controller. The Love tab writes each selected image's payload straight to
 * the service and gets no result report. Tab 2 and any other tab do nothing.
 */
package com.zenvevia.powerbank.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.LedImageAdapter;
import com.zenvevia.powerbank.history.LoveImageItem;
import com.zenvevia.powerbank.ui.fragments.LoveFragment;
import com.zenvevia.powerbank.ui.fragments.TextFragment;

import java.util.List;

/**
 * The send button over the middle tab: sends what the current tab shows. Text (tab 0) and
 * picture (tab 1) sends show the progress bar until HostHandlerCallback reports the result; the
 * Love tab (3) writes each selected image's payload.
 */
class QuickOptionClickListener implements OnClickListener {
	final FragmentHostActivity activity;

	QuickOptionClickListener(FragmentHostActivity fragmentHostActivity) {
		activity = fragmentHostActivity;
	}

	@Override
	public void onClick(View view) {
		// a send that gets no result in time is reported to the same callback as failed
		activity.timeoutController.setCallback(activity.sendCallback);
		switch (activity.tabHost.getCurrentTab()) {
		case 0:
			// An empty text shows no progress bar, but sendTextMessage is still called.
			if (!"".equals(TextFragment.inputEdit.getText().toString())) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.sendTextMessage();
			break;
		case 1:
			// Likewise, with no picture selected there is no progress bar, but sendSelectedData
			// still runs.
			if (!"".equals(LedImageAdapter.selectedLabel)) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.sendSelectedData();
			break;
		case 3:
			List selected = null;
			if (LoveFragment.adapter != null) {
				selected = LoveFragment.adapter.getSelectedItems();
			}
			// Nothing is written when the Love fragment has no adapter yet or nothing is selected.
			if (selected == null || selected.size() == 0) {
				Toast.makeText(activity, R.string.send_data_null, Toast.LENGTH_LONG).show();
				break;
			}
			for (int i = 0; i < selected.size(); i++) {
				byte[] payload = ((LoveImageItem) selected.get(i)).buildPayload();
				// Images with no payload are skipped. Each write runs on its own thread, and
				// SpareActivity.bluetoothService must already be bound.
				if (payload != null) {
					SpareActivity.bluetoothService.writeData(payload);
				}
			}
			break;
		default:
			break;
		}
	}
}
