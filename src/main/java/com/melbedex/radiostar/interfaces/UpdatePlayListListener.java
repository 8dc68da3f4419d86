/*
 * Delivers a new song name; the tab treats null as nothing playing.
 */
package com.melbedex.radiostar.interfaces;

public interface UpdatePlayListListener {
    void updatePlayList(String currentSongName);
}
