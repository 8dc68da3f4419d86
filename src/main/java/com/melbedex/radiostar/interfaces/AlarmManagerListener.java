package com.melbedex.radiostar.interfaces;

/**
 * Schedules or cancels an alarm for the item at a list position.
 */
public interface AlarmManagerListener {
    void setAlarm(int position, String radioTitle,String currentDateTime,String radioID);
    void cancelAlarm(int position);
}
