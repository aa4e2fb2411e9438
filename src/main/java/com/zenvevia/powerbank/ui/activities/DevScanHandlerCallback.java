/*
 * Handler callback for DevScanActivity's UI handler; it only shows the refresh header.
 */
package com.zenvevia.powerbank.ui.activities;

import android.os.Handler;
import android.os.Message;

/**
 * Handles uiHandler's messages. what=1 is sent when a scan starts and shows the refreshing header
 * without asking for another refresh.
 */
class DevScanHandlerCallback implements Handler.Callback {
    final DevScanActivity activity;

    DevScanHandlerCallback(DevScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            if (activity.refreshableView != null)
                activity.refreshableView.showRefreshing();
            return true;
        }
        // Returning false for other codes leaves them to the Handler's own handleMessage.
        return false;
    }
}
