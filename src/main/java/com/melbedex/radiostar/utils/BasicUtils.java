/*
 * Matches a weekday name in any case against the English names, so "friday" gives Calendar.FRIDAY.
 */
package com.melbedex.radiostar.utils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class BasicUtils {
    /**
     * The Calendar day-of-week constant for a day's English name, "Monday" giving Calendar.MONDAY.
     */
    public static int getDay(String dayName) {
        String[] days = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        // getWeekdays is indexed by these constants, SUNDAY 1 to SATURDAY 7; index 0 is unused.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            if (days[day].equalsIgnoreCase(dayName)) {
                return day;
            }
        }
        throw new IllegalArgumentException("Not a day of the week: " + dayName);
    }
}
