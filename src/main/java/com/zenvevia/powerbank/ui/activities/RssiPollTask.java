/*
 * Runs on a timer to poll a connected device. Each run asks for the RSSI and then does one more
 * read or a status request, in the order given in the comment below. It does nothing unless both
 * the connected flag given at creation and the service's shared connected flag are true.
 */
package com.zenvevia.powerbank.ui.activities;

import android.bluetooth.BluetoothGatt;

import java.util.TimerTask;

class RssiPollTask extends TimerTask {
    final BluetoothLeService service;
    /**
     * This flag is captured when the task is created, so a task made while disconnected never
     * polls, even after a later connection.
     */
    private final boolean connected;
    private final BluetoothGatt gatt;

    RssiPollTask(BluetoothLeService service, boolean connected, BluetoothGatt gatt) {
        this.service = service;
        this.connected = connected;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        if (connected && BluetoothLeService.connected) {
            if (gatt != null)
                gatt.readRemoteRssi();
            // Reads go in order: the version (which sets voltage) while voltage is below 0.1, then
            // the LED state while SpareActivity.ledState is 2. Only after both does it poll status.
            if (service.voltage < 0.1) {
                if (gatt != null && service.versionChar != null) {
                    System.out.println("------------------------\u8BFB\u53D6\u7248\u672C\u53F7");
                    gatt.readCharacteristic(service.versionChar);
                }
            } else if (SpareActivity.ledState == 2) {
                if (gatt != null && BluetoothLeService.ledStateChar != null) {
                    System.out.println("------------------------\u8BFB\u53D6\u5F00\u5173\u72B6\u6001");
                    gatt.readCharacteristic(BluetoothLeService.ledStateChar);
                }
            } else {
                service.pollStatus();
            }
        }
    }
}
