/*
 * Receives the service's connect and disconnect broadcasts for DevScanActivity and rewrites the
 * status text of its device rows to match. The receiver itself keeps no state; it changes the
 * activity's rows in place and then asks the adapter to redraw.
 */
package com.zenvevia.powerbank.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.DeviceItem;

/**
 * Shows the service's connection changes in the rows: connected marks the row of
 * BluetoothLeService.deviceAddress, disconnected marks every row.
 */
class DevScanGattReceiver extends BroadcastReceiver {
    final DevScanActivity activity;

    DevScanGattReceiver(DevScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            for (int i = 0; i < activity.devices.size(); i++) {
                DeviceItem item = (DeviceItem) activity.devices.get(i);
                // Compared with the address held statically by the service, so rows of other
                // devices keep their status.
                if (item.getAddress().equals(BluetoothLeService.deviceAddress))
                    item.setStatus(activity.getString(R.string.str_connection_show));
            }
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            for (int i = 0; i < activity.devices.size(); i++) {
                ((DeviceItem) activity.devices.get(i)).setStatus(activity.getString(R.string.str_disconnect_show));
            }
        }
        // Runs for any action received, and is skipped while the adapter is not yet set.
        if (activity.deviceAdapter != null)
            activity.deviceAdapter.notifyDataSetChanged();
    }
}
