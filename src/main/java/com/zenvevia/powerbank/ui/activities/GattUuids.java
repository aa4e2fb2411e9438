/*
 * Holds Bluetooth GATT UUID strings for the heart-rate measurement characteristic and the client
 * configuration descriptor, plus a private table mapping four UUIDs to readable names.
 */
package com.zenvevia.powerbank.ui.activities;

import java.util.HashMap;

public class GattUuids 
{

    /**
     * Filled once by the static block when the class loads.
     */
    private static HashMap serviceNames = new HashMap();
    public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";
    public static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    static {
        serviceNames.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        serviceNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        // Uses the public field as the key, so the table entry matches that constant.
        serviceNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
        serviceNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
    }

}
