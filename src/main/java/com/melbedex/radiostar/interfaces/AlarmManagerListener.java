/*
 * Contract for setting and cancelling reminder alarms, keyed by request code.
 */
package com.melbedex.radiostar.interfaces;

public interface AlarmManagerListener {
    void setAlarm(int requestCode, String time, String dayOfWeek, String currentProgramName);
    void cancelAlarm(int requestCode);
}
