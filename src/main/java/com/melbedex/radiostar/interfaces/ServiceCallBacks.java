/*
 * Four playback callbacks: play, pause, close and start.
 */
package com.melbedex.radiostar.interfaces;

public interface ServiceCallBacks {
    void play();
    void pause();
    void close();
    void start();
}
