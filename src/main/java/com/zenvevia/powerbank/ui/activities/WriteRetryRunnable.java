/*
 * Resends one chunk of the given array through writeChunk when no acknowledgement arrived. It
 * reposts the service's retryRunnable every 220 ms and ends the send with onFailure after three
 * resends, counted in the service's shared retryCount.
 */
package com.zenvevia.powerbank.ui.activities;

class WriteRetryRunnable implements Runnable {
    final BluetoothLeService service;
    private final int index;
    private final byte[][] chunks;

    WriteRetryRunnable(BluetoothLeService service, int index, byte[][] chunks) {
        this.service = service;
        this.index = index;
        this.chunks = chunks;
    }

    @Override
    public void run() {
        // The run that finds retryCount at 3 fails, after resends at counts 0, 1 and 2.
        if (service.retryCount >= 3) {
            service.handler.removeCallbacks(service.retryRunnable);
            System.out.println("\u53D1\u9001\u5931\u8D25-------------------\u505C\u6B62>");
            service.sendState = 0;
            service.sendCallback.onFailure();
        } else {
            BluetoothLeService.writeChunk(service, index, chunks);
            service.handler.postDelayed(service.retryRunnable, 220L);
            service.retryCount++;
            System.out.println("\u91CD\u53D1:" + index + "-------------------------\u91CD\u53D1\u6B21\u6570:" + service.retryCount);
        }
    }
}
