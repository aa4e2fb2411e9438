/*
 * Tests the keyword manager reached from home through the text tab. It covers adding keywords
 * through the input dialog, the width limit that refuses long text with a toast, ignoring empty or
 * cancelled entries, and deleting checked rows in delete mode. Each test seeds the stored keyword
 * array in file 1 before launch. After each action it compares the manager's list rows with the
 * stored array, and on the way back it checks the text tab's keyword cloud.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaelyn.until.InputTextDialog;
import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.AddTextActivity;
import com.zenvevia.prefs.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class KeywordManagerTest extends AppRun {
    /**
     * Preference key of the keyword array, which is kept as JSON in file 1 through putStringArray.
     */
    private static final String KEY = "setSharedPreference_keywords";
    /**
     * The text tab under the manager, kept so a test can return to it and read its keyword cloud.
     */
    private Activity textTab;

    /** Home, text button, the Text tab's add button; the keywords an earlier run left stored. */
    private AddTextActivity openManager(String... stored) {
        // Seeded before launch so the screens opened below start from these values.
        PreferenceStore.putInt(Host.app(), 1, "isFirstApp", 1);
        PreferenceStore.putStringArray(Host.app(), KEY, stored);
        Activity home = Host.launch();
        click(home, R.id.butsparewrittenwords);
        textTab = Host.next();
        click(textTab, R.id.btn_frag_text_add);
        return (AddTextActivity) Host.next();
    }

    private static List<String> texts(ViewGroup group, int textId) {
        // Lets pending layout and list updates run first, so the children reflect the latest
        // change.
        Host.idleFor(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A textId of 0 means each child is itself the TextView, as in the keyword cloud;
            // otherwise the text is looked up inside the row.
            TextView text = (TextView) (textId == 0 ? child : child.findViewById(textId));
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<String> rows(AddTextActivity manager) {
        return texts((ListView) manager.findViewById(R.id.listview_addtext), R.id.tv_item_addtext_name);
    }

    private static String[] stored() {
        // Reads back what the manager last saved; this is null if nothing was stored.
        return PreferenceStore.getStringArray(Host.app(), KEY);
    }

    /** Opens the input dialog, types the text and taps the button picked by confirm. */
    private static void enter(AddTextActivity manager, String text, boolean confirm) {
        click(manager, R.id.btn_addtext_add);
        // The latest dialog is the one the add button has just opened.
        InputTextDialog dialog = (InputTextDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.editText.setText(text);
        (confirm ? dialog.confirmButton : dialog.cancelButton).performClick();
        Host.idle();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addedKeywordIsListedAndShownInTheTextTabCloud() {
        AddTextActivity manager = openManager("Home", "Work");
        assertEquals(List.of("Home", "Work"), rows(manager));

        enter(manager, "Bus stop", true);
        assertEquals(List.of("Home", "Work", "Bus stop"), rows(manager));
        // The new keyword goes to the end of both the list and the stored array.
        assertArrayEquals(new String[]{"Home", "Work", "Bus stop"}, stored());

        click(manager, R.id.btn_addtext_back);
        assertTrue(manager.isFinishing());
        // Going back from the manager returns to the same text tab instance.
        assertEquals(textTab, Host.back());
        // The cloud on the text tab now also shows the new keyword after the two seeded ones.
        assertEquals(List.of("Home", "Work", "Bus stop"),
                texts((ViewGroup) textTab.findViewById(R.id.KeywordsFlow_frag_text), 0));
    }

    @Test
    public void textMeasuring37OrMoreIsRefusedAnd36IsSaved() {
        AddTextActivity manager = openManager("Home");
        String wide = "中中中中中中中中中中中中中中中中中中x"; // 19 chars, two columns each but the last: 37
        // The ASCII string is 37 columns wide at one column per character, so both strings are one
        // column over the limit.
        String[] tooLong = {"a".repeat(37), wide};
        for (int i = 0; i < tooLong.length; i++) {
            enter(manager, tooLong[i], true);
            // The toast count grows by one for each refused entry: 1, then 2.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(string(R.string.str_toast), toast());
            assertEquals(List.of("Home"), rows(manager));
            assertArrayEquals(new String[]{"Home"}, stored());
        }
        // 36 columns is the widest text that is accepted.
        enter(manager, "a".repeat(36), true);
        assertEquals(List.of("Home", "a".repeat(36)), rows(manager));
    }

    @Test
    public void emptyOrCancelledEntrySavesNothing() {
        AddTextActivity manager = openManager("Home");
        enter(manager, "", true);
        enter(manager, "Bus stop", false);
        assertEquals(List.of("Home"), rows(manager));
        assertArrayEquals(new String[]{"Home"}, stored());
        // Neither the empty entry nor the cancelled one showed a toast.
        assertTrue(toast() == null);
    }

    @Test
    public void checkedRowsAreDeletedFromListAndStorage() {
        AddTextActivity manager = openManager("Home", "Work", "School", "Gym");
        ListView list = (ListView) manager.findViewById(R.id.listview_addtext);
        list.performItemClick(list.getChildAt(0), 0, 0); // ignored outside delete mode
        click(manager, R.id.btn_addtext_edit);
        // Entering delete mode relabels the edit button with str_sure; the test reads the static
        // editButton directly.
        assertEquals(string(R.string.str_sure), AddTextActivity.editButton.getText().toString());
        for (int pos : new int[]{1, 2, 3, 3}) // the second tap on Gym unchecks it
            list.performItemClick(list.getChildAt(pos), pos, 0);
        Host.idle();
        // Row 1, Work, shows its checkbox drawn as checked.
        View checkbox = list.getChildAt(1).findViewById(R.id.imagebut_deletd);
        assertEquals(View.VISIBLE, checkbox.getVisibility());
        assertEquals(R.drawable.checkbox_state_true,
                shadowOf(((ImageView) checkbox).getDrawable()).getCreatedFromResId());

        // The second tap on edit deletes the checked rows, Work and School, and restores the
        // str_delete label.
        click(manager, R.id.btn_addtext_edit);
        assertEquals(string(R.string.str_delete), AddTextActivity.editButton.getText().toString());
        assertEquals(List.of("Home", "Gym"), rows(manager));
        // Storage matches the list and keeps the original order of the keywords that remain.
        assertArrayEquals(new String[]{"Home", "Gym"}, stored());
    }
}
