/*
 * Tests the text tab: the width counter and its limit of 37, the packet a send writes to the
 * device, choices that survive a restart, and the keyword cloud. send types into the tab's static
 * input field, presses send, waits for the result toast and rebuilds the text packet from the
 * device's recorded writes. plain, word and row turn packet bytes and the reference glyph strings
 * into comparable scanline numbers, so glyph rows are matched bit for bit.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.fragments.TextFragment;
import com.zenvevia.prefs.PreferenceStore;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;

public class TextTabTest extends AppRun {
    /** GNU Unifont's 'H' (a byte a scanline) and U+56FD (a word a scanline, simplified: not in Big5). */
    private static final String H = "00000000424242427E42424242420000";
    private static final String GUO = "00007FFC400440045FF4410441044FE44104414441245FF4400440047FFC4004";

    private FragmentHostActivity openTextTab() {
        click(launchConnected(), R.id.butsparewrittenwords);
        return (FragmentHostActivity) Host.next();
    }

    private static String text(FragmentHostActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Types text, presses send, waits for the message; returns the text packet: header, then rows. */
    private byte[] send(FragmentHostActivity host, String text, int message) {
        // the device's first answer makes the app set its clock: let that pass first
        waitFor(() -> !device.received(0x11).isEmpty());
        // Clearing here limits the rebuilt packet to writes caused by this send, and resetting the
        // toasts makes the wait below see only this send's toast.
        device.clearReceived();
        ShadowToast.reset();
        TextFragment.inputEdit.setText(text);
        click(host, R.id.quick_option_iv);
        waitFor(() -> toast() != null);
        assertEquals(string(message), toast());
        // The gone progress bar checks that the send left its loading state, whether it succeeded
        // or failed.
        assertEquals(View.GONE, host.findViewById(R.id.loading_process_dialog_progressBar).getVisibility());
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        // A five-byte write starting 0x66 opens the packet; because && binds before ||, every
        // later write longer than one byte is then appended, so the result is the header followed
        // by the glyph data in arrival order.
        for (byte[] value : device.received())
            if (value[0] == 0x66 && value.length == 5 || packet.size() > 0 && value.length > 1)
                packet.write(value, 0, value.length);
        return packet.toByteArray();
    }

    /** A sent byte with the app's inversion and bit reversal undone. */
    private static int plain(byte b) {
        // b & 0xFF keeps the 8 bits, Integer.reverse moves them, reversed, to the top of the int,
        // ~ inverts, and >>> 24 brings the top byte down as 0 to 255. Example: 0x01 becomes
        // 0x80000000, then 0x7FFFFFFF, then 0x7F; 0xFF comes out as 0.
        return ~Integer.reverse(b & 0xFF) >>> 24;
    }

    /** Scanline j of up/down cell i: its two 16-byte frames side by side. */
    private static int word(byte[] packet, int i, int j) {
        // After the 5-byte header each cell takes 32 bytes, the first frame giving the high byte
        // and the second the low byte; cell 2, scanline 3 reads bytes 72 and 88.
        return plain(packet[5 + i * 32 + j]) << 8 | plain(packet[5 + i * 32 + 16 + j]);
    }

    private static int row(String glyph, int digits, int j) {
        // Reads the j-th group of digits hex digits: 2 per scanline for an 8-wide glyph, 4 for a
        // 16-wide one; j = 3 with 2 digits reads characters 6 and 7.
        return Integer.parseInt(glyph.substring(j * digits, j * digits + digits), 16);
    }

    @Test
    public void typingShowsTheWidthAndRefusesTextAt37() {
        FragmentHostActivity host = openTextTab();
        EditText input = TextFragment.inputEdit;
        input.setText("HELLO 中");
        // Six ASCII characters count one each and 中 counts two, giving 8.
        assertEquals("8/37", text(host, R.id.textf_tv_byte1));
        String start = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345678";
        input.setText(start);
        // The start is 35 wide, so 中 would make 37 and is refused, leaving the text as it was; the
        // one-wide 9 then reaches 36.
        input.append("中");
        assertEquals(start, input.getText().toString());
        input.append("9");
        assertEquals("36/37", text(host, R.id.textf_tv_byte1));
        // A 37th column is refused too, so 36 is the highest count the tab accepts.
        input.append("!");
        assertEquals(start + "9", input.getText().toString());
        assertEquals("36/37", text(host, R.id.textf_tv_byte1));
    }

    @Test
    public void sendingHelloSendsItsGlyphRows() {
        byte[] packet = send(openTextTab(), "HELLO", R.string.setting_successfully);
        // speed 3, effect left (1): five cells of two 16-byte up/down frames
        assertArrayEquals(new byte[]{0x66, 3, 1, 10, 16}, Arrays.copyOf(packet, 5));
        assertEquals(5 + 160, packet.length);
        for (int j = 0; j < 16; j++) {
            // an ASCII glyph sits a scanline lower, centred in its cell
            assertEquals(j == 0 ? 0 : row(H, 2, j - 1) << 4, word(packet, 0, j));
            // HELLO has L in cells 2 and 3, so their scanlines must match exactly.
            assertEquals(word(packet, 2, j), word(packet, 3, j));
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseTextIsDrawnFromTheHzksFont() {
        Locale before = Locale.getDefault();
        // Both the resource qualifier and the JVM default locale are set; the default is put back
        // in finally so later tests keep the locale they started with.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            byte[] packet = send(openTextTab(), "国", R.string.setting_successfully);
            // One 16-wide character fills a single cell, so the count is 2 frames, and its rows
            // match the reference without any shift.
            assertArrayEquals(new byte[]{0x66, 3, 1, 2, 16}, Arrays.copyOf(packet, 5));
            for (int j = 0; j < 16; j++)
                assertEquals(row(GUO, 4, j), word(packet, 0, j));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void chosenSpeedSizeAndEffectAreKeptAcrossARestartAndSent() {
        FragmentHostActivity host = openTextTab();
        // The spinner opens a popup holding a ListView; position 6 of the font spinner shows as 7
        // below, and position 0 of the size spinner as 12.
        click(host, R.id.spinner_frag_text_font);
        ((ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView()).performItemClick(null, 6, 6);
        click(host, R.id.spinner_frag_text_size);
        ((ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        click(host, R.id.radio_btn_2);

        stopLink();
        freshProcess();
        host = openTextTab();
        assertEquals("7", text(host, R.id.spinner_frag_text_font));
        assertEquals("12", text(host, R.id.spinner_frag_text_size));
        assertTrue(((RadioButton) host.findViewById(R.id.radio_btn_2)).isChecked());
        byte[] packet = send(host, "HELLO", R.string.setting_successfully);
        // fixed (0): one packed row per character
        assertArrayEquals(new byte[]{0x66, 7, 0, 5, 16}, Arrays.copyOf(packet, 5));
        // the 12-dot 'H' is the 16-dot one without its top and bottom two scanlines, a scanline lower
        for (int j = 0; j < 16; j++)
            assertEquals(j >= 3 && j <= 13 ? row(H, 2, j - 1) : 0, plain(packet[5 + j]));
    }

    @Test
    public void aCharacterWithoutAGlyphTakesNoRoomInFixed12DotText() {
        FragmentHostActivity host = openTextTab();
        click(host, R.id.spinner_frag_text_size);
        ((ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        click(host, R.id.radio_btn_2);
        // U+56FD is not in Big5, the font English text falls back to: the two U+4E2D share three rows
        byte[] packet = send(host, "中国中", R.string.setting_successfully);
        // Speed 3 is the value the tab starts with, and effect 0 comes from radio_btn_2.
        assertArrayEquals(new byte[]{0x66, 3, 0, 3, 16}, Arrays.copyOf(packet, 5));
    }

    @Test
    public void fixedTextWithManyTrailingSpacesIsSent() {
        FragmentHostActivity host = openTextTab();
        click(host, R.id.radio_btn_2);
        // Only the first 16 bytes, the row of H, are checked; the 160 spaces must not keep the
        // send from succeeding.
        byte[] packet = send(host, "H" + " ".repeat(160), R.string.setting_successfully);
        for (int j = 0; j < 16; j++)
            assertEquals(j == 0 ? 0 : row(H, 2, j - 1), plain(packet[5 + j]));
    }

    @Test
    public void emptyTextSendsNothingAndASilentDeviceFailsTheSend() {
        FragmentHostActivity host = openTextTab();
        // With no text typed the click is refused with send_data_null; the toast is unchanged
        // after 6 seconds and no 0x66 write exists, so nothing was sent later either.
        click(host, R.id.quick_option_iv);
        assertEquals(string(R.string.send_data_null), toast());
        Host.idleFor(6000);
        assertEquals(string(R.string.send_data_null), toast());
        assertTrue(device.received(0x66).isEmpty());

        waitFor(() -> !device.received(0x11).isEmpty());
        // A silent device records writes but sends no acks, so the send ends with setting_failed,
        // and the test pins four writes beginning 0x66 for it.
        device.setSilent(true);
        send(host, "HELLO", R.string.setting_failed);
        assertEquals(4, device.received(0x66).size());
    }

    @Test
    public void keywordCloudShowsPagesAndCopiesATappedKeyword() {
        String[] stored = new String[15];
        for (int i = 0; i < stored.length; i++)
            stored[i] = "k" + i;
        // Both values are stored before the tab opens, so the cloud is built from these fifteen
        // keywords.
        PreferenceStore.putInt(Host.app(), 1, "isFirstApp", 1);
        PreferenceStore.putStringArray(Host.app(), "setSharedPreference_keywords", stored);
        FragmentHostActivity host = openTextTab();
        ViewGroup flow = (ViewGroup) host.findViewById(R.id.KeywordsFlow_frag_text);
        // A page holds ten: the second page shows k10 to k14 and wraps to k0 to k4 to fill up, and
        // a third press returns to the first page.
        assertEquals("k0 k1 k2 k3 k4 k5 k6 k7 k8 k9", shown(flow));
        click(host, R.id.imagebut_frag_text_font2);
        assertEquals("k10 k11 k12 k13 k14 k0 k1 k2 k3 k4", shown(flow));
        click(host, R.id.imagebut_frag_text_font2);
        assertEquals("k0 k1 k2 k3 k4 k5 k6 k7 k8 k9", shown(flow));
        // Child 3 of the first page is k3, and tapping it puts that keyword into the input field.
        flow.getChildAt(3).performClick();
        assertEquals("k3", TextFragment.inputEdit.getText().toString());
    }

    private static String shown(ViewGroup flow) {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++)
            words.append(i == 0 ? "" : " ").append(((TextView) flow.getChildAt(i)).getText());
        return words.toString();
    }
}
