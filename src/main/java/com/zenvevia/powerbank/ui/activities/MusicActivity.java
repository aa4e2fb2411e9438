/*
 * Plays six bundled raw audio files through MusicPlayerServer, driven by on-screen buttons. Each
 * button updates local state (songIndex, orderMode, the static isPlaying flag), then starts the
 * service again with one reused intent carrying state, position and function extras. onCreate
 * builds the song list, stores it in BaseApplication and registers a receiver for music_name
 * broadcasts. The playlist popup is built when the list button is tapped. onDestroy stops the
 * service, unregisters the receiver and resets the static flags.
 */
package com.zenvevia.powerbank.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jaelyn.Serverc.MusicPlayerServer;
import com.jaelyn.model.MusicItem;
import com.jaelyn.until.PlaylistPopup;
import com.zenvevia.powerbank.BaseApplication;
import com.zenvevia.powerbank.R;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends Activity implements View.OnClickListener {

	/**
	 * Cleared when the playlist popup opens; set back to true in onDestroy.
	 */
	public static boolean playerVisible = true;

	public static  boolean isPlaying = false; // 播放模式是否是播放，默认开始不播放。

	public static int playMode = 0;

	private BaseApplication app;

	private ImageButton listButton; // 播放列表

	private ImageButton lastSongButton; // 播放上一曲

	ImageButton playButton; // 播放暂停按钮

	private ImageButton nextSongButton; // 播放下一曲

	private ImageButton orderButton; // 播放顺序

	private ImageButton backButton;

	private RelativeLayout bottomView; // Pop窗口的锚点View

	Context context;

	private List songs; // 创建集合对象,储存音乐名称

	/**
	 * Alternates 0, 1, 0 and is sent as the function extra; the order button image follows it.
	 */
	private int orderMode = 0;

	Intent serviceIntent = null;

	/**
	 * Index into songs; the previous and next buttons wrap it at both ends.
	 */
	int songIndex = 0;

	PlaylistPopup playlistPopup; // 点击列表弹出的播放列表

	private View popupAnchor = null;

	/**
	 * Receives music_name broadcasts only between onCreate and onDestroy.
	 */
	BroadcastReceiver songReceiver = new MusicStopReceiver(this);

	/*
	 * 绑定控件ID
	 */
	private void bindViews() {
		listButton = (ImageButton) findViewById(R.id.but_music_list);
		lastSongButton = (ImageButton) findViewById(R.id.but_music_last_song);
		playButton = (ImageButton) findViewById(R.id.but_music_play);
		nextSongButton = (ImageButton) findViewById(R.id.but_music_next_song);
		orderButton = (ImageButton) findViewById(R.id.but_music_next_order);
		backButton = (ImageButton) findViewById(R.id.frag_music_back);
		bottomView = (RelativeLayout) findViewById(R.id.layout_bottom_view);
	}

	/*
	 * 创建播放列表PopUpWindow
	 */
	private void showPlaylistPopup(List l) {
		// A new popup is built on every list tap, with dismiss and selection listeners bound to
		// this activity.
		playlistPopup = new PlaylistPopup(context, l);
		playlistPopup.setOnDismissListener(new MusicPopupDismissListener(this) );
		playlistPopup.setOnSongSelectedListener(new MusicSelectListener(this));
	}

	/*
	 * 设置监听事件
	 */
	private void setClickListeners() {
		listButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		lastSongButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextSongButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
	}
     /*
      * 视图透明度恢复
      */
	final void restoreWindowAlpha() {
		// Undoes dimWindow by setting the window back to full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
    /*
     * 设置视图透明度为0.3
     */
	private void dimWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
	}
                           /*
                            * 将RAW中的音乐文件添加到集合中
                            */
	private void loadSongs() {

		// 音乐资源文件
		int[] rawFiles = {R.raw.music0, R.raw.music1, R.raw.music2,
				R.raw.music3, R.raw.music4, R.raw.music5 };
		// Each name follows its array index, so the first file is named music0.
		songs = new ArrayList();
		for (int i = 0; i < rawFiles.length; i++) {
			MusicItem song = new MusicItem();
			song.setName("music" + i);
			song.setResId(rawFiles[i]);
			songs.add(song);
		}
		app.setItems(songs);
	}
                           /*
                            * 底部功能按键监听函数
                            */
	@Override
	public void onClick(View v) {

		// With an empty song list every button, back included, is ignored.
		if (songs.size() > 0) {
			switch (v.getId()) {

			case R.id.frag_music_back:
				isPlaying = false;
				finish();
				overridePendingTransition(0, R.anim.activity_close);
				break;

			/*
			 * 显示列表
			 */
			case R.id.but_music_list:
				showPlaylistPopup(songs);
				playlistPopup.setAnimationStyle(R.style.dir_popuwindow_anim);

				playlistPopup.showAsDropDown(bottomView, 0, 0);
				dimWindow();
				playerVisible = false;
				break;

			/**
			 * 上一曲
			 */
			case R.id.but_music_last_song:
				// Previous wraps from 0 to the last song: with six songs, 0 becomes 5.
				if (songIndex - 1 >= 0)
					songIndex--;
				else {
					songIndex = songs.size() - 1;
				}
				serviceIntent.putExtra("position", songIndex);// 存入position
				serviceIntent.putExtra("state", "previous");
				serviceIntent.putExtra("function", -1);
				context.startService(serviceIntent);
				playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_play));
				isPlaying = true;
				break;

			/*
			 * 播放/暂停
			 */
			case R.id.but_music_play:
				// Sends pause and shows the stop image when playing; otherwise sends play and
				// shows the play image.
				if (isPlaying) {
					playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_stop));
					isPlaying = false;
					serviceIntent.putExtra("state", "pause");
				} else {
					playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_play));
					isPlaying = true;
					serviceIntent.putExtra("state", "play");
				}
				// Playback commands always send function -1; the order button instead sends
				// position -1 and the mode.
				serviceIntent.putExtra("position", songIndex);// 存入position
				serviceIntent.putExtra("function", -1);
				context.startService(serviceIntent);
				break;

			/*
			 * 播放下一曲
			 */				
			case R.id.but_music_next_song:
				// Next wraps from the last index to 0: with six songs, 5 becomes 0.
				if (songIndex + 1 < songs.size())
					songIndex++;
				else
					songIndex = 0;
				serviceIntent.putExtra("state", "next");
				serviceIntent.putExtra("position", songIndex);
				serviceIntent.putExtra("function", -1);
				context.startService(serviceIntent);

				playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_play));
				isPlaying = true;
				break;

			/*
			 * 播放顺序
			 */
			case R.id.but_music_next_order:
				if(orderMode<1){
					orderMode +=1;
				}else{
					orderMode=0;
				}
                      
				// The new mode goes out as function with state function and position -1, and only
				// afterwards is the button image updated.
				serviceIntent.putExtra("state", "function");
				serviceIntent.putExtra("position", -1);
				serviceIntent.putExtra("function", orderMode);
				
				context.startService(serviceIntent);
				switch(orderMode){
				case 0:
					orderButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_order));
					break;
				case 1:
					orderButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_order_n));
				    break;	
				}
				break;           	
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		app = (BaseApplication) getApplication();
		context = this;
		// 绑定资源控件ID
		bindViews();
        // 底部播放功能监听
		setClickListeners();
        // 加载本地音乐列表
		loadSongs();
		
		// Created once and reused; every button writes all three extras, so no value is left over
		// from an earlier command.
		if (serviceIntent == null)
			serviceIntent = new Intent(context, MusicPlayerServer.class);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("music_name");
		context.registerReceiver(songReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Stops the player service and resets the play image and static flags, so the next
		// instance starts from the defaults.
		if (serviceIntent != null) {
			context.stopService(serviceIntent);
			playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.img_music_stop));
			isPlaying = false;
		}

		context.unregisterReceiver(songReceiver);
		playerVisible = true;
		playMode = 0;
		super.onDestroy();
	}

}
