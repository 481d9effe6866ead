package com.draviza.mediation.constants;

/**
 * Ids are the ordinals; an id it doesn't know gives Unknown.
 */
public enum IconSize
{
    Unknown;

    /**
     * Only Unknown exists, so every id maps to it.
     */
    public static IconSize fromInteger(int id)
    {
        return id > 0 && id < values().length ? values()[id] : Unknown;
    }
}
