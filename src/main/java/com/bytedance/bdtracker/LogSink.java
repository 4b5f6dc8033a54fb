package com.bytedance.bdtracker;

import android.util.Log;

/**
 * Where AppLogger's lines go.
 */
public interface LogSink {

    class Default implements LogSink {
        public void verbose(String tag, String msg, Throwable t) {
            Log.v(tag, msg, t);
        }

        public void debug(String tag, String msg, Throwable t) {
            Log.d(tag, msg, t);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
