/*
 * Robolectric tests for choosing a preset picture from the pictures list and sending it to the
 * device. A pick is sent as a two-byte write, a type byte then the picture's CommandCodes value.
 * The tests use 0xF9 from the animation screen, 0xFC for incoming calls, 0xFB for messages and
 * 0xFA for the alarm. The tests cover the success and failure toasts, the tab the host returns to,
 * and the picture name and index kept in PreferenceStore.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.host.Host;
import com.zenvevia.powerbank.data.CommandCodes;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.prefs.PreferenceStore;

import org.junit.Test;

public class PicturesTabTest extends AppRun {

    private static Activity open(Activity from, int id) {
        click(from, id);
        return Host.next();
    }

    /** Clicks the row of the Pictures list that shows the label. */
    private static void pick(Activity host, String label) {
        ListView list = (ListView) host.findViewById(R.id.listview_frag_img);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built from the adapter instead of read from the list's children, so a row
            // need not be laid out to be found.
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.item_ledimg_tv)).getText().toString())) {
                // The row made by getView is passed as the clicked view, so the listener sees a
                // row showing that label.
                list.performItemClick(row, i, i);
                Host.idle();
                return;
            }
        }
        // A label that matches no row fails the test rather than clicking nothing.
        fail("no picture " + label);
    }

    private static String title(Activity host) {
        TextView title = (TextView) host.findViewById(R.id.imagefment_tv_title);
        // The title must be visible, not just set, before its text is returned.
        assertEquals(View.VISIBLE, title.getVisibility());
        return title.getText().toString();
    }

    private static byte[] picture(int type, int code) {
        // The type byte comes first and the picture code second, each cut to one byte.
        return new byte[]{(byte) type, (byte) code};
    }

    @Test
    public void pickedPictureIsShownOnTheDevice() {
        FragmentHostActivity host = (FragmentHostActivity) open(launchConnected(), R.id.butspareanimation);
        pick(host, "Star");
        click(host, R.id.quick_option_iv);
        waitFor(() -> string(R.string.setting_successfully).equals(toast()));
        // Exactly one 0xF9 write is expected, so a send is not repeated after success.
        assertEquals(1, device.received(0xF9).size());
        assertArrayEquals(picture(0xF9, CommandCodes.STAR), device.received(0xF9).get(0));
        // Once the device has answered, the progress bar must be gone.
        assertEquals(View.GONE, host.findViewById(R.id.loading_process_dialog_progressBar).getVisibility());
    }

    @Test
    public void sendWithNothingPickedOnlyTellsSo() {
        FragmentHostActivity host = (FragmentHostActivity) open(launchConnected(), R.id.butspareanimation);
        click(host, R.id.quick_option_iv);
        assertEquals(string(R.string.send_data_null), toast());
        // After a long idle there is still no write, and the last toast is unchanged, so no later
        // failure toast appeared.
        Host.idleFor(7000);
        assertTrue(device.received(0xF9).isEmpty());
        assertEquals(string(R.string.send_data_null), toast());
    }

    @Test
    public void callAndMessageRowsSaveTheirPictures() {
        FragmentHostActivity host = (FragmentHostActivity) open(launchConnected(), R.id.butspareset);
        click(host, R.id.item_set_phone);
        // The phone row switches the host to tab 1 with the call title, and Save returns it to tab
        // 4.
        assertEquals(1, host.tabHost.getCurrentTab());
        assertEquals(string(R.string.str_frag_set_phone_come), title(host));
        pick(host, "Star");
        click(host, R.id.imagefment_tv_Save);
        assertEquals(4, host.tabHost.getCurrentTab());
        waitFor(() -> device.received(0xFC).size() == 1);
        assertArrayEquals(picture(0xFC, CommandCodes.STAR), device.received(0xFC).get(0));
        assertEquals("Star", PreferenceStore.getString(host, 0, "Savecallimage"));
        // The picked name and its list index, 3 for Star, are both kept under the call keys.
        assertEquals(3, PreferenceStore.getInt(host, 0, "Savecallimageidx"));

        click(host, R.id.item_set_msg);
        assertEquals(string(R.string.str_frag_set_meg_come), title(host));
        pick(host, "Dove");
        click(host, R.id.imagefment_tv_Save);
        assertEquals(4, host.tabHost.getCurrentTab());
        waitFor(() -> device.received(0xFB).size() == 1);
        assertArrayEquals(picture(0xFB, CommandCodes.DOVE), device.received(0xFB).get(0));
    }

    @Test
    public void alarmPictureIsStoredOnSuccessAndTheScreenCloses() {
        Activity alarm = open(open(launchConnected(), R.id.butspareset), R.id.item_set_alarm);
        Activity host = open(alarm, R.id.but_animation_clock);
        assertEquals(string(R.string.str_frag_set_alarm), title(host));
        pick(host, "Clock");
        click(host, R.id.imagefment_tv_Save);
        // The alarm picture screen finishes itself only after the device confirms.
        waitFor(host::isFinishing);
        assertArrayEquals(picture(0xFA, CommandCodes.CLOCK), device.received(0xFA).get(0));
        assertEquals(string(R.string.setting_successfully), toast());
        assertEquals("Clock", PreferenceStore.getString(host, 0, "Saveclockimage"));
        // Clock is kept with list index 6 under the clock keys.
        assertEquals(6, PreferenceStore.getInt(host, 0, "Saveclockimageidx"));
        assertSame(alarm, Host.back());
    }

    @Test
    public void leavingBeforeTheDeviceAnswersStillStoresTheAlarmPicture() {
        Activity alarm = open(open(launchConnected(), R.id.butspareset), R.id.item_set_alarm);
        Activity host = open(alarm, R.id.but_animation_clock);
        pick(host, "Clock");
        // Save, then back before the device's answer is in
        host.findViewById(R.id.imagefment_tv_Save).performClick();
        host.findViewById(R.id.btn_frag_image_back).performClick();
        assertSame(alarm, Host.back());
        waitFor(() -> string(R.string.setting_successfully).equals(toast()));
        // The host has finished, so the stored value is read through the alarm activity.
        assertEquals("Clock", PreferenceStore.getString(alarm, 0, "Saveclockimage"));
    }

    @Test
    public void silentDeviceEndsInSettingFailed() {
        Activity alarm = open(open(launchConnected(), R.id.butspareset), R.id.item_set_alarm);
        Activity host = open(alarm, R.id.but_animation_clock);
        // A silent device never answers, so the send must time out into the failure toast.
        device.setSilent(true);
        pick(host, "Clock");
        click(host, R.id.imagefment_tv_Save);
        waitFor(() -> string(R.string.setting_failed).equals(toast()));
        assertFalse(device.received(0xFA).isEmpty());
        assertFalse(host.isFinishing());
        // On failure the screen stays open and no clock picture is stored; the empty string is
        // what an absent key reads as here.
        assertEquals("", PreferenceStore.getString(host, 0, "Saveclockimage"));
    }
}
