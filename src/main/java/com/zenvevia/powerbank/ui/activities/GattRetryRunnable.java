/*
 * Resends one packet of the service's packet-by-packet send when no acknowledgement arrived. It
 * reposts the service's retryRunnable every 220 ms through the service's handler and uses its
 * shared retryCount. An acknowledgement handled in BleGattCallback cancels it; otherwise it ends
 * the send with onFailure.
 */
package com.zenvevia.powerbank.ui.activities;

class GattRetryRunnable implements Runnable {
    final BleGattCallback gattCallback;
    private final int index;

    GattRetryRunnable(BleGattCallback gattCallback, int index) {
        this.gattCallback = gattCallback;
        this.index = index;
    }

    @Override
    public void run() {
        // With retryCount starting at 0, the runs at 0, 1 and 2 resend and the run at 3 fails, so
        // a packet is written at most four times.
        if (gattCallback.service.retryCount >= 3) {
            gattCallback.service.handler.removeCallbacks(gattCallback.service.retryRunnable);
            System.out.println("\u53D1\u9001\u5931\u8D25-------------------\u505C\u6B62>");
            gattCallback.service.sendState = 0;
            gattCallback.service.sendCallback.onFailure();
        } else {
            BluetoothLeService.writeIndexed(gattCallback.service, index);
            gattCallback.service.handler.postDelayed(gattCallback.service.retryRunnable, 220L);
            gattCallback.service.retryCount++;
            System.out.println("\u91CD\u53D1:" + index + "-------------------------\u91CD\u53D1\u6B21\u6570:" + gattCallback.service.retryCount);
        }
    }
}
