/*
 * Robolectric tests for the memo screen under settings: editing a slot with five wheel views,
 * keeping it across a relaunch, sending a slot with its switch, clamping the wheels at the present
 * time, clearing, limiting the text width, and syncing all four slots. editSlot2 sets slot 2 to a
 * fixed future time so that later checks do not depend on today's date. For a sync, the device's
 * writes are cut by split into per-slot groups: a 0x56 header carrying the slot number and a
 * packet count, followed by that many packets. The sync test compares those groups.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.byl.datepicker.wheelview.WheelView;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.BluetoothLeService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MemoTest extends AppRun {
    /**
     * Next year keeps edited times in the future, so the clamp at the present time never moves
     * them.
     */
    private final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private static Activity openMemos(Activity home) {
        click(home, R.id.butspareset);
        click(Host.next(), R.id.item_set_memo);
        return Host.next();
    }

    /** Drags a wheel with a finger until it shows item index. */
    private static void turn(Activity editor, int id, int index) {
        WheelView wheel = (WheelView) editor.findViewById(id);
        // Assumes each wheel item is 40 dp tall, truncated to whole pixels by the cast.
        float step = (int) (40 * wheel.getResources().getDisplayMetrics().density);
        // Moving the finger up scrolls to later items. Example at density 1, from item 0 to 14: dy
        // = -14 * 40 = -560, so the finger goes from y 100 to y -460.
        float dy = -(index - wheel.getCurrentItem()) * step;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The editor shows now (read either side of the step), with ':' or '.' before the minute. */
    private static void assertNow(String before, String shown) {
        // now() separates the minute with '.', so a ':' from the editor is turned into '.' before
        // comparing.
        shown = shown.replace(':', '.');
        assertTrue(shown, shown.equals(before) || shown.equals(now()));
    }

    private static String now() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1. The result looks like 2030.03.15-09.30.
        return String.format("%d.%02d.%02d-%02d.%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** Slot 2 becomes "Dentist" on 15 March next year at 09:30, voice on, and the editor goes back. */
    private Activity editSlot2(Activity memos) {
        click(memos, R.id.layoutbut_memo2);
        Activity editor = Host.next();
        ((EditText) editor.findViewById(R.id.setmemonext_edt_event)).setText("Dentist");
        // The year wheel's index 0 is 2015 here, while month and day indexes count from 0, so
        // index 2 is March and index 14 is day 15.
        turn(editor, R.id.year, nextYear - 2015);
        turn(editor, R.id.month, 2);
        turn(editor, R.id.day, 14);
        turn(editor, R.id.hour, 9);
        turn(editor, R.id.min, 30);
        click(editor, R.id.but_voice);
        click(editor, R.id.frag_set_memo_back);
        return Host.back();
    }

    @Test
    public void anEditedMemoShowsInItsSlotAlsoAfterARestart() {
        Activity memos = editSlot2(openMemos(launchConnected()));
        assertEquals(nextYear + ".03.15-09:30", text(memos, R.id.tv_setmemo_showtime2));
        assertEquals("Dentist", text(memos, R.id.tv_setmemo_showevent2));
        // Slot 1 was never edited and still shows the default string.
        assertEquals(string(R.string.str), text(memos, R.id.tv_setmemo_showevent1));

        // The service is closed before a fresh launch, so slot 2's values must come from what was
        // stored.
        Host.service.close();
        memos = openMemos(Host.launch());
        assertEquals(nextYear + ".03.15-09:30", text(memos, R.id.tv_setmemo_showtime2));
        assertEquals("Dentist", text(memos, R.id.tv_setmemo_showevent2));
    }

    @Test
    public void theSwitchSendsTheSlotTimeAndVoice() {
        Activity memos = editSlot2(openMemos(launchConnected()));
        click(memos, R.id.imageview_set_memo_2);
        waitFor(() -> device.received(0x55).size() == 1);
        // Month, day, hour and minute go as plain byte values, 3, 15, 9 and 30, and no year byte
        // is sent.
        assertArrayEquals(new byte[]{0x55, 0x02, 0x01, 3, 15, 9, 30, 0x01}, device.received(0x55).get(0));
        ImageView image = (ImageView) memos.findViewById(R.id.imageview_set_memo_2);
        // After sending, the switch image must show the on state.
        assertEquals(R.drawable.switchon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wheelsNeverGoBeforeNow() {
        Activity memos = openMemos(launchConnected());
        click(memos, R.id.layoutbut_memo2);
        Activity editor = Host.next();
        String before = now();
        // nextYear - 2 is last year, which lies before now, so the editor must snap back to the
        // present time.
        turn(editor, R.id.year, nextYear - 2 - 2015);
        assertNow(before, text(editor, R.id.time_display));
        // after the clamp the year wheel stands on this year, so one turn forward is next year
        turn(editor, R.id.year, ((WheelView) editor.findViewById(R.id.year)).getCurrentItem() + 1);
        assertTrue(text(editor, R.id.time_display).startsWith(nextYear + "."));
    }

    @Test
    public void clearResetsTheEditorToNow() {
        Activity memos = editSlot2(openMemos(launchConnected()));
        String before = now();
        click(memos, R.id.layoutbut_memo2);
        Activity editor = Host.next();
        assertEquals("Dentist", text(editor, R.id.setmemonext_edt_event));
        click(editor, R.id.but_clear);
        assertNow(before, text(editor, R.id.time_display));
        // Clear also empties the event text, not just the time.
        assertEquals("", text(editor, R.id.setmemonext_edt_event));
    }

    @Test
    public void textOfWidth37OrMoreIsRefused() {
        Activity memos = openMemos(launchConnected());
        click(memos, R.id.layoutbut_memo2);
        EditText edit = (EditText) Host.next().findViewById(R.id.setmemonext_edt_event);
        // 18 wide characters are expected to fit exactly, width 36, so appending one narrow
        // character would reach 37.
        char[] wide = new char[18];
        Arrays.fill(wide, '\u4e2d');
        edit.setText(new String(wide));
        assertEquals(new String(wide), edit.getText().toString());
        edit.append("a");
        // The appended character is dropped and the text stays as it was.
        assertEquals(new String(wide), edit.getText().toString());
    }

    @Test
    public void syncSendsTheFourTextsTaggedByTheirSlots() {
        Activity memos = editSlot2(openMemos(launchConnected()));
        // the device's first answer (battery) makes the app set its clock: let that pass
        waitFor(() -> BluetoothLeService.batteryLevel == device.battery);
        // acks come on the main looper and each slot gets 200 ms: a cold first Toast eats ~150 ms
        Toast.makeText(memos, "", Toast.LENGTH_SHORT).show();
        click(memos, R.id.but_set_memo_syn);
        // The success toast appears before the writes are checked, so it does not wait on the
        // device's answers.
        assertEquals(string(R.string.syn_success), toast());
        List<List<byte[]>> slots = new ArrayList<List<byte[]>>();
        waitFor(() -> split(device.received(), slots) == 4);
        for (int i = 0; i < 4; i++) {
            List<byte[]> slot = slots.get(i);
            // Each slot's header is 0x56, the slot number 1 to 4, and the count of packets after
            // it, and the first packet starts with 0x66.
            assertArrayEquals(new byte[]{0x56, (byte) (i + 1), (byte) (slot.size() - 1)}, slot.get(0));
            assertEquals(0x66, slot.get(1)[0]);
        }
        // Slots 1, 3 and 4 were never edited, so their packets match, and slot 2 with "Dentist"
        // must differ.
        assertEquals(body(slots.get(0)), body(slots.get(2)));
        assertEquals(body(slots.get(0)), body(slots.get(3)));
        assertFalse(body(slots.get(0)).equals(body(slots.get(1))));
    }

    @Test
    public void syncFailsWhenTheLinkIsDown() {
        Activity memos = openMemos(launchConnected());
        // the link is down with the device still set, as between a drop and the reconnect
        BluetoothLeService.connected = false;
        click(memos, R.id.but_set_memo_syn);
        assertEquals(string(R.string.send_failed), toast());
        // The wait gives any late send time to arrive before no 0x56 write is asserted.
        Host.idleFor(1000);
        assertTrue(device.received(0x56).isEmpty());
    }

    /** Cuts the writes, less the poll's queries, into complete memo sends. */
    private static int split(List<byte[]> received, List<List<byte[]>> slots) {
        List<byte[]> writes = new ArrayList<byte[]>();
        for (byte[] value : received)
            if (!(value.length == 1 && (value[0] == 0x22 || value[0] == (byte) 0x99)))
                writes.add(value);
        // slots is rebuilt from scratch on every call, so waitFor can call this again and again as
        // writes arrive.
        slots.clear();
        for (int i = 0; i < writes.size(); i++) {
            if (writes.get(i)[0] != 0x56)
                continue;
            // The packet count is read unsigned, so a count above 127 does not turn negative.
            int n = writes.get(i)[2] & 0xFF;
            // A header whose packets have not all arrived yet ends the scan, so only complete
            // sends are counted.
            if (i + 1 + n > writes.size())
                break;
            slots.add(writes.subList(i, i + 1 + n));
            // Example: header {0x56, 1, 2} at index 0 gives a slot of indexes 0 to 2, and i jumps
            // to 2 so the loop resumes at 3.
            i += n;
        }
        return slots.size();
    }

    private static String body(List<byte[]> slot) {
        // The header is left out so bodies of different slots can be compared; deepToString
        // compares the bytes by value.
        return Arrays.deepToString(slot.subList(1, slot.size()).toArray());
    }
}
