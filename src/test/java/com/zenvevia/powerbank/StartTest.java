/*
 * Checks the app's entry path: the launcher's version label, the home screen Host.launch reaches,
 * the screen each home button opens, and that back on home starts the system home screen instead
 * of finishing the app.
 */
package com.zenvevia.powerbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenvevia.host.Host;
import com.zenvevia.powerbank.ui.activities.DevScanActivity;
import com.zenvevia.powerbank.ui.activities.FragmentHostActivity;
import com.zenvevia.powerbank.ui.activities.MusicActivity;
import com.zenvevia.powerbank.ui.activities.SpareActivity;
import com.zenvevia.powerbank.ui.activities.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppRun {

    @Test
    public void launcherShowsTheVersionThenOpensTheHomeScreen() {
        // Built directly rather than through Host.launch, which idles past the launcher and
        // returns the screen after it, so the launcher's own label can be read here.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) start.findViewById(R.id.version)).getText().toString());

        Activity home = Host.launch();
        assertTrue(home instanceof SpareActivity);
        assertTrue(SpareActivity.bluetoothService != null);
        assertEquals(R.drawable.img_writtenwords_bg, drawableOf(home.findViewById(R.id.butsparewrittenwords)));
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        Activity home = Host.launch();
        // Each pair is a home button and the tab index the settings host must show for it; no
        // button here selects tab 2.
        int[][] tabs = {{R.id.butsparewrittenwords, 0}, {R.id.butspareanimation, 1},
                {R.id.butsparepersonality, 3}, {R.id.butspareset, 4}};
        for (int[] tab : tabs) {
            click(home, tab[0]);
            FragmentHostActivity host = (FragmentHostActivity) Host.next();
            assertEquals(tab[1], host.tabHost.getCurrentTab());
            // Finishing first lets Host.back pop and destroy the host and resume home, so the next
            // click starts from home again.
            host.finish();
            Host.back();
        }
        click(home, R.id.butsparemusic);
        assertTrue(Host.next() instanceof MusicActivity);
        // The music screen is closed the same way before the Bluetooth button is tried.
        Host.top().finish();
        Host.back();
        click(home, R.id.sca_spareblu);
        assertTrue(Host.next() instanceof DevScanActivity);
    }

    @Test
    public void backGoesToTheLauncherHome() {
        Activity home = Host.launch();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is checked by its effect: an intent with CATEGORY_HOME was started and the home
        // activity is not finishing, so it stays on the stack behind the system home screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!home.isFinishing());
    }
}
