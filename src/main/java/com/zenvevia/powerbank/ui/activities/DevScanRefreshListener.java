/*
 * Connects the list's pull-to-refresh gesture to a device scan.
 */
package com.zenvevia.powerbank.ui.activities;

import com.zenvevia.powerbank.view.RefreshableView;

/**
 * A pull down on the list (or startRefreshing) starts a 5000 ms scan.
 */
class DevScanRefreshListener implements RefreshableView.PullToRefreshListener {
    final DevScanActivity activity;

    DevScanRefreshListener(DevScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // true starts a scan; scanLeDevices itself queues the stop.
        activity.scanLeDevices(true);
    }
}
