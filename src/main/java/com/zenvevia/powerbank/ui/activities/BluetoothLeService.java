/*
 * Keeps one GATT link to an LED device for bound clients and turns app actions into byte writes to
 * it. connect opens the link with gattCallback, and the connection state lives in public static
 * fields so that activities can read it without the service instance. Multi-chunk sends share
 * items, packetsA, packetsB, sendIndex, sendState, retryRunnable and sendCallback, so only one
 * such send can run at a time. Each startSending step writes one chunk and advances sendIndex, so
 * the next step picks up the following chunk. Single commands go through writeData, which starts a
 * new thread for each call.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zenvevia.font.data.DataPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * Bound service that keeps the GATT connection to the LED device and writes to it. Single values
 * go out on FFE6 through CharacteristicWriteThread. Multi-packet sends follow the FFE4 acks that
 * BleGattCallback receives (sendState 1 for text packets, 2 for packetsA, 3 for packetsB), or,
 * before a version of at least minVoltage was read, go out on the timed path.
 */
public class BluetoothLeService extends Service {
    public static final String TAG = BluetoothLeService.class.getSimpleName();

    /** The chosen device, null when none; connected tells whether its link is up. */
    public static BluetoothDevice device;
    public static boolean connected = false;
    public static boolean connecting = false;
    public static boolean autoReconnect = false;
    public static String deviceName = "";
    public static String deviceAddress = "";
    public static int batteryLevel = 0;
    public static BluetoothGattCharacteristic writeChar;
    public static BluetoothGattCharacteristic notifyChar;
    public static BluetoothGattCharacteristic ledStateChar;
    public static BluetoothGattCharacteristic modeChar;

    BluetoothGatt gatt;
    BluetoothGattCharacteristic versionChar;
    boolean timeSyncPending = false;
    /**
     * Compared with minVoltage to choose between the acknowledged and the timed send paths; it
     * starts at 0, so sends use the timed path until it is set.
     */
    float voltage = 0.0F;
    float minVoltage = 3.0F;
    /**
     * 0 when no acknowledged send is running; 1, 2 or 3 name the buffer the current send walks:
     * items[0] packets, packetsA or packetsB.
     */
    int sendState = 0;
    /**
     * Index of the next chunk to write; every acknowledged step increments it after writing.
     */
    int sendIndex = 0;
    DataPacket[] items;
    byte[][] packetsA;
    byte[][] packetsB;
    int retryCount = 0;
    /**
     * The delayed retry for the chunk written last; each step removes it before arming a new one,
     * so at most one retry is queued.
     */
    Runnable retryRunnable;
    Handler handler;
    /**
     * Called once when every chunk of an acknowledged send has gone out; startSending assumes it
     * is non-null.
     */
    ResultCallback sendCallback;

    private BluetoothAdapter bluetoothAdapter;
    private Timer pollTimer;
    /**
     * Built with this service, so the callback can reach its fields and helpers.
     */
    private final BleGattCallback gattCallback = new BleGattCallback(this);
    private final IBinder binder = new LocalBinder(this);

    /** Memo sends carry no caller callback; their result is only logged. */
    private final ResultCallback memoCallback = new ResultCallback() {
        @Override
        public void onSuccess() {
            Log.i(TAG, "memo sent");
        }

        @Override
        public void onFailure() {
            Log.w(TAG, "memo not acknowledged");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // getSystemService can return null; bluetoothAdapter then stays null, isInitialized
        // reports false and connect refuses every address.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null)
            bluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isInitialized() {
        return bluetoothAdapter != null;
    }

    static void broadcastAction(BluetoothLeService service, String action) {
        service.sendBroadcast(new Intent(action));
    }

    static void broadcastCharacteristic(BluetoothLeService service, String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        // Carries the characteristic's current value bytes unchanged, under a fixed extra key that
        // receivers must use.
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", characteristic.getValue());
        service.sendBroadcast(intent);
    }

    /**
     * Starts the RSSI and state poll while connected (RssiPollTask), and stops it when the link
     * goes down.
     */
    static void setCharNotify(BluetoothLeService service, BluetoothGatt gatt, boolean on) {
        // Any earlier timer is cancelled first, so repeated calls never leave two polls running,
        // and a call with on false only stops the poll.
        if (service.pollTimer != null)
            service.pollTimer.cancel();
        service.pollTimer = null;
        if (on) {
            // A daemon timer; the poll task starts 500 ms later, repeats every 1000 ms and keeps
            // the gatt it was given.
            service.pollTimer = new Timer(true);
            service.pollTimer.schedule(new RssiPollTask(service, on, gatt), 500L, 1000L);
        }
    }

    /** Writes chunk i of the current text packet. */
    static void writeIndexed(BluetoothLeService service, int i) {
        // Always reads items[0], so sendPackets(DataPacket[], ResultCallback) must have stored
        // items first.
        writeChunk(service, i, service.items[0].getPackets());
    }

    /**
     * Static and synchronized, so writes from the sending threads and the main thread take the
     * class lock one at a time. Nothing is written when writeChar or gatt is null, and the chunk
     * is then dropped without any report.
     */
    static synchronized void writeChunk(BluetoothLeService service, int i, byte[][] chunks) {
        if (writeChar != null && service.gatt != null) {
            writeChar.setValue(chunks[i]);
            service.gatt.writeCharacteristic(writeChar);
        }
    }

    /**
     * One step of an acknowledged send of chunks: writes chunk sendIndex with a fresh retry, or,
     * once every chunk was acknowledged, reports success.
     */
    static void startSending(BluetoothLeService service, byte[][] chunks) {
        // Removes the previous chunk's retry before arming the next one, so a retry never fires
        // for a chunk that has already moved on.
        if (service.retryRunnable != null)
            service.handler.removeCallbacks(service.retryRunnable);
        if (service.sendIndex < chunks.length) {
            service.retryCount = 0;
            // The retry is armed before the write, for 220 ms later, with the same index this
            // write uses; retryCount restarts at 0 for every chunk.
            service.retryRunnable = new WriteRetryRunnable(service, service.sendIndex, chunks);
            service.handler.postDelayed(service.retryRunnable, 220L);
            writeChunk(service, service.sendIndex, chunks);
            service.sendIndex++;
        } else {
            service.sendState = 0;
            service.sendCallback.onSuccess();
        }
    }

    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null)
            return false;
        device = bluetoothAdapter.getRemoteDevice(address);
        // Marks the link as wanted, so an unexpected drop is reconnected; disconnect clears the
        // flag.
        autoReconnect = true;
        gatt = device.connectGatt(this, false, gattCallback);
        return true;
    }

    public void reconnect() {
        if (device != null)
            connect(device.getAddress());
    }

    /** Ends the link on purpose, so BleGattCallback does not reconnect. */
    public void disconnect() {
        autoReconnect = false;
        if (gatt != null)
            gatt.disconnect();
    }

    public void close() {
        // The poll stops before the gatt is closed, because the poll task holds that gatt.
        setCharNotify(this, gatt, false);
        if (gatt != null)
            gatt.close();
        gatt = null;
        device = null;
        connected = false;
    }

    public void enableNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, boolean on) {
        if (bluetoothGatt == null || characteristic == null)
            return;
        bluetoothGatt.setCharacteristicNotification(characteristic, on);
        // Enabling notification locally is not enough; the client config descriptor must also be
        // written for the device to start or stop sending notifications.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattUuids.clientConfigUuid));
        if (descriptor != null) {
            descriptor.setValue(on ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeData(byte[] data) {
        // A new thread for each call, so the caller never blocks on the write.
        new CharacteristicWriteThread(this, data).start();
    }

    public void sendData(byte[] data) {
        writeData(data);
    }

    public void writeCommand(byte[] data) {
        writeData(data);
    }

    /** Sends the chunks of packets[0], the rendered text, one per ack. */
    public void sendPackets(DataPacket[] packets, ResultCallback callback) {
        items = packets;
        sendCallback = callback;
        sendIndex = 0;
        // Acknowledged path: chunk 0 goes out with a GattRetryRunnable armed for 220 ms, and
        // sendIndex becomes 1 so the next step continues at chunk 1.
        if (voltage >= minVoltage) {
            sendState = 1;
            retryCount = 0;
            retryRunnable = new GattRetryRunnable(gattCallback, 0);
            handler.postDelayed(retryRunnable, 220L);
            writeIndexed(this, 0);
            sendIndex = 1;
        } else {
            // Timed path: the whole packet list goes to a thread, and this method does not call
            // the callback.
            new ChunkedWriteThread(this, items[0].getPackets()).start();
        }
    }

    /** Sends a memo's rendered text, led by {0x56, slot, chunk count}. */
    public void sendPackets(int slot, DataPacket[] packets) {
        List<byte[]> chunks = new ArrayList<byte[]>();
        for (DataPacket packet : packets) {
            for (byte[] chunk : packet.getPackets())
                chunks.add(chunk);
        }
        // The count is taken before the header is inserted, so it counts only the text chunks.
        // Example: packets of 3 and 2 chunks give header {0x56, slot, 5} and 6 entries in
        // packetsB. It is cast to a byte, so it keeps its value only up to 255.
        chunks.add(0, new byte[]{0x56, (byte) slot, (byte) chunks.size()});
        packetsB = chunks.toArray(new byte[chunks.size()][]);
        // Any callback of an earlier send is replaced, so only the memo callback hears this
        // result.
        sendCallback = memoCallback;
        sendIndex = 0;
        if (voltage >= minVoltage) {
            sendState = 3;
            startSending(this, packetsB);
        } else {
            // The timed memo path writes every chunk at once on the caller's thread without
            // waiting for acks, and memoCallback is not called.
            for (int i = 0; i < packetsB.length; i++)
                writeChunk(this, i, packetsB);
        }
    }

    /** Shows or stores picture code for a target type: 0xF9 show, 0xFC call, 0xFB message, 0xFA alarm. */
    public void sendImage(int code, int type, ResultCallback callback) {
        // A picture send is a single chunk of two bytes, target type first.
        packetsA = new byte[][]{{(byte) type, (byte) code}};
        sendCallback = callback;
        sendIndex = 0;
        if (voltage >= minVoltage) {
            sendState = 2;
            startSending(this, packetsA);
        } else {
            // The timed picture path hands the caller's callback straight to its thread.
            new ChunkedSendThread(this, callback).start();
        }
    }

    public void switchOn() {
        writeData(new byte[]{0x00, 0x01});
    }

    public void switchOff() {
        writeData(new byte[]{0x00, 0x00});
    }

    public void setPhoneSwitch(boolean on) {
        writeData(new byte[]{(byte) 0x88, (byte) (on ? 1 : 0)});
    }

    public void setMsgSwitch(boolean on) {
        writeData(new byte[]{(byte) 0x89, (byte) (on ? 1 : 0)});
    }

    /** 0 ringing, 1 off-hook, 2 idle. */
    public void sendCallState(int state) {
        writeData(new byte[]{(byte) 0xA0, (byte) state});
    }

    public void sendSmsNotice() {
        writeData(new byte[]{(byte) 0xA1, 0x01});
    }

    /** Asks for the alarm, call and SMS switches, answered as 0x77, 0x88 and 0x89 notifications. */
    public void requestStatus() {
        writeData(new byte[]{(byte) 0x99});
    }

    /** Asks for the battery level, answered as a 0x22 notification. */
    public void pollStatus() {
        writeData(new byte[]{0x22});
    }
}
