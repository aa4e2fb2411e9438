/*
 * When the music screen's popup window is dismissed, calls back into the activity to restore its
 * window alpha.
 */
package com.zenvevia.powerbank.ui.activities;

import android.widget.PopupWindow;

class MusicPopupDismissListener implements PopupWindow.OnDismissListener 
{
    final MusicActivity musicActivity;

    MusicPopupDismissListener(MusicActivity activity) {
        musicActivity = activity;
    }

    @Override
    public void onDismiss() 
    {
        musicActivity.restoreWindowAlpha();
    }
}
