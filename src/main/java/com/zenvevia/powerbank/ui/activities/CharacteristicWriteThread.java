package com.zenvevia.powerbank.ui.activities;

/**
 * Writes one value to FFE6 off the calling thread. Does nothing when discovery found no such
 * characteristic.
 */
class CharacteristicWriteThread extends Thread {

    final BluetoothLeService service;

    private final byte data[];

    CharacteristicWriteThread(BluetoothLeService bluetoothleservice, byte abyte0[]) {
        service = bluetoothleservice;
        data = abyte0;
    }

    @Override
    public void run() {
        if (BluetoothLeService.writeChar != null) {
            BluetoothLeService.writeChar.setValue(data);
            service.gatt.writeCharacteristic(BluetoothLeService.writeChar);
        }
    }
}
