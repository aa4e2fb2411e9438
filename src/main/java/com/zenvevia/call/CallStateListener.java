/*
 * Turns phone call-state callbacks into numeric call-state notices for
 * SpareActivity.bluetoothService. It uses a timestamp stored on the PHONSMSBroadcastReceiver that
 * created it to drop callbacks that repeat too quickly. Before forwarding any state, it stops
 * music playback by broadcast when MusicActivity.isPlaying is set.
 */
package com.zenvevia.call;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenvevia.powerbank.ui.activities.MusicActivity;
import com.zenvevia.powerbank.ui.activities.SpareActivity;

class CallStateListener extends PhoneStateListener {
    /**
     * Package-visible so the owning receiver's lastEventTime and handleMissedCall can be reached;
     * every callback reads and may move that shared time.
     */
    final PHONSMSBroadcastReceiver receiver;
    private final Context context;

    CallStateListener(PHONSMSBroadcastReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        long lastEventTime = System.currentTimeMillis();
        long tmp = lastEventTime - receiver.lastEventTime;
        System.out.println("<差值>--------------------------" + tmp);
        // An event is handled only if it comes after the stored time.
        if (lastEventTime - receiver.lastEventTime > 0) {
            // The stored time is set 100 ms ahead. If the next event arrives d ms later, the
            // difference is d - 100: a repeat within 100 ms is dropped, later events are handled.
            receiver.lastEventTime = lastEventTime + 100;
            System.out.println("<time>--------------------------" + receiver.lastEventTime);
            // When music is playing, a "music_name_isstop" broadcast with extra stop="1" goes out
            // first, and the callback then holds for 200 ms before any call state is forwarded.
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
            // Idle goes through the receiver, which forwards code 2; ringing forwards 0 and
            // off-hook forwards 1, each only when the Bluetooth service exists.
            if (state == TelephonyManager.CALL_STATE_IDLE) {//无任何状态(挂断或未接来电)
                receiver.handleMissedCall(context, incomingNumber);
            }
            if (state == TelephonyManager.CALL_STATE_RINGING) {//来电状态
                //这里写通过蓝牙提示有来电信息
                System.out.println("incomingNumber-------------<来电>" + incomingNumber);
                if (SpareActivity.bluetoothService != null) {
                    System.out.println("--------------------------<来电通知>");
                    SpareActivity.bluetoothService.sendCallState(0);
                }

            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {//接通状态
                System.out.println("incomingNumber-------------<接起电话>" + incomingNumber);

                if (SpareActivity.bluetoothService != null) {
                    SpareActivity.bluetoothService.sendCallState(1);
                }
            }

        }
    }
}
