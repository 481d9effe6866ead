package com.draviza.mediation;

import com.draviza.mediation.helper.PrefsStore;

/**
 * The session stats sent with each fetch, kept in PrefsStore between sessions.
 */
public class StatsHolder
{
    public static String getStats()
    {
        // "[]" when nothing is stored, which StatsValidator counts as nothing to send. Needs
        // PrefsStore.init first.
        return PrefsStore.getString("stats", "[]");
    }

    public static void setStats(String stats)
    {
        PrefsStore.put("stats", stats);
    }
}
