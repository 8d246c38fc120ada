// Stand-in for the vendor it.zennovan.android.common.LogConfig (not served): log threshold, tag and Context.
package it.zennovan.android.common;

import android.content.Context;
import android.util.Log;

public class LogConfig {
    public static final int LEVEL_VERBOSE = Log.VERBOSE;
    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_INFO = Log.INFO;
    public static final int LEVEL_WARN = Log.WARN;
    public static final int LEVEL_ERROR = Log.ERROR;

    private final Context context;
    private final int level;
    private final String tag;

    public LogConfig(Context context, int level, String tag) {
        this.context = context;
        this.level = level;
        this.tag = tag;
    }

    public LogConfig(String appName, String tag, boolean debug) {
        this(null, debug ? LEVEL_VERBOSE : LEVEL_WARN, appName + "/" + tag);
    }

    public Context getContext() { return context; }
    public int getLevel() { return level; }
    public String getTag() { return tag; }
}
