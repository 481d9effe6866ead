package com.draviza.ca_analytics.logger;

import android.util.Log;

/**
 * Writes the analytics log to android.util.Log at the given level. There is no remote log, so
 * LogTo.ALL and LogTo.LOCAL both end there.
 */
public class LogManager
{
    public enum LogLevel
    {
        DEBUG,
        INFO,
        ERROR
    }

    public enum LogTo
    {
        ALL,
        LOCAL
    }

    private static LogManager instance;

    public static LogManager getInstance()
    {
        if (instance == null)
            instance = new LogManager();
        return instance;
    }

    public void log(String tag, String message, LogLevel level, LogTo logTo)
    {
        // Any level besides ERROR and INFO ends up as a debug line.
        if (level == LogLevel.ERROR)
            Log.e(tag, message);
        else if (level == LogLevel.INFO)
            Log.i(tag, message);
        else
            Log.d(tag, message);
    }

    public void safeLog(String tag, String message, String data, LogLevel level, LogTo logTo)
    {
        // Null data is appended as the text "null"; nothing is split here.
        log(tag, message + data, level, logTo);
    }
}
