package com.zalmevik.hitv.logging.android;

import android.util.Log;

/**
 * Logger behind {@link com.zalmevik.hitv.logging.HiLog}. Each level goes to android.util.Log;
 * subclasses override the level methods to change tag or message and call super to write.
 */
public abstract class LoggerImpl {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int FATAL = 6;

    private int logLevel = VERBOSE;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Sends the message to the method of its level; levels below the configured one are dropped.
     */
    public final void log(int level, String tag, String message) {
        if (level < logLevel) {
            return;
        }
        switch (level) {
            case VERBOSE:
                verbose(tag, message);
                break;
            case DEBUG:
                debug(tag, message);
                break;
            case INFO:
                info(tag, message);
                break;
            case WARN:
                warn(tag, message);
                break;
            case ERROR:
                error(tag, message);
                break;
            default:
                fetal(tag, message);
                break;
        }
    }

    protected void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    protected void debug(String tag, String message) {
        Log.d(tag, message);
    }

    protected void info(String tag, String message) {
        Log.i(tag, message);
    }

    protected void warn(String tag, String message) {
        Log.w(tag, message);
    }

    protected void error(String tag, String message) {
        Log.e(tag, message);
    }

    protected void fetal(String tag, String message) {
        Log.println(Log.ASSERT, tag, message);
    }
}
