/*
 * Binder for binding inside the same process: the client gets the service object itself.
 */
package com.zenvevia.powerbank.ui.activities;

import android.os.Binder;

/**
 * Binder that hands the bound BluetoothLeService to SpareServiceConnection.
 */
public class LocalBinder extends Binder {
    private final BluetoothLeService service;

    LocalBinder(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Returns the live service rather than a proxy, so this works only for clients in the same
     * process.
     */
    public BluetoothLeService getService() {
        return service;
    }
}
