// Stand-in for the vendor it.zennovan.android.common.Logger (not served): writes to android.util.Log above the LogConfig level.
package it.zennovan.android.common;

import android.util.Log;

public class Logger {
    private static void log(LogConfig config, int level, String tag, String msg, Throwable t) {
        if (config != null && level < config.getLevel()) return;
        String fullTag = config != null && config.getTag() != null ? config.getTag() : tag;
        Log.println(level, fullTag, tag + ": " + msg + (t != null ? "\n" + Log.getStackTraceString(t) : ""));
    }

    public static void verbose(LogConfig config, String tag, String msg) { log(config, Log.VERBOSE, tag, msg, null); }
    public static void debug(LogConfig config, String tag, String msg) { log(config, Log.DEBUG, tag, msg, null); }
    public static void info(LogConfig config, String tag, String msg) { log(config, Log.INFO, tag, msg, null); }
    public static void warn(LogConfig config, String tag, String msg) { log(config, Log.WARN, tag, msg, null); }
    public static void error(LogConfig config, String tag, String msg) { log(config, Log.ERROR, tag, msg, null); }
    public static void logException(LogConfig config, String tag, String msg, Throwable t) { log(config, Log.ERROR, tag, msg, t); }
}
