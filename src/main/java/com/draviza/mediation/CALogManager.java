package com.draviza.mediation;

import android.util.Log;

/**
 * The mediation log. It prints while DraviZa.EnableLog has turned it on; errors always print.
 */
public class CALogManager
{
    public enum LogType
    {
        INFO,
        DEV,
        ERROR
    }

    private static final String TAG = "DraviZa";
    private static CALogManager instance;
    /**
     * Off by default; DraviZa.EnableLog flips it.
     */
    public boolean isEnabled = false;

    public static CALogManager Instance()
    {
        if (instance == null)
            instance = new CALogManager();
        return instance;
    }

    public static void printWarningMessage(String message)
    {
        // Warnings print whatever isEnabled says.
        Log.w(TAG, message);
    }

    public void Log(LogType type, String className, String methodName, String message, String data)
    {
        String line = className + "." + methodName + ": " + message + " " + data;
        // INFO and DEV both go out at info level, and only while enabled.
        if (type == LogType.ERROR)
            Log.e(TAG, line);
        else if (isEnabled)
            Log.i(TAG, line);
    }

    /**
     * For data that may be long, such as a whole setup: it is printed in pieces that logcat does
     * not cut.
     */
    public void SafeLog(LogType type, String className, String methodName, String message, String data)
    {
        String text = String.valueOf(data);
        // Pieces of 4000 chars: 9000 chars print as three lines of 4000, 4000 and 1000. The start
        // == 0 test makes empty data still print one line; null prints as "null".
        for (int start = 0; start < text.length() || start == 0; start += 4000)
            Log(type, className, methodName, message, text.substring(start, Math.min(text.length(), start + 4000)));
    }
}
