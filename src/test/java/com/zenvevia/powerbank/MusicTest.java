/*
 * Robolectric tests for the music screen, its MusicPlayerServer service and the device's stop
 * command. Robolectric only records service starts and stops, so deliver plays the part of
 * Android: it creates the service from the first start intent, passes each start to
 * onStartCommand, and destroys it on a stop. ShadowMediaPlayer is set up before each test to give
 * every song a 1000 ms length and to record every player made. The last player recorded is then
 * taken as the one playing. Tests check the player's source and state, the button icons,
 * MusicActivity.isPlaying and the 0x33 writes to the device.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaelyn.Serverc.MusicPlayerServer;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.MusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.List;

public class MusicTest extends AppRun {
    /**
     * Every MediaPlayer the app creates, in order; a new entry means a new song was loaded.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Null whenever the service is not running, which tests check with assertNull.
     */
    private ServiceController<MusicPlayerServer> server;
    /**
     * Grows with each delivered start so every onStartCommand call gets its own id.
     */
    private int startId;

    @Before
    public void mediaPlays() {
        // Any source gets a 1000 ms length and no preparation delay, so an idle of 1100 ms lets a
        // song finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Home's music button opens the music screen. */
    private Activity openMusic(Activity home) {
        click(home, R.id.butsparemusic);
        Activity music = Host.next();
        assertTrue(music instanceof MusicActivity);
        return music;
    }

    /** Clicks a button, then does what Android does with the service starts and stops it made. */
    private void press(Activity music, int id) {
        click(music, id);
        deliver();
    }

    private void deliver() {
        Intent started;
        // Every pending start is drained, and the service is created only once across starts until
        // a stop destroys it.
        while ((started = shadowOf(Host.app()).getNextStartedService()) != null) {
            if (server == null)
                server = Robolectric.buildService(MusicPlayerServer.class, started).create();
            server.get().onStartCommand(started, 0, ++startId);
        }
        // Only one stop is taken per call; it tears down the controller so the next start creates
        // a fresh service.
        Intent stopped = shadowOf(Host.app()).getNextStoppedService();
        if (stopped != null && server != null) {
            assertEquals(MusicPlayerServer.class.getName(), stopped.getComponent().getClassName());
            server.destroy();
            server = null;
        }
        // Idling lets work posted by the service or activity run before the test checks state.
        Host.idle();
    }

    /**
     * The first notification after connecting makes BleGattCallback write the time and status request
     * (other threads, the same FFE6 characteristic) before it reads the value, which can lose that
     * notification: let the first one (the battery answer) pass before the device asks.
     */
    private Activity playingWithTheDevice() {
        Activity home = launchConnected();
        waitFor(() -> device.received(0x11).size() == 1);
        Activity music = openMusic(home);
        // Play is pressed before returning, so callers start with a song running and the service
        // up.
        press(music, R.id.but_music_play);
        return music;
    }

    private ShadowMediaPlayer player() {
        return shadowOf(players.get(players.size() - 1));
    }

    private static int icon(Activity music, int id) {
        return shadowOf(((ImageButton) music.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playStartsTheFirstSong() {
        Activity music = openMusic(Host.launch());
        press(music, R.id.but_music_play);
        assertEquals(R.raw.music0, player().getSourceResId());
        assertEquals(State.STARTED, player().getState());
        assertEquals(R.drawable.img_music_play, icon(music, R.id.but_music_play));
        assertTrue(MusicActivity.isPlaying);
    }

    @Test
    public void previousFromTheFirstPlaysTheLastAndNextWrapsBack() {
        Activity music = openMusic(Host.launch());
        press(music, R.id.but_music_last_song);
        // Previous from the first song wraps to the last of the six, music5.
        assertEquals(R.raw.music5, player().getSourceResId());
        assertEquals(State.STARTED, player().getState());
        MediaPlayer last = players.get(players.size() - 1);
        press(music, R.id.but_music_next_song);
        assertEquals(R.raw.music0, player().getSourceResId());
        assertEquals(State.STARTED, player().getState());
        // Moving to another song must release the old player, leaving it in END state.
        assertEquals(State.END, shadowOf(last).getState());
    }

    @Test
    public void pausePausesAndPlayResumesTheSameSong() {
        Activity music = openMusic(Host.launch());
        press(music, R.id.but_music_play);
        // A second press on play pauses, and the button shows the stop icon.
        press(music, R.id.but_music_play);
        assertEquals(State.PAUSED, player().getState());
        assertEquals(R.drawable.img_music_stop, icon(music, R.id.but_music_play));
        assertFalse(MusicActivity.isPlaying);
        int created = players.size();
        press(music, R.id.but_music_play);
        // Resuming must reuse the paused player, not create another one.
        assertEquals(created, players.size());
        assertEquals(State.STARTED, player().getState());
    }

    @Test
    public void orderButtonSwitchesBetweenRepeatAndSequence() {
        Activity music = openMusic(Host.launch());
        press(music, R.id.but_music_play);
        press(music, R.id.but_music_next_order);
        assertEquals(R.drawable.img_music_order_n, icon(music, R.id.but_music_next_order));
        Host.idleFor(1100);
        // In repeat mode the finished song loads again: a second player with the same source.
        assertEquals(2, players.size());
        assertEquals(R.raw.music0, player().getSourceResId());
        press(music, R.id.but_music_next_order);
        assertEquals(R.drawable.img_music_order, icon(music, R.id.but_music_next_order));
        Host.idleFor(1100);
        // Back in sequence mode, the next song to finish moves on to music1.
        assertEquals(R.raw.music1, player().getSourceResId());
        assertEquals(State.STARTED, player().getState());
    }

    @Test
    public void pickingASongInThePlaylistPlaysItAndClosesThePopup() {
        Activity music = openMusic(Host.launch());
        click(music, R.id.but_music_list);
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The window is dimmed to 0.3 while the playlist popup shows, and it returns to 1 when the
        // popup closes.
        assertEquals(0.3f, music.getWindow().getAttributes().alpha, 0.001f);
        ListView list = (ListView) popup.getContentView();
        assertEquals(6, list.getCount());
        assertEquals("music3", list.getItemAtPosition(3));
        list.performItemClick(null, 3, 3);
        // Picking a row starts the service, so deliver is needed before the player can be checked.
        deliver();
        assertFalse(popup.isShowing());
        assertEquals(1f, music.getWindow().getAttributes().alpha, 0.001f);
        assertEquals(R.raw.music3, player().getSourceResId());
        assertEquals(State.STARTED, player().getState());
        assertEquals(R.drawable.img_music_play, icon(music, R.id.but_music_play));
    }

    @Test
    public void deviceStopWhilePlayingStopsThePlayerAndTellsTheDevice() {
        Activity music = playingWithTheDevice();
        // The device reports state 0x33; the app must stop playback and the service and answer
        // with {0x33, 0x01}.
        device.notifyState(0x33, 1);
        waitFor(() -> !MusicActivity.isPlaying);
        deliver();
        assertEquals(State.END, player().getState());
        assertEquals(R.drawable.img_music_stop, icon(music, R.id.but_music_play));
        assertNull(server);
        waitFor(() -> device.received(0x33).size() == 1);
        assertArrayEquals(new byte[]{0x33, 0x01}, device.received(0x33).get(0));
    }

    @Test
    public void stopWithoutTheDeviceFlagStopsButSendsNothing() {
        Activity music = playingWithTheDevice();
        // Any state other than 0x33 also stops playback, but no 0x33 write goes back.
        device.notifyState(0x66, 1);
        waitFor(() -> !MusicActivity.isPlaying);
        deliver();
        assertEquals(State.END, player().getState());
        // The wait gives a late 0x33 write time to appear before asserting there was none.
        Host.idleFor(300);
        assertTrue(device.received(0x33).isEmpty());
    }

    @Test
    public void leavingTheScreenStopsTheService() {
        Activity music = openMusic(Host.launch());
        press(music, R.id.but_music_play);
        click(music, R.id.frag_music_back);
        assertTrue(music.isFinishing());
        Host.back();
        // The back press triggers the service stop, which only takes effect once deliver passes it
        // on.
        deliver();
        assertNull(server);
        assertEquals(State.END, player().getState());
        assertFalse(MusicActivity.isPlaying);
    }
}
