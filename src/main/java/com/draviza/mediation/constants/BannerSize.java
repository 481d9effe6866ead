package com.draviza.mediation.constants;

/**
 * Ids are the ordinals; an id it doesn't know gives Unknown.
 */
public enum BannerSize
{
    Unknown;

    /**
     * Every id gives Unknown until constants are appended.
     */
    public static BannerSize fromInteger(int id)
    {
        return id > 0 && id < values().length ? values()[id] : Unknown;
    }
}
