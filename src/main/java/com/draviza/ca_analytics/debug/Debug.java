package com.draviza.ca_analytics.debug;

/**
 * Picks which analytics server NetworkConstants talks to.
 */
public class Debug
{
    public enum ReleaseType
    {
        LIVE,
        NOORI,
        SHEEDA
    }

    /**
     * Defaults to LIVE; the example switches it before starting the SDK.
     */
    public static ReleaseType releaseType = ReleaseType.LIVE;
}
