/*
 * Implemented by the popup's owner; PlaylistPopup calls it once per row tap and does not close
 * itself.
 */
package com.jaelyn.until;

import com.jaelyn.model.MusicItem;

/**
 * Told which song of the playlist popup was tapped, with its position in the list.
 */
public interface OnMusicSelectedListener {
    void onMusicSelected(MusicItem item, int position);
}
