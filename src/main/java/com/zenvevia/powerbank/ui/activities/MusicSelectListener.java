/*
 * Handles a song picked from the playlist popup. It records the index on the music activity,
 * starts the player service with a play request for that position, closes the popup, and sets the
 * play button and the shared static isPlaying flag to the playing state.
 */
package com.zenvevia.powerbank.ui.activities;

import android.content.Intent;

import com.jaelyn.Serverc.MusicPlayerServer;
import com.jaelyn.model.MusicItem;
import com.jaelyn.until.OnMusicSelectedListener;
import com.zenvevia.powerbank.R;

class MusicSelectListener implements OnMusicSelectedListener 
{
    final MusicActivity musicActivity;

    MusicSelectListener(MusicActivity activity) 
    {
        musicActivity = activity;
    }

    @Override
    public void onMusicSelected(MusicItem item, int position) 
    {
        musicActivity.songIndex = position;
        Intent intent = new Intent(musicActivity.context, MusicPlayerServer.class);
        // Extras sent with the start request: the action word, the song index, and a function code
        // of -1.
        intent.putExtra("state", "play");
        intent.putExtra("position", musicActivity.songIndex);
        intent.putExtra("function", -1);
        musicActivity.context.startService(intent);
        musicActivity.playlistPopup.dismiss();
        musicActivity.playButton.setImageDrawable(musicActivity.context.getResources().getDrawable(
                R.drawable.img_music_play));
        MusicActivity.isPlaying = true;
    }
}
