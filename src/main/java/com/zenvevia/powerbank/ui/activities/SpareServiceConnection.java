/*
 * Receives the bound BluetoothLeService through a LocalBinder, stores it in SpareActivity's static
 * field and asks the activity to reconnect the saved device. The field is cleared when the service
 * disconnects.
 */
package com.zenvevia.powerbank.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SpareServiceConnection implements ServiceConnection {
    final SpareActivity activity;

    SpareServiceConnection(SpareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        SpareActivity.bluetoothService = ((LocalBinder) binder).getService();
        // reconnectSavedDevice is called whether or not the service is initialized; finish only
        // ends the activity after this callback returns.
        if (!SpareActivity.bluetoothService.isInitialized())
            activity.finish();
        activity.reconnectSavedDevice();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SpareActivity.bluetoothService = null;
    }
}
