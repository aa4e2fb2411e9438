/*
 * Result listener for ImageFragment's image sends: either outcome dismisses the loading dialog and
 * posts a message to the fragment's handler (1 success, 2 failure), which ImageHandlerCallback
 * turns into a toast. Success also stores the adapter's static selection under the alarm-image
 * keys, whatever target was active.
 */
package com.zenvevia.powerbank.ui.fragments;

import android.os.Message;

import com.zenvevia.powerbank.history.LedImageAdapter;
import com.zenvevia.powerbank.ui.activities.ResultCallback;
import com.zenvevia.prefs.PreferenceStore;

class ImageCallback implements ResultCallback {

    final ImageFragment fragment;

    ImageCallback(ImageFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onFailure() {
        fragment.helper.dismiss();
        // The handler was created on the main thread in onCreateView, so the toast shows there
        // whatever thread calls back.
        Message message = new Message();
        message.what = 2;
        fragment.handler.sendMessage(message);

    }

    @Override
    public void onSuccess() {
        fragment.helper.dismiss();
        Message message = new Message();
        message.what = 1;
        fragment.handler.sendMessage(message);
        //闹钟图像
        PreferenceStore.putString(fragment.context, 0, "Saveclockimage", LedImageAdapter.selectedLabel);
        PreferenceStore.putInt(fragment.context, 0, "Saveclockimageidx", LedImageAdapter.selectedIndex);
    }

}
