/*
 * Plain holder filled through setters; MusicPlayerServer passes resId to MediaPlayer.create and
 * PlaylistPopup shows name. Until set they are null and 0.
 */
package com.jaelyn.model;

/**
 * One song of the music list: its shown name and its raw resource id.
 */
public class MusicItem {

    private String name;

    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
