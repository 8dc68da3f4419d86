/*
 * Host callback; the now-playing tab calls it when its timer expires.
 */
package com.melbedex.radiostar.interfaces;

public interface App_pause {
    void pause_method(String time);
}
