package com.zalmevik.hitv.logging;

/**
 * Settings for {@link HiLog}: the class name of the logger to create (a subclass of
 * {@link com.zalmevik.hitv.logging.android.LoggerImpl} with a public no-argument constructor) and
 * the lowest level that is logged (see the level constants of LoggerImpl; 1 logs everything).
 */
public class LogConfigration {

    private String loggerName;

    private int logLevel = 1;

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
