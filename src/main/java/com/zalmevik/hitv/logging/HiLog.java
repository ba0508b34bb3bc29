package com.zalmevik.hitv.logging;

import android.util.Log;

import com.zalmevik.hitv.logging.android.LoggerImpl;

/**
 * Static logging facade. {@link #setLogConfig(LogConfigration)} creates the configured logger class
 * by name; every call goes to it. Until then (or when the class cannot be created) messages go
 * straight to android.util.Log. Calls without a tag use "HiLog". The calls with a trailing int
 * name how many wrapper methods lie between the caller and HiLog: the message then ends with the
 * caller's place ("(File.java:line)").
 */
public final class HiLog {

    private static final String DEFAULT_TAG = "HiLog";

    private static volatile LoggerImpl logger;

    private HiLog() {
    }

    public static void setLogConfig(LogConfigration config) {
        LoggerImpl impl = null;
        if (config != null && config.getLoggerName() != null) {
            try {
                impl = (LoggerImpl) Class.forName(config.getLoggerName()).newInstance();
                impl.setLogLevel(config.getLogLevel());
            } catch (Exception e) {
                Log.e(DEFAULT_TAG, "can't create logger " + config.getLoggerName(), e);
                impl = null;
            }
        }
        logger = impl;
    }

    public static void v(String message) {
        log(LoggerImpl.VERBOSE, DEFAULT_TAG, message);
    }

    public static void v(String tag, String message) {
        log(LoggerImpl.VERBOSE, tag, message);
    }

    public static void d(String message) {
        log(LoggerImpl.DEBUG, DEFAULT_TAG, message);
    }

    public static void d(String tag, String message) {
        log(LoggerImpl.DEBUG, tag, message);
    }

    public static void d(String tag, String message, int depth) {
        log(LoggerImpl.DEBUG, tag, message + callerOf(depth));
    }

    public static void i(String message) {
        log(LoggerImpl.INFO, DEFAULT_TAG, message);
    }

    public static void i(String tag, String message) {
        log(LoggerImpl.INFO, tag, message);
    }

    public static void i(String tag, String message, int depth) {
        log(LoggerImpl.INFO, tag, message + callerOf(depth));
    }

    public static void w(String message) {
        log(LoggerImpl.WARN, DEFAULT_TAG, message);
    }

    public static void w(String tag, String message) {
        log(LoggerImpl.WARN, tag, message);
    }

    public static void e(String message) {
        log(LoggerImpl.ERROR, DEFAULT_TAG, message);
    }

    public static void e(String tag, String message) {
        log(LoggerImpl.ERROR, tag, message);
    }

    private static void log(int level, String tag, String message) {
        LoggerImpl current = logger;
        if (current != null) {
            current.log(level, tag, message);
            return;
        }
        switch (level) {
            case LoggerImpl.VERBOSE:
                Log.v(tag, message);
                break;
            case LoggerImpl.DEBUG:
                Log.d(tag, message);
                break;
            case LoggerImpl.INFO:
                Log.i(tag, message);
                break;
            case LoggerImpl.WARN:
                Log.w(tag, message);
                break;
            default:
                Log.e(tag, message);
                break;
        }
    }

    /**
     * Place of the method that called the wrapper {@code depth} levels above the HiLog call.
     * Frame 0 is this method, 1 the HiLog method, 2 the wrapper that called HiLog.
     */
    private static String callerOf(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int index = depth + 2;
        if (depth < 0 || index >= stack.length) {
            return "";
        }
        StackTraceElement caller = stack[index];
        return " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }
}
