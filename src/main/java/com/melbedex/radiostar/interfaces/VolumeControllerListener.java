/*
 * Signals a stream volume change so controls can resync.
 */
package com.melbedex.radiostar.interfaces;

public interface VolumeControllerListener {
    void volumeChange();
}
