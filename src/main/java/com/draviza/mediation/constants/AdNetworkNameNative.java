package com.draviza.mediation.constants;

/**
 * Ids are the ordinals; an id it doesn't know gives UNKNOWN.
 */
public enum AdNetworkNameNative
{
    UNKNOWN,
    CONSOLIADSNATIVE;

    /**
     * fromInteger(1) gives CONSOLIADSNATIVE; 0, negatives and 2 or more give UNKNOWN.
     */
    public static AdNetworkNameNative fromInteger(int id)
    {
        return id > 0 && id < values().length ? values()[id] : UNKNOWN;
    }
}
