/*
 * Listens for the music_name broadcast and, when its name extra is stop, puts the music screen
 * into the stopped state. It stops the player service through the intent that the activity saved.
 */
package com.zenvevia.powerbank.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevia.powerbank.R;

/**
 * 音乐停止广播接收器
 */
class MusicStopReceiver extends BroadcastReceiver 
{
    final MusicActivity musicActivity;

    MusicStopReceiver(MusicActivity activity) {
        musicActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        if ("music_name".equals(intent.getAction())) 
        {
            String getState = intent.getStringExtra("name");
            // getState is the receiver of equals, so a music_name broadcast must carry the name
            // extra; any value other than stop is ignored.
            if (getState.equals("stop")) 
            {
                // With no saved service intent, neither the icon nor the flag is touched.
                if (musicActivity.serviceIntent != null) 
                {
                    // The icon and isPlaying are set to stopped, whether the music was playing or
                    // paused, and the service is stopped.
                    musicActivity.playButton.setImageDrawable(musicActivity.context.getResources().getDrawable(
                            R.drawable.img_music_stop));
                    MusicActivity.isPlaying = false;
                    musicActivity.context.stopService(musicActivity.serviceIntent);
                }
            }
        }
    }
}
