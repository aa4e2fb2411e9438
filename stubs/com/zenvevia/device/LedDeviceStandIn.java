package com.zenvevia.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.zenvevia.powerbank.ui.activities.BluetoothLeService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the LED display (a device, not rebuilt), on Robolectric's Bluetooth shadows. It can
 * be found by a scan and connected; it offers service FFE0 (FFE1, FFE4, FFE5, FFE6) and 180A/2A28
 * with a version string; it keeps every byte the app writes, answers each write with an FFE4 ack
 * (unless silent), answers the battery query {0x22} and the status request {0x99} on FFE6, keeps
 * the LED state the app switches, and can send FFE6 notifications and drop the link. Callbacks
 * reach the app on the main looper, later, as a real link delivers them.
 */
public class LedDeviceStandIn {
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";

    public final String address;
    public final String name;
    public int battery = 45;
    public int ledState = 1;
    public String version = "V3.7";
    public int alarmSwitch = 0;
    public int callNotice = 0;
    public int smsNotice = 0;
    private volatile boolean silent = false;
    private final List<byte[]> received = new ArrayList<byte[]>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic ffe4, ffe6;

    public LedDeviceStandIn(String address, String name) {
        this.address = address;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + BASE);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String id, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** A new GATT client connection from the app: offer the services and come up. */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        int rw = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        BluetoothGattService custom = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(custom, "ffe1", rw);
        ffe4 = characteristic(custom, "ffe4", rw | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic ffe5 = characteristic(custom, "ffe5", rw);
        ffe5.setValue(new byte[]{0x00, (byte) ledState});
        ffe6 = characteristic(custom, "ffe6", rw | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattService info = new BluetoothGattService(uuid("180a"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(info, "2a28", BluetoothGattCharacteristic.PROPERTY_READ)
                .setValue(version.getBytes(StandardCharsets.UTF_8));
        shadow.addDiscoverableService(custom);
        shadow.addDiscoverableService(info);
        shadow.allowCharacteristicNotification(ffe4);
        shadow.allowCharacteristicNotification(ffe6);
        shadow.setGattCallback(new Link());
        main.post(() -> shadow.notifyConnection(address));
    }

    /** Sits between the shadow and the app's callback to see the writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        /**
         * Link passes no onCharacteristicWrite on to the app's callback, so here the app never
         * hears that a write completed, whereas Android reports each completed write to the
         * callback; the FFE4 notification is its only answer.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            synchronized (received) {
                received.add(value);
            }
            if (silent)
                return;
            notifyOn(ffe4, new byte[]{0x01, 0x00, 0x00, 0x00});
            int command = value[0] & 0xFF;
            if (command == 0x00 && value.length > 1)
                ledState = value[1];
            else if (command == 0x22)
                notifyOn(ffe6, new byte[]{0x22, (byte) battery});
            else if (command == 0x99) {
                notifyOn(ffe6, new byte[]{0x77, (byte) alarmSwitch});
                notifyOn(ffe6, new byte[]{(byte) 0x88, (byte) callNotice});
                notifyOn(ffe6, new byte[]{(byte) 0x89, (byte) smsNotice});
            }
        }
    }

    private void notifyOn(BluetoothGattCharacteristic c, byte[] value) {
        BluetoothGatt g = gatt;
        // FFE6 is also the characteristic the app writes: the app's writes set its value under the
        // service's lock, so a notification holds it too until the app has read the value.
        main.post(() -> {
            synchronized (BluetoothLeService.class) {
                c.setValue(value);
                app.onCharacteristicChanged(g, c);
            }
        });
    }

    /** Offers this device to every LE scan the app has running. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // Every scan hears the device with a fixed RSSI of -50 and an empty scan record, where a
        // real LE scan passes the measured signal strength and the bytes the device advertised.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
            callback.onLeScan(device, -50, new byte[0]);
    }

    /** Sends an FFE6 notification {code, value, extra...}. */
    public void notifyState(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            value[i] = (byte) bytes[i];
        notifyOn(ffe6, value);
    }

    /** The link drops, as when the device goes out of range. */
    public void drop() {
        BluetoothGatt g = gatt;
        main.post(() -> shadowOf(g).notifyDisconnection(address));
    }

    /** When silent the device still records writes but sends no acks or answers. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<byte[]>(received);
        }
    }

    /** The writes that start with the given command byte. */
    public List<byte[]> received(int command) {
        List<byte[]> result = new ArrayList<byte[]>();
        for (byte[] value : received())
            if ((value[0] & 0xFF) == command)
                result.add(value);
        return result;
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }
}
