/*
 * Writes each packet of packetsA in order on a background thread, pausing 200 ms before each one.
 * After the last packet it resets sendState to 0 and reports success to the given callback.
 */
package com.zenvevia.powerbank.ui.activities;

class ChunkedSendThread extends Thread {
    final BluetoothLeService service;
    private final ResultCallback callback;

    ChunkedSendThread(BluetoothLeService service, ResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (int i = 0; i < service.packetsA.length; i++) {
            try {
                Thread.sleep(200L);
                BluetoothLeService.writeChunk(service, i, service.packetsA);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Success is reported after the last index even if a sleep was interrupted, and never
            // when packetsA is empty.
            if (i == service.packetsA.length - 1) {
                service.sendState = 0;
                callback.onSuccess();
            }
        }

    }
}
