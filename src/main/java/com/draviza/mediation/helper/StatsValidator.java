package com.draviza.mediation.helper;

import org.json.JSONArray;
import org.json.JSONException;

public class StatsValidator
{
    /**
     * Stats are worth sending only as a JSON array with at least one entry.
     */
    public static boolean isValid(String stats)
    {
        if (stats == null)
            return false;
        try
        {
            // "[]" gives false, as does "{}" or any text that is not a JSON array.
            return new JSONArray(stats).length() > 0;
        }
        catch (JSONException e)
        {
            return false;
        }
    }
}
