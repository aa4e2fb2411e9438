package com.zenvevia.powerbank.ui.activities;

import com.zenvevia.font.data.DataPacket;

/**
 * Sleeps 600 ms in total, so it must run on a background thread, not the UI thread.
 */
class SetMemoPacketSender implements Runnable {
    final Set_MemoActivity activity;

    private final DataPacket data[];
    private final DataPacket data1[];
    private final DataPacket data2[];
    private final DataPacket data3[];

    SetMemoPacketSender(Set_MemoActivity activity, DataPacket data[], DataPacket data1[], DataPacket data2[], DataPacket data3[]) {
        this.activity = activity;
        this.data = data;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }

    @Override
    public void run() {
        try {
            // Sends the four arrays in order, tagged 1 to 4, with 200 ms between them. Any
            // exception, including a null bluetoothService, skips the remaining sends and is only
            // printed.
            SpareActivity.bluetoothService.sendPackets(1, data);
            Thread.currentThread();
            Thread.sleep(200);
            SpareActivity.bluetoothService.sendPackets(2, data1);
            Thread.currentThread();
            Thread.sleep(200);
            SpareActivity.bluetoothService.sendPackets(3, data2);
            Thread.currentThread();
            Thread.sleep(200);
            SpareActivity.bluetoothService.sendPackets(4, data3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
