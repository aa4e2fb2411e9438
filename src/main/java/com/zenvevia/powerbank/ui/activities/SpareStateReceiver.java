package com.zenvevia.powerbank.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevia.powerbank.R;

/**
 * Shows the LED state held in SpareActivity.ledState on the open button and in the shared
 * connected flag.
 */
class SpareStateReceiver extends BroadcastReceiver {
    final SpareActivity activity;

    SpareStateReceiver(SpareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.State.connected"))
            intent.getExtras().getInt("Connect");
        if (action.equals("com.State.disconnected"))
            intent.getExtras().getInt("Disconnect");
        // SpareActivity.ledState 1 shows the open image and 0 the closed one. Any other value, such as 2
        // after a disconnect, leaves the button and the flag as they were.
        if (action.equals("com.SpareActivity.offoron")) {
            if (SpareActivity.ledState == 1) {
                activity.openButton.setBackgroundResource(R.drawable.img_open);
                FragmentHostActivity.ledOn = true;
                return;
            }
            if (SpareActivity.ledState == 0) {
                activity.openButton.setBackgroundResource(R.drawable.img_close);
                FragmentHostActivity.ledOn = false;
                return;
            }
        }
    }
}
