/*
 * Application subclass that, when the process starts, keeps static references to itself and its
 * main thread and registers one PHONSMSBroadcastReceiver for phone-state and SMS-received
 * broadcasts. The memory and terminate callbacks only log before calling the superclass.
 */
package com.zenvevia.powerbank;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.zenvevia.call.PHONSMSBroadcastReceiver;

import java.util.List;

public class BaseApplication extends Application {

    private List items;
    private PHONSMSBroadcastReceiver receiver;
    /**
     * Set once in onCreate, so these statics are null until the application has been created.
     */
    private static Context appContext;
    private static Thread mainThread;

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mainThread = Thread.currentThread();
        receiver = new PHONSMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered on the application rather than on an activity, so the receiver is not tied to
        // any activity's lifecycle.
        registerReceiver(receiver, filter);


    }

    @Override
    public void onLowMemory() {
        System.out.println("Application------------------onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        System.out.println("Application------------------onTerminate()");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        System.out.println("Application------------------onTrimMemory()");
        super.onTrimMemory(level);
    }


}
