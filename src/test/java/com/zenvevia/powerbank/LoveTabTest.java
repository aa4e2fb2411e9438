/*
 * Robolectric tests for the love tab of FragmentHostActivity, where the user draws 16 by 48 dot
 * pictures in an editor, sees them listed with rendered thumbnails, selects them and sends them to
 * the device. openLove reaches the tab from a connected home screen, and draw replays finger
 * strokes on the editor grid, saves, and returns to the host. payload packs a set of dots into the
 * 96-byte row-major bit layout. That layout gives both the writes expected at the device and,
 * through assertDots, the pixel colours expected in each thumbnail. The restart test relies on
 * stopLink, freshProcess and a cleared DataManager singleton, so the list must be rebuilt from
 * saved files.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaelyn.db.DataManager;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes Bitmap.getPixel in assertDots return the pixels the app actually
 * drew.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveTabTest extends AppRun {
    // strokes: {row, col, row, col...} pressed at the first cell, dragged through the rest; and the dots they leave
    static final int[][] STROKES_A = {{0, 0}, {0, 15}, {47, 8}};
    /**
     * Each stroke of A is one cell, so the dots equal the strokes: column 0 and column 15 of row 0
     * hit the top bit of byte 0 and the bottom bit of byte 1, and row 47 reaches the last two
     * bytes.
     */
    static final int[][] DOTS_A = STROKES_A;
    /**
     * The first stroke of B drags along row 10 over columns 2 to 5, and the second presses column
     * 3 again.
     */
    static final int[][] STROKES_B = {{10, 2, 10, 3, 10, 4, 10, 5}, {10, 3}, {30, 9}};
    /**
     * (10,3) is absent here although it was stroked, so the test expects a second press on a lit
     * cell to clear it.
     */
    static final int[][] DOTS_B = {{10, 2}, {10, 4}, {10, 5}, {30, 9}};

    @Test
    public void emptyStateThenTwoDrawnImagesListedWithTheirPicturesAlsoAfterARestart() throws Exception {
        FragmentHostActivity host = openLove();
        // Before any drawing the list is empty and the empty-state view shows.
        assertEquals(View.VISIBLE, host.findViewById(R.id.str_test_show).getVisibility());
        assertEquals(0, list(host).getCount());

        host = drawTwo(host);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.str_test_show).getVisibility());
        assertPictures(host);

        // a restart: statics (the store's helper too) as a new process has them, only the files kept
        stopLink();
        freshProcess();
        // The static singleton is nulled so no DataManager kept from before the restart can supply
        // the list, and the rows must be built from what was stored.
        Field store = DataManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        host = openLove();
        assertEquals(View.INVISIBLE, host.findViewById(R.id.str_test_show).getVisibility());
        assertPictures(host);
    }

    @Test
    public void singleModeKeepsOneSelectedMultipleModeSeveral() {
        FragmentHostActivity host = drawTwo(openLove());
        assertEquals(string(R.string.str_single), label(host));
        // In single mode a second row's tap moves the only check to that row, and tapping the
        // checked row again leaves it checked rather than clearing it.
        tapRow(host, 0);
        tapRow(host, 1);
        assertChecked(host, false, true);
        tapRow(host, 1);
        assertChecked(host, false, true);

        // Switching to multiple mode clears every check, and there each tap toggles its own row.
        click(host, R.id.but_frag_love_select);
        assertEquals(string(R.string.str_multiple), label(host));
        assertChecked(host, false, false);
        tapRow(host, 0);
        tapRow(host, 1);
        assertChecked(host, true, true);
        tapRow(host, 0);
        assertChecked(host, false, true);

        // Switching back to single mode clears the checks again.
        click(host, R.id.but_frag_love_select);
        assertChecked(host, false, false);
    }

    @Test
    public void deletingRemovesFromListAndStoreAndTheLastBringsBackTheEmptyState() {
        FragmentHostActivity host = drawTwo(openLove());
        // The holder view of a row is its delete control: deleting row 0 removes picture A, so the
        // remaining row must show B's dots.
        row(host, 0).findViewById(R.id.holder).performClick();
        Host.idle();
        assertEquals(string(R.string.str_deletesuccess), toast());
        assertEquals(1, list(host).getCount());
        assertEquals(1, DataManager.getInstance(host).getAll().size());
        assertDots(row(host, 0), DOTS_B);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.str_test_show).getVisibility());

        row(host, 0).findViewById(R.id.holder).performClick();
        Host.idle();
        assertEquals(0, list(host).getCount());
        // The store is checked as well as the list, so the delete must reach DataManager too.
        assertEquals(0, DataManager.getInstance(host).getAll().size());
        assertEquals(View.VISIBLE, host.findViewById(R.id.str_test_show).getVisibility());
    }

    @Test
    public void sendWithTwoSelectedDeliversTheirPayloads() {
        FragmentHostActivity host = drawTwo(openLove());
        // With nothing selected, send only shows a toast and writes no 96-byte payload.
        click(host, R.id.quick_option_iv);
        assertEquals(string(R.string.send_data_null), toast());
        assertTrue(payloads().isEmpty());

        click(host, R.id.but_frag_love_select);
        tapRow(host, 0);
        tapRow(host, 1);
        click(host, R.id.quick_option_iv);
        waitFor(() -> payloads().size() >= 2);
        // Extra idle time after two payloads arrive lets any duplicate send show up before the
        // exact comparison.
        Host.idleFor(200);
        List<String> wanted = Arrays.asList(Arrays.toString(payload(DOTS_A)), Arrays.toString(payload(DOTS_B)));
        // Both sides are sorted because the order in which the two pictures reach the device is
        // not fixed.
        wanted.sort(null);
        assertEquals(wanted, payloads());
    }

    /** The 96-byte writes the device got (the app also polls the battery meanwhile), sorted. */
    private List<String> payloads() {
        // String forms let assertEquals compare the byte arrays by content.
        List<String> got = new ArrayList<String>();
        for (byte[] value : device.received())
            if (value.length == 96)
                got.add(Arrays.toString(value));
        got.sort(null);
        return got;
    }

    private FragmentHostActivity openLove() {
        Activity home = launchConnected();
        click(home, R.id.butsparepersonality);
        FragmentHostActivity host = (FragmentHostActivity) Host.next();
        // The personality button must land on tab index 3, the love tab.
        assertEquals(3, host.tabHost.getCurrentTab());
        return host;
    }

    private FragmentHostActivity drawTwo(FragmentHostActivity host) {
        draw(host, STROKES_A);
        return draw(host, STROKES_B);
    }

    private FragmentHostActivity draw(FragmentHostActivity host, int[][] strokes) {
        click(host, R.id.btn_frag_love_add);
        Activity editor = Host.next();
        View grid = ((ViewGroup) editor.findViewById(R.id.layout_custom_image_grid)).getChildAt(0);
        // Cell size in pixels: the grid view spans 16 columns and 48 rows, so on a 320 by 960 view
        // each cell is 20 by 20.
        float width = grid.getWidth() / 16f, height = grid.getHeight() / 48f;
        for (int[] stroke : strokes) {
            float x = 0, y = 0;
            for (int i = 0; i < stroke.length; i += 2) {
                // Touches hit the cell centre, e.g. column 15 with 20-pixel cells gives x = 15.5 *
                // 20 = 310.
                x = (stroke[i + 1] + 0.5f) * width;
                y = (stroke[i] + 0.5f) * height;
                // The first pair of a stroke is the press and later pairs are moves; the pair
                // index doubles as the event time.
                grid.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN
                        : MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // The finger lifts where the stroke ended, so a one-cell stroke is a press and release
            // on that cell.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 99, MotionEvent.ACTION_UP, x, y, 0));
        }
        click(editor, R.id.btn_custom_image_save);
        // Saving must finish the editor, and Host.back then returns the host activity to continue
        // with.
        assertTrue(editor.isFinishing());
        return (FragmentHostActivity) Host.back();
    }

    private static ListView list(Activity host) {
        return (ListView) host.findViewById(R.id.listview_frag_love);
    }

    private static String label(Activity host) {
        return ((Button) host.findViewById(R.id.but_frag_love_select)).getText().toString();
    }

    private static View row(Activity host, int index) {
        // Rows are read from the list's laid-out children, so index is the position on screen, and
        // both rows must be visible.
        return list(host).getChildAt(index);
    }

    private static void tapRow(Activity host, int index) {
        row(host, index).findViewById(R.id.rl_item).performClick();
        Host.idle();
    }

    private static void assertChecked(Activity host, boolean... checked) {
        for (int i = 0; i < checked.length; i++) {
            ImageView box = (ImageView) row(host, i).findViewById(R.id.item_loveimg_cbox);
            // A row's check state is read from the resource id its checkbox drawable was created
            // from.
            assertEquals("row " + i, checked[i] ? R.drawable.img_love_checkbox_state_true
                    : R.drawable.img_love_checkbox_state_false, shadowOf(box.getDrawable()).getCreatedFromResId());
        }
    }

    private static void assertPictures(Activity host) {
        assertEquals(2, list(host).getCount());
        assertDots(row(host, 0), DOTS_A);
        assertDots(row(host, 1), DOTS_B);
    }

    /** The row's picture shows the drawn dots red, the others black. */
    private static void assertDots(View row, int[][] dots) {
        Bitmap picture = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_loveimg_img)).getDrawable()).getBitmap();
        // size is pixels per cell, taken from the width; the height check makes cells square, 48
        // rows of that size.
        int size = picture.getWidth() / 16;
        assertEquals(48 * size, picture.getHeight());
        byte[] lit = payload(dots);
        for (int r = 0; r < 48; r++)
            for (int c = 0; c < 16; c++)
                assertEquals(r + "," + c, (lit[r * 2 + c / 8] & (0x80 >> (c % 8))) != 0 ? Color.RED : Color.BLACK,
                        picture.getPixel(c * size + size / 2, r * size + size / 2));
    }

    /** CustomImageActivity's bit order: row r is bytes 2r, 2r+1, the leftmost column the top bit. */
    private static byte[] payload(int[][] dots) {
        // 48 rows of 16 bits give 96 bytes, matching the length payloads() filters for.
        byte[] bytes = new byte[96];
        for (int[] dot : dots)
            bytes[dot[0] * 2 + dot[1] / 8] |= (byte) (0x80 >> (dot[1] % 8));
        return bytes;
    }
}
