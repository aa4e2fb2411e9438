/*
 * Paces writes on a background thread. For each index of the given chunks it waits 200 ms and
 * writes the service's packet at that index, so the chunks only set the count. Afterwards it
 * resets sendState and reports success through sendCallback.
 */
package com.zenvevia.powerbank.ui.activities;

class ChunkedWriteThread extends Thread {

    final BluetoothLeService service;

    private final byte[][] chunks;

    ChunkedWriteThread(BluetoothLeService service, byte[][] chunks) {
        this.service = service;
        this.chunks = chunks;
    }

    @Override
    public void run() {
        for (int i = 0; i < chunks.length; i++) {
            try {
                Thread.sleep(200L);
                BluetoothLeService.writeIndexed(service, i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An empty array ends without calling onSuccess.
            if (i == chunks.length - 1) {
                service.sendState = 0;
                service.sendCallback.onSuccess();
            }
        }

    }
}
