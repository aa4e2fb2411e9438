/*
 * Service that holds at most one MediaPlayer for the app's song list and is driven only by start
 * intents, not by binding. onStartCommand reads the state extra and resumes, pauses, jumps or
 * changes the order mode; playSong always releases the old player before creating one for the new
 * index and records that index in position; onCompletion chooses the next index from orderMode. A
 * receiver registered in onCreate and removed in onDestroy stops playback when asked and reports
 * the stop back by broadcast.
 */
package com.jaelyn.Serverc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.jaelyn.model.MusicItem;
import com.zenvevia.powerbank.BaseApplication;
import com.zenvevia.powerbank.ui.activities.SpareActivity;

import java.util.List;

/**
 * Plays the songs of BaseApplication.getItems() for MusicActivity. Each start carries "state"
 * (play, pause, previous, next, function), "position" (the song) and "function" (the order mode).
 * Order mode 0 plays the songs in sequence (after the last comes the first); mode 1 repeats the
 * current song.
 */
public class MusicPlayerServer extends Service implements MediaPlayer.OnCompletionListener {

	private MediaPlayer mediaPlayer;

	/**
	 * -1 means no song has been loaded; play compares the requested position with it to choose
	 * between resuming and restarting.
	 */
	private int position = -1; // 当前歌曲

	private int orderMode = 0; // 播放顺序

	/**
	 * "music_name_isstop" (device, incoming call, SMS): stops the player, writes the music stop
	 * command when "stop" is "1", and tells MusicActivity with "music_name" / name "stop".
	 */
	private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("music_name_isstop".equals(intent.getAction())) {
				// The player is released, not paused, so a later play with the same position
				// starts the song again from the beginning.
				releasePlayer();
				if ("1".equals(intent.getStringExtra("stop")) && SpareActivity.bluetoothService != null)
					SpareActivity.bluetoothService.writeData(new byte[]{0x33, 0x01});
				Intent it = new Intent("music_name");
				it.putExtra("name", "stop");
				sendBroadcast(it);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable; it is controlled only through startService
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("music_name_isstop");
		registerReceiver(stopReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return START_NOT_STICKY;
		String state = intent.getStringExtra("state");
		// A missing position gives -1, which playSong ignores as out of range.
		int pos = intent.getIntExtra("position", -1);
		if ("play".equals(state)) {
			// The paused song resumes; another song starts from its beginning.
			if (mediaPlayer != null && pos == position)
				mediaPlayer.start();
			else
				playSong(pos);
		} else if ("pause".equals(state)) {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} else if ("previous".equals(state) || "next".equals(state)) {
			// Previous and next differ only in the position the caller computed; both restart at
			// that song.
			playSong(pos);
		} else if ("function".equals(state)) {
			// Only stored here; it takes effect when the current song completes.
			orderMode = intent.getIntExtra("function", 0);
		}
		return START_NOT_STICKY;
	}

	/*
	 * 播放第index首歌
	 */
	private void playSong(int index) {
		List items = ((BaseApplication) getApplication()).getItems();
		// An index outside the list leaves the current player playing.
		if (items == null || index < 0 || index >= items.size())
			return;
		// Releasing first keeps a single player alive even when the same index is played again.
		releasePlayer();
		position = index;
		mediaPlayer = MediaPlayer.create(this, ((MusicItem) items.get(index)).getResId());
		// MediaPlayer.create returns null when the resource cannot be prepared; position is
		// already updated, so a later play of this index reaches playSong again because
		// mediaPlayer is null.
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			// stop is called only while playing; release works in any state and the field is
			// cleared so later calls see no player.
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		List items = ((BaseApplication) getApplication()).getItems();
		if (items == null || items.size() == 0)
			return;
		// With 5 songs and position 4, mode 0 plays (4 + 1) % 5 = 0, the first song; mode 1
		// replays song 4.
		if (orderMode == 1)
			playSong(position);
		else
			playSong((position + 1) % items.size());
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		// Pairs with the registration in onCreate.
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}
}
