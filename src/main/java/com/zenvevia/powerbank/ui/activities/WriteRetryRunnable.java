package com.zenvevia.powerbank.ui.activities;

/**
 * Same retry scheme as GattRetryRunnable, but rewrites a chunk of the given array through
 * writeChunk.
 */
class WriteRetryRunnable implements Runnable {
    final BluetoothLeService service;
    private final int index;
    private final byte[][] chunks;

    WriteRetryRunnable(BluetoothLeService bluetoothleservice, int i, byte abyte0[][]) {
        service = bluetoothleservice;
        index = i;
        chunks = abyte0;
    }

    @Override
    public void run() {
        // retryCount is never reset here, so the count starts from whatever the service holds.
        if (service.retryCount >= 3) {
            service.handler.removeCallbacks(service.retryRunnable);
            System.out.println((new StringBuilder("\u53D1\u9001\u5931\u8D25-------------------\u505C\u6B62>")).toString());
            service.sendState = 0;
            service.sendCallback.onFailure();
            return;
        } else {
            BluetoothLeService.writeChunk(service, index, chunks);
            service.handler.postDelayed(service.retryRunnable, 220L);
            BluetoothLeService bluetoothleservice = service;
            bluetoothleservice.retryCount = bluetoothleservice.retryCount + 1;
            System.out.println((new StringBuilder("\u91CD\u53D1:")).append(index).append("-------------------------\u91CD\u53D1\u6B21\u6570:").append(service.retryCount).toString());
            return;
        }
    }
}
