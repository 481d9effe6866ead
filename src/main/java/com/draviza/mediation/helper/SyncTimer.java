/*
 * Stopwatch on SystemClock.elapsedRealtime, which counts since boot, including deep sleep, and
 * ignores wall-clock changes.
 */
package com.draviza.mediation.helper;

import android.os.SystemClock;

public class SyncTimer
{
    private long startTime, stopTime;

    public void start()
    {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop()
    {
        stopTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds from start to stop. */
    public long getElapsedTime()
    {
        // Example: start at 1000 and stop at 1250 give 250; call start, then stop, before reading.
        return stopTime - startTime;
    }
}
