/*
 * Receives Bluetooth LE GATT events for a BluetoothLeService and turns them into changes to shared
 * state and into app broadcasts. Connecting starts service discovery. Discovery binds the FFE0
 * characteristics, enables notifications and marks a time sync as pending, and the next
 * notification sends that sync. Notifications on FFE6 are device reports, dispatched by their
 * first byte. Notifications on FFE4 acknowledge packet sends and drive the service's send state
 * machine and its retry runnable. Reads of 2A28 and FFE5 fill in the voltage and the LED state
 * that the poll task waits for, and a disconnect resets both and may reconnect.
 */
package com.zenvevia.powerbank.ui.activities;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.zenvevia.prefs.PreferenceStore;
import com.zenvevia.powerbank.util.TimeSync;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class BleGattCallback extends BluetoothGattCallback {
    final BluetoothLeService service;

    BleGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    /**
     * Waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 1 ms. The repeat index -1 plays
     * the pattern only once.
     */
    private void vibrateAlert() {
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{500L, 200L, 500L, 1L}, -1);
    }

    /**
     * Runs for each notification from the enabled characteristics. One notification can pass
     * through the time sync, the FFE6 dispatch, the FFE4 send step and the data broadcast, in that
     * order.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // First notification after service discovery: send the current time to the device
        if (service.timeSyncPending) {
            // The time packet is written before the status request, and the flag is cleared after
            // both, so one sync goes out per successful discovery.
            service.writeData(new TimeSync().buildTimePacket());
            service.requestStatus();
            service.timeSyncPending = false;
        }
        // An FFE6 report carries the command in byte 0 and its value in byte 1, so it must hold at
        // least two bytes.
        if ("0000ffe6-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
            byte[] data = characteristic.getValue();
            int command = data[0];
            int value = data[1];
            // Java bytes are signed, so adding 256 maps negative values back into 0..255. For
            // example 0x88 reads as -120 and becomes 136, which is how case 136 can match.
            if (command < 0)
                command += 256;
            if (value < 0)
                value += 256;
            switch (command) {
                default:
                    break;

                // The LED state is kept in a static field, and the broadcast lets
                // SpareStateReceiver update the open button from it.
                case 0:
                    System.out.println("------------LED\u5C4F\u7684\u5F00\u5173\u72B6\u6001-------->" + value);
                    SpareActivity.ledState = value;
                    BluetoothLeService.broadcastAction(service, "com.SpareActivity.offoron");
                    break;

                case 34:
                    // Also kept static, so Settings shows the last level when it resumes.
                    BluetoothLeService.batteryLevel = value;
                    Intent intent1 = new Intent();
                    intent1.setAction("com.batterys");
                    intent1.putExtra("Level", value);
                    service.sendBroadcast(intent1);
                    break;

                // Commands 51 and 102 both broadcast "music_name_isstop" and differ only in the
                // "stop" extra: "1" for 51 and "0" for 102.
                case 51:
                    System.out.println("\u505C\u6B62\u97F3\u4E50-------------------------->" + value);
                    Intent intent = new Intent("music_name_isstop");
                    intent.putExtra("stop", "1");
                    service.sendBroadcast(intent);
                    break;

                case 102:
                    System.out.println("\u505C\u6B62\u97F3\u4E50\uFF0C\u4F46\u4E0D\u9700\u8981\u53D1\u9001\u505C\u6B62\u547D\u4EE4\u7ED9\u84DD\u7259\u8BBE\u5907-------------------------->" + value);
                    Intent intent2 = new Intent("music_name_isstop");
                    intent2.putExtra("stop", "0");
                    service.sendBroadcast(intent2);
                    break;

                // Command 85 is only logged.
                case 85:
                    System.out.println("\u5907\u5FD8\u5F55-------------------------->" + value);
                    break;

                // Command 68 reads bytes 2 to 4 and makes each unsigned the same way. They are
                // only logged, and such a report must hold at least five bytes.
                case 68:
                    int hour = data[2];
                    int minute = data[3];
                    int second = data[4];
                    if (hour < 0)
                        hour += 256;
                    if (minute < 0)
                        minute += 256;
                    if (second < 0)
                        second += 256;
                    System.out.println("\u95F9\u949F-------------------------->" + value + ":" + hour + ":" + minute + ":" + second);
                    break;

                // Commands 119, 136 and 137 each store the value under their own preference key.
                // Each then broadcasts "com.initiaf.states.options" with 1, 2 or 3 in the "value"
                // extra, which tells receivers which option changed.
                case 119:
                    System.out.println("\u62A5\u8B66\u5F00\u5173-------------------------->" + value);
                    PreferenceStore.put(service, 1, "disconnect_alert", value);
                    Intent intent3 = new Intent("com.initiaf.states.options");
                    intent3.putExtra("value", 1);
                    service.sendBroadcast(intent3);
                    break;

                case 136:
                    System.out.println("\u6765\u7535\u901A\u77E5-------------------------->" + value);
                    PreferenceStore.put(service, 1, "imageview_set_phone", value);
                    Intent intent4 = new Intent("com.initiaf.states.options");
                    intent4.putExtra("value", 2);
                    service.sendBroadcast(intent4);
                    break;

                case 137:
                    System.out.println("\u77ED\u4FE1\u901A\u77E5-------------------------->" + value);
                    PreferenceStore.put(service, 1, "imageview_set_msg", value);
                    Intent intent5 = new Intent("com.initiaf.states.options");
                    intent5.putExtra("value", 3);
                    service.sendBroadcast(intent5);
                    break;
            }
        }
        // FFE4 notifications are treated as send acknowledgements only after a voltage at or above
        // minVoltage has been read; before that they reach only the data broadcast below. Bytes 0
        // to 3 are read, so a notification must hold at least four bytes.
        if ("0000ffe4-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()) && service.voltage >= service.minVoltage) {
            byte[] ack = characteristic.getValue();
            byte byte0 = ack[0];
            byte byte1 = ack[1];
            byte byte2 = ack[2];
            byte byte3 = ack[3];
            // sendState picks the step. State 1 sends items[0] one packet at a time, states 2 and
            // 3 pass the acknowledgement to startSending with packetsA or packetsB, and any other
            // value ignores it.
            switch (service.sendState) {
                default:
                    break;

                // Each acknowledgement cancels the pending retry for the packet just sent. If
                // packets remain, the packet at sendIndex is written with a new retry armed for
                // 220 ms. For example, with 3 packets and sendIndex 1, the next two
                // acknowledgements send packets 1 and 2, and the third ends the send.
                case 1:
                    System.out.println("\u53D1\u9001\u6210\u529F---------------intendedEffect:" + (service.sendIndex - 1));
                    if (service.retryRunnable != null)
                        service.handler.removeCallbacks(service.retryRunnable);
                    if (service.items[0].getPackets().length > 0)
                        if (service.sendIndex < service.items[0].getPackets().length) {
                            if (service.handler == null)
                                service.handler = new Handler();
                            // retryCount is reset for each packet, so every packet gets its own
                            // three resends in GattRetryRunnable.
                            service.retryCount = 0;
                            service.retryRunnable = new GattRetryRunnable(this, service.sendIndex);
                            // The retry is posted before the write, so it is already pending if no
                            // acknowledgement comes back.
                            service.handler.postDelayed(service.retryRunnable, 220L);
                            BluetoothLeService.writeIndexed(service, service.sendIndex);
                            System.out.println("mItem.length:" + service.items[0].getPackets().length + "---------------intendedEffect:" + service.sendIndex);
                            service.sendIndex++;
                        } else {
                            // After the last packet, the retry is cancelled and sendState returns
                            // to 0, so later acknowledgements are ignored. Only then does
                            // sendCallback report success.
                            service.handler.removeCallbacks(service.retryRunnable);
                            service.sendState = 0;
                            System.out.println("---------------\u53D1\u9001\u5B8C\u6210\uFF01");
                            service.sendCallback.onSuccess();
                        }
                    break;

                case 2:
                    BluetoothLeService.startSending(service, service.packetsA);
                    break;

                case 3:
                    BluetoothLeService.startSending(service, service.packetsB);
                    break;
            }
        }
        // Every notification, whatever its characteristic, is also broadcast as
        // ACTION_DATA_AVAILABLE after the handling above.
        BluetoothLeService.broadcastCharacteristic(service, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothLeService.broadcastCharacteristic(service, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
            try {
                if ("0000ffe5-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                    // Byte 1 is stored as read, without being made unsigned. This read is what
                    // moves ledState off 2, and after that the poll task goes on to status
                    // polling.
                    byte ledState = characteristic.getValue()[1];
                    SpareActivity.ledState = ledState;
                    BluetoothLeService.broadcastAction(service, "com.SpareActivity.offoron");
                    System.out.println("LED\u5C4F\u7684\u5F00\u5173\u72B6\u6001-------------------->" + ledState);
                }
                if ("00002a28-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                    // The 2A28 string is parsed as the voltage, with an optional leading "V":
                    // "V3.7" gives 3.7, and a revision such as "V3.7.1" its first two parts, 3.7.
                    // An empty or non-numeric value leaves the voltage unset, so it is read again.
                    String s = new String(characteristic.getValue(), "UTF8");
                    if (s.startsWith("V"))
                        s = s.substring(1);
                    String[] parts = s.split("\\.");
                    service.voltage = Float.parseFloat(parts.length > 1 ? parts[0] + "." + parts[1] : s);
                    System.out.println("V-----------" + service.voltage);
                }
            } catch (UnsupportedEncodingException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The address and name are saved only when both are non-empty.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The gatt from this callback replaces the service's, so later writes and the
            // reconnect check use this connection.
            service.gatt = gatt;
            BluetoothLeService.connected = true;
            // Characteristics are not available until discovery finishes; onServicesDiscovered
            // binds them.
            gatt.discoverServices();
            System.out.println("----------------------->\u8FDE\u63A5\u4E0A\u8BBE\u5907");
            if (!BluetoothLeService.deviceName.equals("") && !BluetoothLeService.deviceAddress.equals("")) {
                PreferenceStore.put(service, 1, "MyAddress", BluetoothLeService.deviceAddress);
                PreferenceStore.put(service, 1, "mDeviceName", BluetoothLeService.deviceName);
            }
            BluetoothLeService.broadcastAction(service, "com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        }
        // Setting SpareActivity.ledState to 2 and voltage to 0 makes the poll task re-read the version, then
        // the LED state, after the next connection.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Notifications are turned off and the gatt is closed before the flags are reset, and
            // the cleared connected flag stops the poll task at its first check.
            BluetoothLeService.setCharNotify(service, gatt, false);
            gatt.close();
            BluetoothLeService.connected = false;
            BluetoothLeService.batteryLevel = 0;
            service.voltage = 0.0F;
            SpareActivity.ledState = 2;
            BluetoothLeService.broadcastAction(service, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            System.out.println("----------------------->\u8FDE\u63A5\u65AD\u5F00");
            // service.gatt still refers to the closed connection here, so after any earlier
            // connection the null check passes and autoReconnect decides.
            if (service.gatt != null && BluetoothLeService.autoReconnect)
                service.reconnect();
        }
    }

    /**
     * Each RSSI result, including from the reads the poll task starts, is rebroadcast as
     * "com.Rssi" with the value in the "DeviceRssi" extra; the status is not checked.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Intent intent = new Intent();
        intent.setAction("com.Rssi");
        Bundle bundle = new Bundle();
        bundle.putInt("DeviceRssi", rssi);
        intent.putExtras(bundle);
        service.sendBroadcast(intent);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        System.out.println("----------------------->\u670D\u52A1\u901A\u9053\u56DE\u8C03");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The four static characteristics are cleared first, so none from an earlier
            // connection remain when FFE0 is missing.
            BluetoothLeService.ledStateChar = null;
            BluetoothLeService.modeChar = null;
            BluetoothLeService.writeChar = null;
            BluetoothLeService.notifyChar = null;
            BluetoothGattService infoService = gatt.getService(UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb"));
            BluetoothGattService customService = gatt.getService(UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb"));
            // Notifications are enabled on FFE6 and FFE4, the two characteristics that
            // onCharacteristicChanged handles. FFE5 and FFE1 are only looked up, and the pending
            // flag arms the time sync for the first notification.
            if (customService != null) {
                BluetoothLeService.writeChar = customService.getCharacteristic(UUID.fromString("0000ffe6-0000-1000-8000-00805f9b34fb"));
                service.enableNotification(gatt, BluetoothLeService.writeChar, true);
                BluetoothLeService.notifyChar = customService.getCharacteristic(UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
                service.enableNotification(gatt, BluetoothLeService.notifyChar, true);
                BluetoothLeService.ledStateChar = customService.getCharacteristic(UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"));
                BluetoothLeService.modeChar = customService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
                service.timeSyncPending = true;
            }
            // versionChar feeds the version reads that RssiPollTask issues while the voltage is
            // below 0.1.
            if (infoService != null)
                service.versionChar = infoService.getCharacteristic(UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb"));
            BluetoothLeService.setCharNotify(service, gatt, true);
            // The vibration and "com.zenvevia.isconnect" broadcast happen even when FFE0 was not
            // found.
            vibrateAlert();
            Intent intent = new Intent();
            intent.setAction("com.zenvevia.isconnect");
            Bundle bundle = new Bundle();
            bundle.putString("isconnect", "true");
            intent.putExtras(bundle);
            service.sendBroadcast(intent);
        } else {
            // On failure only a warning is logged: no characteristics are bound, there is no
            // vibration and no connect broadcast goes out.
            Log.w(BluetoothLeService.TAG, "onServicesDiscovered received: " + status);
        }
    }
}
