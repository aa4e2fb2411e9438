/*
 * Runs result messages from ImageCallback on the main thread: what 1 shows a success toast and may
 * close the activity, what 2 shows a failure toast, and other values do nothing.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;

class ImageHandlerCallback implements Handler.Callback {

    final ImageFragment fragment;

    ImageHandlerCallback(ImageFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(fragment.context, R.string.setting_successfully,
                        Toast.LENGTH_SHORT).show();
                // Only the alarm target closes the activity after success, unless the user has
                // already left it.
                if (FragmentHostActivity.alarmImageTarget == 1 && fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            case 2:
                Toast.makeText(fragment.context, R.string.setting_failed, Toast.LENGTH_SHORT)
                        .show();
                break;

            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
