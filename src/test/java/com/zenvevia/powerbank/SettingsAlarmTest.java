package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.AboutActivity;
import com.zenvevia.powerbank.ui.activities.BluetoothLeService;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.activities.Set_AlarmActivity;
import com.zenvevia.powerbank.util.TimeSync;
import com.zenvevia.prefs.PreferenceStore;
import com.zenvevia.whereview.WheelView;

import org.junit.Test;

import java.util.Calendar;

public class SettingsAlarmTest extends AppRun {

    /**
     * From the start, home, set button. With the device, first lets the app's one-off time sync and
     * status read (started by its first notification: the ack of its first battery poll) finish.
     */
    private FragmentHostActivity openSettings(boolean withDevice) {
        Activity home = withDevice ? launchConnected() : Host.launch();
        if (withDevice) {
            // Two 0x22 writes must be recorded before the tests start counting, and clearing right
            // after makes every later received(...) count start here, so a startup write cannot be
            // mistaken for one a test caused.
            waitFor(() -> device.received(0x22).size() >= 2);
            device.clearReceived();
        }
        click(home, R.id.butspareset);
        return (FragmentHostActivity) Host.next();
    }

    private Set_AlarmActivity openAlarm(boolean withDevice) {
        click(openSettings(withDevice), R.id.item_set_alarm);
        return (Set_AlarmActivity) Host.next();
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded from,
        // so assertions compare resource ids, not bitmaps.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the wheel upwards, as a finger does, until it shows the wanted item. */
    private static void turn(Activity activity, int id, int wanted) {
        WheelView wheel = (WheelView) activity.findViewById(id);
        // Every event carries the same time t and each move goes 10 pixels above the last; the
        // wheel's own touch handling decides when that drag has stepped it to the next item.
        long t = SystemClock.uptimeMillis();
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; wheel.getCurrentItem() != wanted; i++) {
            // Fails the test after 2000 moves, with y down to -19000, instead of looping forever
            // when the wheel never shows the wanted item.
            assertTrue(i < 2000);
            y -= 10;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The drag ends with ACTION_UP at the last position, where the wanted item is showing.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void batteryNotificationShowsTheMatchingIcon() {
        FragmentHostActivity settings = openSettings(true);
        int[] icons = {R.drawable.img_frag_set_battery0, R.drawable.img_frag_set_battery1,
                R.drawable.img_frag_set_battery2, R.drawable.img_frag_set_battery3,
                R.drawable.img_frag_set_battery4, R.drawable.img_frag_set_battery5,
                R.drawable.img_frag_set_battery6};
        // level, icon: each range's ends, each after a level of another icon
        int[][] levels = {{0, 0}, {20, 1}, {41, 3}, {1, 1}, {60, 3}, {21, 2}, {80, 4}, {40, 2}, {99, 5},
                {61, 4}, {100, 6}, {81, 5}};
        // The table pins the ranges: 0 gives icon 0, 1 to 20 icon 1, 21 to 40 icon 2, 41 to 60
        // icon 3, 61 to 80 icon 4, 81 to 99 icon 5 and 100 icon 6. Each level follows one with
        // another icon, so an icon left from the step before would fail.
        for (int[] level : levels) {
            device.battery = level[0]; // the app's own battery polls get the same answer
            device.notifyState(0x22, level[0]);
            // Waiting on the service's static batteryLevel makes sure the notification has been
            // handled before the icon is read.
            waitFor(() -> BluetoothLeService.batteryLevel == level[0]);
            assertEquals("level " + level[0], icons[level[1]], image(settings, R.id.item_set_battery));
        }
    }

    @Test
    public void callAndSmsSwitchesFlipPersistAndReachTheDevice() {
        FragmentHostActivity settings = openSettings(true);
        int[][] switches = {{R.id.imageview_set_phone, 0x88}, {R.id.imageview_set_msg, 0x89}};
        for (int[] sw : switches) {
            assertEquals(R.drawable.switchoff, image(settings, sw[0]));
            click(settings, sw[0]);
            assertEquals(R.drawable.switchon, image(settings, sw[0]));
            // The first click is the first write with that command byte, so exactly one is
            // expected, with 0x01 for on.
            waitFor(() -> device.received(sw[1]).size() == 1);
            assertArrayEquals(new byte[]{(byte) sw[1], 0x01}, device.received(sw[1]).get(0));
        }
        // Leaving settings and opening it again from home builds a new settings activity, so the
        // switch states checked below must come from what was stored, not from the old views.
        click(settings, R.id.btn_frag_set_back);
        click(Host.back(), R.id.butspareset);
        settings = (FragmentHostActivity) Host.next();
        for (int[] sw : switches) {
            assertEquals(R.drawable.switchon, image(settings, sw[0]));
            click(settings, sw[0]);
            assertEquals(R.drawable.switchoff, image(settings, sw[0]));
            // The list was not cleared after the first loop, so the off write is the second entry
            // for that command and carries 0x00.
            waitFor(() -> device.received(sw[1]).size() == 2);
            assertArrayEquals(new byte[]{(byte) sw[1], 0x00}, device.received(sw[1]).get(1));
        }
    }

    @Test
    public void timeRowSendsTheTimeNow() {
        FragmentHostActivity settings = openSettings(true);
        click(settings, R.id.item_set_zone);
        waitFor(() -> device.received(0x11).size() == 1);
        byte[] p = device.received(0x11).get(0);
        // Bytes 1 to 4 are a big-endian unsigned seconds count; the top byte is widened to long
        // before its shift, so a top byte of 0x80 or more cannot turn the value negative as an int
        // shift would.
        long sent = ((p[1] & 0xFFL) << 24) | ((p[2] & 0xFF) << 16) | ((p[3] & 0xFF) << 8) | (p[4] & 0xFF);
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1 before the local time goes to TimeSync; the
        // sent value may lag by a few seconds, so a difference under 5 passes.
        long now = new TimeSync().toSeconds(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        assertTrue(Math.abs(now - sent) < 5);
        assertEquals(string(R.string.str_Time_ok), toast());
    }

    @Test
    public void aboutShowsTheVersionAndGoesBack() {
        FragmentHostActivity settings = openSettings(true);
        click(settings, R.id.item_set_about);
        AboutActivity about = (AboutActivity) Host.next();
        assertEquals(string(R.string.version) + " 1.0", text(about, R.id.about_tv_version));
        click(about, R.id.btn_about_back);
        // The back button finishes the about screen; Host.back then destroys it and resumes the
        // same settings instance that opened it.
        assertTrue(about.isFinishing());
        assertTrue(Host.back() == settings);
        // Switching the tab directly and idling checks that the resumed settings host still
        // handles tab changes.
        settings.tabHost.setCurrentTab(0);
        Host.idle();
        assertEquals(0, settings.tabHost.getCurrentTab());
    }

    @Test
    public void alarmSendsTimeModeAndSwitch() {
        Set_AlarmActivity alarm = openAlarm(true);
        turn(alarm, R.id.wheel1, 7);
        turn(alarm, R.id.wheel2, 5);
        click(alarm, R.id.r2);
        click(alarm, R.id.f4_btn_2);
        click(alarm, R.id.imgbut_setalarm_sw);
        assertEquals(R.drawable.switchon, image(alarm, R.id.imgbut_setalarm_sw));
        click(alarm, R.id.setalarm_but_ayn);
        waitFor(() -> device.received(0x44).size() == 1);
        // Layout as this test pins it: 0x44, the switch (1 on), the repeat mode (f4_btn_2 sends
        // 1), then the items chosen on wheel1 and wheel2, 7 and 5.
        assertArrayEquals(new byte[]{0x44, 0x01, 0x01, 0x07, 0x05}, device.received(0x44).get(0));
        assertEquals(string(R.string.syn_show), toast());

        // Turning the switch off and saving again changes only the second byte; time and mode stay
        // as chosen.
        click(alarm, R.id.imgbut_setalarm_sw);
        click(alarm, R.id.setalarm_but_ayn);
        waitFor(() -> device.received(0x44).size() == 2);
        assertArrayEquals(new byte[]{0x44, 0x00, 0x01, 0x07, 0x05}, device.received(0x44).get(1));
    }

    @Test
    public void repeatModeIsKeptAfterARestart() {
        Set_AlarmActivity alarm = openAlarm(true);
        click(alarm, R.id.r2);
        click(alarm, R.id.f4_btn_3);
        // Going back to settings and reopening the alarm builds a new activity, so the checked
        // button and mode label below must come from stored state.
        click(alarm, R.id.frag_set_alarm_back);
        click(Host.back(), R.id.item_set_alarm);
        alarm = (Set_AlarmActivity) Host.next();
        assertTrue(((RadioButton) alarm.findViewById(R.id.f4_btn_3)).isChecked());
        assertEquals(string(R.string.str_the_weekend), text(alarm, R.id.show_model));
        click(alarm, R.id.setalarm_but_ayn);
        waitFor(() -> device.received(0x44).size() == 1);
        // f4_btn_3 is sent as mode 2, one above the 1 that f4_btn_2 gives in the test above.
        assertEquals(2, device.received(0x44).get(0)[2]);
    }

    @Test
    public void saveWithoutADeviceSendsNothing() {
        Set_AlarmActivity alarm = openAlarm(false);
        click(alarm, R.id.setalarm_but_ayn);
        assertEquals(string(R.string.send_failed), toast());
        // Idling 500 ms gives any delayed write time to arrive; with no device nothing at all may
        // be recorded.
        Host.idleFor(500);
        assertTrue(device.received().isEmpty());
    }

    @Test
    public void clockLabelShowsThePictureStoredForTheAlarm() {
        Set_AlarmActivity alarm = openAlarm(true);
        assertEquals(string(R.string.str_clock), text(alarm, R.id.tv_clock));
        // The values go into the store the alarm screen reads, and only show once a new alarm
        // activity is built below.
        PreferenceStore.putString(alarm, 0, "Saveclockimage", string(R.string.str_love));
        PreferenceStore.putInt(alarm, 0, "Saveclockimageidx", 11);
        click(alarm, R.id.frag_set_alarm_back);
        click(Host.back(), R.id.item_set_alarm);
        alarm = (Set_AlarmActivity) Host.next();
        assertEquals(string(R.string.str_love), text(alarm, R.id.tv_clock));
    }
}
