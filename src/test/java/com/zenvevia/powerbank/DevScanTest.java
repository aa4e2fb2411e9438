/*
 * Tests the device scan screen reached from home's sca_spareblu button. It covers what the list
 * shows for saved and advertising devices, how a pull on the RefreshableView starts a five-second
 * LE scan, connecting by tapping a row, and disconnecting. It also covers the paths taken when
 * Bluetooth is missing or switched off. The helpers fake a finger pull, lay the list out so its
 * rows exist, and read each row as a name plus a status string. A scan counts as running when any
 * LE scan callback is registered with the shadow adapter.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.device.LedDeviceStandIn;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.BluetoothLeService;
import com.zenvevia.powerbank.ui.activities.SpareActivity;
import com.zenvevia.prefs.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

public class DevScanTest extends AppRun {
    static final String ADDRESS2 = "AA:BB:CC:DD:EE:FF";

    /**
     * The click opens the scan screen, which Host.next returns.
     */
    static Activity openScan(Activity home) {
        click(home, R.id.sca_spareblu);
        return Host.next();
    }

    /** A downward pull on the list, as a finger does it. */
    static void pull(Activity scan) {
        View view = scan.findViewById(R.id.refreshable_view);
        long t = SystemClock.uptimeMillis();
        // Down at y=20 and up at y=200 is a 180 px move, far past the touch slop. With the list
        // empty or at its top, RefreshableView sees a pull and starts refreshing on release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        Host.idle();
    }

    static boolean scanning() {
        // A non-empty set of registered LE scan callbacks is taken to mean that a scan is running.
        return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
    }

    /** The rows the list shows, "name status". */
    static List<String> rows(Activity scan) {
        ListView list = (ListView) scan.findViewById(R.id.listView_devscan_Device);
        // Without measure and layout the ListView creates no child rows and getChildCount would be
        // 0; 480 by 800 px leaves room for every row these tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.device_connect)).getText());
        return rows;
    }

    static void tap(Activity scan, int position) {
        ListView list = (ListView) scan.findViewById(R.id.listView_devscan_Device);
        // Lays the list out first so that the row at the position exists.
        rows(scan);
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Builds the expected row text from a name and a status string resource.
     */
    static String row(String name, int status) {
        return name + " " + string(status);
    }

    @Test
    public void withoutBluetoothTheScanScreenCloses() {
        Activity home = Host.launch();
        // Bluetooth support is switched off after launch, so only the scan screen sees it, and
        // that screen must finish at once.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(openScan(home).isFinishing());
    }

    @Test
    public void savedAndFoundDevicesAreListedOnceEach() {
        Activity scan = openScan(launchConnected());
        // Before any scan, the saved and connected device is the only row.
        assertEquals(List.of(row("LED-1", R.string.str_connection_show)), rows(scan));
        LedDeviceStandIn second = new LedDeviceStandIn(ADDRESS2, "LED-2");
        pull(scan);
        assertTrue(scanning());
        device.advertise();
        second.advertise();
        // LED-1 is already listed and LED-2 advertises twice; each must still appear once, with
        // LED-2 shown as not connected.
        second.advertise();
        Host.idle();
        assertEquals(List.of(row("LED-1", R.string.str_connection_show), row("LED-2", R.string.str_disconnect_show)),
                rows(scan));
    }

    @Test
    public void theScanStopsAfterFiveSeconds() {
        Activity scan = openScan(Host.launch());
        pull(scan);
        // At 4.9 s the scan is still running; by 5.1 s it has been stopped.
        Host.idleFor(4900);
        assertTrue(scanning());
        Host.idleFor(200);
        assertFalse(scanning());
        // a new pull scans again
        pull(scan);
        assertTrue(scanning());
    }

    @Test
    public void tappingADeviceConnectsAndSavesIt() {
        Activity scan = openScan(Host.launch());
        pull(scan);
        device.advertise();
        Host.idle();
        tap(scan, 0);
        // Right after the tap the row shows the connecting status, before the link is up.
        assertEquals(List.of(row("LED-1", R.string.str_connection_showing)), rows(scan));
        waitFor(() -> BluetoothLeService.connected);
        assertTrue(device.isConnected());
        assertEquals(List.of(row("LED-1", R.string.str_connection_show)), rows(scan));
        // The tapped device is saved under the keys that launchConnected uses, so a later start
        // finds it.
        assertEquals(ADDRESS, PreferenceStore.getString(scan, 1, "MyAddress"));
        assertEquals("LED-1", PreferenceStore.getString(scan, 1, "mDeviceName"));
    }

    @Test
    public void whileOneIsConnectingOrConnectedTappingAnotherDoesNothing() {
        LedDeviceStandIn second = new LedDeviceStandIn(ADDRESS2, "LED-2");
        Activity scan = openScan(Host.launch());
        pull(scan);
        device.advertise();
        second.advertise();
        Host.idle();
        tap(scan, 0);
        // Tapping LED-2 while LED-1 is still connecting must leave LED-2's row unchanged.
        tap(scan, 1);
        assertEquals(row("LED-2", R.string.str_disconnect_show), rows(scan).get(1));
        waitFor(() -> BluetoothLeService.connected);
        // Tapping LED-2 again once LED-1 is connected must also do nothing, even after 500 ms.
        tap(scan, 1);
        Host.idleFor(500);
        assertEquals(row("LED-2", R.string.str_disconnect_show), rows(scan).get(1));
        assertFalse(second.isConnected());
        assertEquals(ADDRESS, BluetoothLeService.device.getAddress());
        assertEquals(ADDRESS, PreferenceStore.getString(scan, 1, "MyAddress"));
    }

    @Test
    public void disconnectEndsTheLinkClearsTheSavedDeviceAndTheList() {
        Activity scan = openScan(launchConnected());
        click(scan, R.id.rl_but_disconnect);
        Host.idleFor(1000);
        assertFalse(device.isConnected());
        assertFalse(BluetoothLeService.connected);
        // A single GATT on the device shows that no reconnect was tried after the disconnect.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
                .getBluetoothGatts().size());
        // Both saved keys read back empty, as an unset string does.
        assertEquals("", PreferenceStore.getString(scan, 1, "MyAddress"));
        assertEquals("", PreferenceStore.getString(scan, 1, "mDeviceName"));
        assertTrue(rows(scan).isEmpty());
    }

    @Test
    public void withBluetoothOffItAsksFirstAndClosesWhenRefused() {
        Activity home = Host.launch();
        PreferenceStore.putString(home, 1, "MyAddress", ADDRESS);
        PreferenceStore.putString(home, 1, "mDeviceName", "LED-1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Activity scan = openScan(home);
        Intent ask = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // The list stays empty until the enable request is answered.
        assertTrue(rows(scan).isEmpty());
        shadowOf(adapter).setEnabled(true);
        shadowOf(scan).receiveResult(ask, Activity.RESULT_OK, null);
        // After RESULT_OK the saved device is listed as not connected, since no link has been made
        // yet.
        assertEquals(List.of(row("LED-1", R.string.str_disconnect_show)), rows(scan));

        // Goes back and turns Bluetooth off again, to check the refusal path on a new scan screen.
        click(scan, R.id.rl_but_back);
        Host.back();
        shadowOf(adapter).setEnabled(false);
        scan = openScan(home);
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // A cancelled enable request closes the screen.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void backClosesTheScreenAndItsScan() {
        Activity scan = openScan(Host.launch());
        pull(scan);
        click(scan, R.id.rl_but_back);
        assertTrue(scan.isFinishing());
        // The home screen is back on top.
        assertTrue(Host.back() instanceof SpareActivity);
        // Leaving the screen must stop the scan that the pull started.
        assertFalse(scanning());
    }
}
