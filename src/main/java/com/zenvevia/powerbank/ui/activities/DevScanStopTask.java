/*
 * Runnable that ends a device scan when its time is up.
 */
package com.zenvevia.powerbank.ui.activities;

/**
 * The 5000 ms scan timeout queued by scanLeDevices(true): stops the scan and the refreshing.
 */
class DevScanStopTask implements Runnable {
    final DevScanActivity activity;

    DevScanStopTask(DevScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // false stops the scan and the refreshing header.
        activity.scanLeDevices(false);
    }
}
