/*
 * Receives phone-state and SMS-received broadcasts. A phone-state broadcast only sets up a
 * CallStateListener, which does the call handling. An SMS broadcast carrying at least one PDU
 * stops music the same way the listener does, then sends an SMS notice through
 * SpareActivity.bluetoothService. handleMissedCall is the listener's path for the idle state.
 */
package com.zenvevia.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenvevia.powerbank.ui.activities.MusicActivity;
import com.zenvevia.powerbank.ui.activities.SpareActivity;

public class PHONSMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared with the CallStateListener, which reads this time and moves it forward to debounce
     * call-state callbacks. It starts at the receiver's construction time.
     */
    long lastEventTime = System.currentTimeMillis();
    /**
     * Stays null until the first phone-state broadcast; after that, this receiver instance never
     * registers a second listener.
     */
    private CallStateListener phoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE); // TelephonyManager对象
            // The first PHONE_STATE broadcast creates and registers the one listener, which then
            // hears every later call-state change; it shares this receiver's timestamp.
            if (phoneListener == null) {
                phoneListener = new CallStateListener(this, context);
                // 通过TelephonyManager对象注册电话监听器
                telephony.listen(phoneListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            if (MusicActivity.isPlaying) {
                Intent it = new Intent("music_name_isstop");
                it.putExtra("stop", "1");
                context.sendBroadcast(it);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Bundle bundle = intent.getExtras();        //获取短信内容
            if (bundle != null) {
                // Only the presence of the "pdus" array matters: a null or empty array sends no
                // notice, and the message content is never read.
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null && pdus.length > 0) {
                    System.out.println("incomingNumber-------------<短信>");

                    if (SpareActivity.bluetoothService != null) {
                        SpareActivity.bluetoothService.sendSmsNotice();
                    }
                }
            }

        }

    }


    /**
     * Called by CallStateListener for the idle state; logs the number and sends call-state code 2
     * when the Bluetooth service exists, otherwise it only logs.
     */
    final void handleMissedCall(Context context, String incomingNumber) {
        System.out.println("incomingNumber-------------<未接来电处理>" + incomingNumber);

        if (SpareActivity.bluetoothService != null) {
            SpareActivity.bluetoothService.sendCallState(2);
        }
    }
}
