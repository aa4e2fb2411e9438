/*
 * Builds the list of names once in the constructor from songs and keeps songs itself, so a tapped
 * position maps back to the MusicItem at that position. Every element of songs is cast to
 * MusicItem, both here and on a tap. Changes made to songs after construction do not reach the
 * shown names.
 */
package com.jaelyn.until;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaelyn.model.MusicItem;
import com.zenvevia.powerbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing the names of the songs (MusicItem). A tap on row i tells the listener
 * (songs.get(i), i); the popup closes on a touch outside it.
 */
public class PlaylistPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private List songs;

    private OnMusicSelectedListener songSelectedListener;

    public PlaylistPopup(Context context, List songs) {
        super(context);
        this.songs = songs;
        // names runs parallel to songs, so row i shows the name of songs.get(i).
        List names = new ArrayList();
        for (int i = 0; i < songs.size(); i++) {
            names.add(((MusicItem) songs.get(i)).getName());
        }
        // The root view of popup_playlist must be a ListView, or this cast throws.
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        listView.setAdapter(new ArrayAdapter(context, R.layout.item_playlist, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key events such as back while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for touches outside to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnSongSelectedListener(OnMusicSelectedListener listener) {
        songSelectedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Without a listener a tap is ignored; the popup stays open either way.
        if (songSelectedListener != null)
            songSelectedListener.onMusicSelected((MusicItem) songs.get(position), position);
    }
}
