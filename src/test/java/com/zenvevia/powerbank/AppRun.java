package com.zenvevia.powerbank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zenvevia.device.LedDeviceStandIn;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.history.LedImageAdapter;
import com.zenvevia.powerbank.ui.activities.BluetoothLeService;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.activities.MusicActivity;
import com.zenvevia.powerbank.ui.activities.SpareActivity;
import com.zenvevia.powerbank.ui.fragments.LoveFragment;
import com.zenvevia.powerbank.ui.fragments.TextFragment;
import com.zenvevia.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Runs the app from its own start (Host) with the LED device stand-in. The app keeps its state in
 * statics, which outlive a Robolectric test, so each test starts them as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected LedDeviceStandIn device;

    /**
     * ledState is reset to 2 because launchConnected waits for it to leave 2. A value left over
     * from an earlier test would let that wait pass at once.
     */
    @Before
    public void freshProcess() {
        BluetoothLeService.device = null;
        BluetoothLeService.connected = false;
        BluetoothLeService.connecting = false;
        BluetoothLeService.autoReconnect = false;
        BluetoothLeService.deviceName = "";
        BluetoothLeService.deviceAddress = "";
        BluetoothLeService.batteryLevel = 0;
        BluetoothLeService.writeChar = null;
        BluetoothLeService.notifyChar = null;
        SpareActivity.bluetoothService = null;
        SpareActivity.ledState = 2;
        FragmentHostActivity.ledOn = false;
        FragmentHostActivity.alarmEnabled = false;
        FragmentHostActivity.alarmImageTarget = 0;
        FragmentHostActivity.callImageTarget = 0;
        FragmentHostActivity.messageImageTarget = 0;
        FragmentHostActivity.loveSelectMode = 1;
        FragmentHostActivity.alarmSwitch = 2;
        FragmentHostActivity.memoSwitch1 = FragmentHostActivity.memoSwitch2 = FragmentHostActivity.memoSwitch3 = false;
        FragmentHostActivity.memoSwitch4 = FragmentHostActivity.memoVoiceSwitch = false;
        LedImageAdapter.selectedLabel = "";
        LedImageAdapter.selectedIndex = 0;
        TextFragment.effectMode = 1;
        MusicActivity.isPlaying = false;
        LoveFragment.adapter = null;
        device = new LedDeviceStandIn(ADDRESS, "LED-1");
    }

    /**
     * Closes the app's link after each test so that no connection carries over into the next one.
     */
    @After
    public void stopLink() {
        if (Host.service != null)
            Host.service.close();
    }

    /** Starts the app with the device saved, as after an earlier pairing, and waits until it is up. */
    protected Activity launchConnected() {
        // Both keys go into file 1 before launch, so the app finds a saved device when it starts.
        PreferenceStore.putString(Host.app(), 1, "MyAddress", ADDRESS);
        PreferenceStore.putString(Host.app(), 1, "mDeviceName", "LED-1");
        Activity home = Host.launch();
        // Waits first for the link and the service, then for the LED state to be read from the
        // device.
        waitFor(() -> BluetoothLeService.connected && Host.service.isInitialized());
        waitFor(() -> SpareActivity.ledState != 2);
        // Drops the start-up traffic so that tests count only the packets sent after this point.
        device.clearReceived();
        return home;
    }

    /**
     * Polls the condition, letting Host run 10 ms and sleeping 10 ms of real time between checks
     * so work on other threads can move on. It fails the test after 20 seconds of wall time, and a
     * final Host.idle runs whatever the last change posted.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Host.idle();
    }

    /**
     * Asserts that the view exists, so a wrong id fails with its number instead of a
     * NullPointerException. It then idles so the click's effects are done before the caller checks
     * them.
     */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        Host.idle();
    }

    /**
     * Text of the most recent toast, or null when no toast was shown.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return Host.app().getString(id);
    }

    /**
     * Resource id that the view's background drawable was loaded from, read through its
     * Robolectric shadow, so tests can tell which image a button shows.
     */
    protected static int drawableOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
