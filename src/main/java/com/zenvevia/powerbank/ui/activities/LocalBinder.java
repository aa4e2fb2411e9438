package com.zenvevia.powerbank.ui.activities;

import android.os.Binder;

/**
 * Binder that hands the bound BluetoothLeService to SpareServiceConnection.
 */
public class LocalBinder extends Binder {
    private final BluetoothLeService service;

    LocalBinder(BluetoothLeService bluetoothleservice) {
        service = bluetoothleservice;
    }

    public BluetoothLeService getService() {
        return service;
    }
}
