/*
 * Sends four memo packet arrays over the static Bluetooth service, tagged 1 to 4 in that order,
 * with a 200 ms sleep between sends. Because of the sleeps, run it on a background thread rather
 * than the UI thread.
 */
package com.zenvevia.powerbank.ui.activities;

import com.zenvevia.font.data.DataPacket;

class SetMemoPacketSender implements Runnable {
    final Set_MemoActivity activity;

    private final DataPacket[] memo1;
    private final DataPacket[] memo2;
    private final DataPacket[] memo3;
    private final DataPacket[] memo4;

    SetMemoPacketSender(Set_MemoActivity activity, DataPacket[] memo1, DataPacket[] memo2, DataPacket[] memo3, DataPacket[] memo4) {
        this.activity = activity;
        this.memo1 = memo1;
        this.memo2 = memo2;
        this.memo3 = memo3;
        this.memo4 = memo4;
    }

    @Override
    public void run() {
        try {
            SpareActivity.bluetoothService.sendPackets(1, memo1);
            Thread.sleep(200);
            SpareActivity.bluetoothService.sendPackets(2, memo2);
            Thread.sleep(200);
            SpareActivity.bluetoothService.sendPackets(3, memo3);
            Thread.sleep(200);
            SpareActivity.bluetoothService.sendPackets(4, memo4);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
