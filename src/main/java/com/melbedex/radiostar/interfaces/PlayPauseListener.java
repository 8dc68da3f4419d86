/*
 * Host contract for play/pause clicks; the now-playing tab passes its button, arcs and label so
 * the host can update them.
 */
package com.melbedex.radiostar.interfaces;

import android.widget.TextView;

import com.melbedex.radiostar.customviews.PlayPauseButton;
import com.melbedex.radiostar.customviews.ProgressArc;
import com.melbedex.radiostar.customviews.SeekArc;

public interface PlayPauseListener {
    void playPauseClick(PlayPauseButton playPauseButton, ProgressArc progressArc, SeekArc seekArc, TextView playPauseText);
}
