package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenvevia.font.data.DataPacket;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.BluetoothLeService;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.activities.ResultCallback;
import com.zenvevia.powerbank.ui.activities.SpareActivity;
import com.zenvevia.powerbank.util.TimeSync;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class BluetoothServiceTest extends AppRun {

    /**
     * Records which ResultCallback method ran; the field is volatile because the callback may run
     * on another thread while waitFor reads it on the test thread.
     */
    static class Result implements ResultCallback {
        volatile String outcome;

        @Override
        public void onSuccess() {
            outcome = "success";
        }

        @Override
        public void onFailure() {
            outcome = "failure";
        }
    }

    @Test
    public void savedDeviceReconnectsAtStartAndReadsItsState() {
        launchConnected();
        assertEquals(ADDRESS, BluetoothLeService.device.getAddress());
        assertTrue(device.isConnected());
        assertEquals(1, SpareActivity.ledState);
        // The battery level is awaited rather than asserted at once, because it may arrive after
        // the link is up.
        waitFor(() -> Host.service != null && BluetoothLeService.batteryLevel == device.battery);
    }

    @Test
    public void aThreePartVersionIsReadAsItsFirstTwoParts() {
        device.version = "V3.7.1";
        // the LED state is read only once a version of at least 0.1 was read
        launchConnected();
        // Reaching 1 shows that the three-part string was parsed to a version of at least 0.1.
        assertEquals(1, SpareActivity.ledState);
    }

    @Test
    public void firstNotificationSendsTheTimePacketOnce() {
        launchConnected();
        // Two identical notifications: the time packet must follow the first one and must not be
        // repeated for the second.
        device.notifyState(0x55, 1);
        device.notifyState(0x55, 1);
        waitFor(() -> device.received(0x11).size() == 1 && device.received(0x99).size() == 1);
        // An extra 300 ms, so that a late second time packet would be caught by the count below.
        Host.idleFor(300);
        List<byte[]> time = device.received(0x11);
        assertEquals(1, time.size());
        // Bytes 1 to 4 hold the seconds in big-endian order. The first byte is masked as a long so
        // that a value of 0x80 or more, shifted by 24, stays positive instead of turning an int
        // negative. Example: bytes 00 00 01 02 give 258.
        long sent = ((time.get(0)[1] & 0xFFL) << 24) | ((time.get(0)[2] & 0xFF) << 16)
                | ((time.get(0)[3] & 0xFF) << 8) | (time.get(0)[4] & 0xFF);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, so 1 is added; toSeconds gets the same date and time fields
        // the device should have been sent.
        long expected = new TimeSync().toSeconds(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND));
        // Five seconds of slack covers the time between the packet going out and this reading of
        // the clock.
        assertTrue(Math.abs(expected - sent) < 5);
    }

    @Test
    public void powerButtonSwitchesTheLedAndFollowsTheDevice() {
        Activity home = launchConnected();
        // Forced off so that the click switches the LED on.
        FragmentHostActivity.ledOn = false;
        click(home, R.id.imagebut_spareopen);
        waitFor(() -> device.received(0x00).size() == 1);
        // The switch packet carries command 0x00 and value 1, and the button shows img_open before
        // any reply from the device.
        assertArrayEquals(new byte[]{0x00, 0x01}, device.received(0x00).get(0));
        assertEquals(R.drawable.img_open, drawableOf(home.findViewById(R.id.imagebut_spareopen)));

        // A report of state 0 from the device must turn the static off and set the button back to
        // img_close.
        device.notifyState(0x00, 0);
        waitFor(() -> !FragmentHostActivity.ledOn);
        assertEquals(R.drawable.img_close, drawableOf(home.findViewById(R.id.imagebut_spareopen)));
    }

    @Test
    public void powerButtonDoesNothingWithoutADevice() {
        // No device is saved, so nothing is connected when the button is pressed.
        Activity home = Host.launch();
        click(home, R.id.imagebut_spareopen);
        assertFalse(FragmentHostActivity.ledOn);
        assertTrue(device.received().isEmpty());
    }

    @Test
    public void packetsFollowTheAcksAndFailWhenTheDeviceIsSilent() {
        launchConnected();
        // Four rows of 16 bytes, each filled with 0x5A; the test counts the packets after the
        // first under that fill byte.
        byte[][] rows = new byte[4][16];
        for (byte[] row : rows)
            java.util.Arrays.fill(row, (byte) 0x5A);
        DataPacket packet = new DataPacket(rows, 3, (byte) 1);
        Result result = new Result();
        SpareActivity.bluetoothService.sendPackets(new DataPacket[]{packet}, result);
        // sendPackets reports through the callback, so the test waits for an outcome before
        // checking anything.
        waitFor(() -> result.outcome != null);
        assertEquals("success", result.outcome);
        // With acks arriving, the first chunk goes out once under 0x66 and each remaining packet
        // goes out once.
        assertEquals(1, device.received(0x66).size());
        assertEquals(packet.getPackets().length - 1, device.received(0x5A).size());

        device.setSilent(true);
        device.clearReceived();
        Result silent = new Result();
        SpareActivity.bluetoothService.sendPackets(new DataPacket[]{packet}, silent);
        waitFor(() -> silent.outcome != null);
        assertEquals("failure", silent.outcome);
        // the first chunk went out once and was re-sent three times
        assertEquals(4, device.received(0x66).size());
    }

    @Test
    public void aDropResetsTheLedStateAndReconnects() {
        launchConnected();
        device.drop();
        Host.idle();
        // Right after the drop, before any waiting, the LED state is back to 2 and a second GATT
        // has been opened on the same device for the reconnect.
        assertEquals(2, SpareActivity.ledState);
        assertEquals(2, shadowOf(BluetoothLeService.device).getBluetoothGatts().size());
        // The reconnect then completes without further action from the test.
        waitFor(() -> BluetoothLeService.connected && device.isConnected());
    }

    @Test
    public void incomingCallAndSmsReachTheDevice() throws InterruptedException {
        launchConnected();
        Context app = Host.app();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Android sends PHONE_STATE after each change of the call state
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        // Ringing reaches the device as 0xA0 with the value 0x00.
        waitFor(() -> contains(device.received(0xA0), new byte[]{(byte) 0xA0, 0x00}));
        // Kept so that a check below can show the app registers its phone listener once and does
        // not replace it on a later broadcast.
        PhoneStateListener listener = shadowOf(telephony).getListener();
        // the caller hangs up half a second later
        Thread.sleep(500);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        // The change from ringing to idle is sent as 0xA0 with the value 0x02.
        waitFor(() -> contains(device.received(0xA0), new byte[]{(byte) 0xA0, 0x02}));
        Host.idleFor(300);
        // Exactly two call messages after a further 300 ms: ringing and hang-up, with no repeat
        // for either broadcast.
        assertEquals(2, device.received(0xA0).size());
        assertSame(listener, shadowOf(telephony).getListener());

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // A single PDU entry; the expected message is 0xA1 with the value 0x01.
        sms.putExtra("pdus", new Object[]{new byte[]{1, 2, 3}});
        app.sendBroadcast(sms);
        waitFor(() -> contains(device.received(0xA1), new byte[]{(byte) 0xA1, 0x01}));
    }

    /**
     * Compares by content with Arrays.equals, because a byte array's own equals tests identity, so
     * List.contains would miss equal copies.
     */
    static boolean contains(List<byte[]> values, byte[] wanted) {
        for (byte[] value : values)
            if (java.util.Arrays.equals(value, wanted))
                return true;
        return false;
    }
}
