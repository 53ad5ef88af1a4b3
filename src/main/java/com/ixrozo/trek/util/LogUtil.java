/*
 * Wraps android.util.Log and uses a class's simple name as its log tag.
 */
package com.ixrozo.trek.util;

import android.util.Log;

public class LogUtil {
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }
}
