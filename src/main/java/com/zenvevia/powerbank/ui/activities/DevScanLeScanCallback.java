/*
 * Turns BLE scan results into rows of DevScanActivity's device list, each row starting with the
 * disconnected status.
 */
package com.zenvevia.powerbank.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zenvevia.powerbank.R;
import com.zenvevia.powerbank.history.DeviceItem;

/**
 * Adds each found device as a disconnected row, once per address. Scan results may arrive off
 * the main thread, so the list is changed on the UI thread.
 */
class DevScanLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final DevScanActivity activity;

    DevScanLeScanCallback(DevScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The list is read and changed only on the UI thread, so the duplicate check and the add
        // cannot interleave with other changes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A linear search on the address; a device is reported again and again during a
                // scan, and every later report is dropped here.
                for (int i = 0; i < activity.devices.size(); i++) {
                    if (((DeviceItem) activity.devices.get(i)).getAddress().equals(device.getAddress()))
                        return;
                }
                // The name is later compared with equals (BleGattCallback), so null becomes "".
                String name = device.getName();
                DeviceItem item = new DeviceItem();
                item.setAddress(device.getAddress());
                item.setName(name == null ? "" : name);
                item.setStatus(activity.getString(R.string.str_disconnect_show));
                activity.devices.add(item);
                if (activity.deviceAdapter != null)
                    activity.deviceAdapter.notifyDataSetChanged();
            }
        });
    }
}
