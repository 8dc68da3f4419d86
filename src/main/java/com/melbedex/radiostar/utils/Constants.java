/*
 * Returns the package name of whichever context is passed in.
 */
package com.melbedex.radiostar.utils;

import android.content.Context;

public class Constants {
    public static String GET_PACKAGE_NAME(Context context) {
        return context.getPackageName();
    }
}
