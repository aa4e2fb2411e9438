package com.zenvevia.powerbank.ui.activities;

/**
 * Writes one value to FFE6 off the calling thread. Does nothing when discovery found no such
 * characteristic.
 */
class CharacteristicWriteThread extends Thread {

    final BluetoothLeService service;

    private final byte[] data;

    CharacteristicWriteThread(BluetoothLeService service, byte[] data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public void run() {
        // Every write shares the one characteristic, so setting its value and writing it go
        // together under the service's lock, or a write could carry another thread's bytes.
        synchronized (BluetoothLeService.class) {
            if (BluetoothLeService.writeChar != null) {
                BluetoothLeService.writeChar.setValue(data);
                service.gatt.writeCharacteristic(BluetoothLeService.writeChar);
            }
        }
    }
}
