/*
 * Two outcomes a device send reports through; HostResultCallback and the service's memo callback
 * implement it.
 */
package com.zenvevia.powerbank.ui.activities;

/**
 * Result of a send to the device.
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
