package com.draviza.mediation.constants;

/**
 * Ids are the ordinals; an id it doesn't know gives Unknown.
 */
public enum PlaceholderName
{
    /**
     * Order sets the ids: Default 1, MainMenu 2, LevelComplete 3; append only.
     */
    Unknown,
    Default,
    MainMenu,
    LevelComplete;

    public static PlaceholderName fromInteger(int id)
    {
        return id > 0 && id < values().length ? values()[id] : Unknown;
    }

    public int getValue()
    {
        return ordinal();
    }
}
