// Stand-in for the missing part of the mobplate ad SDK: its logging, over android.util.Log.
package com.calralor.mobplate.ads.inner;

import android.util.Log;

final class LogUtil {
    private static final String TAG = "mobplate";

    static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
