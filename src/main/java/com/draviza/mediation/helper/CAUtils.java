package com.draviza.mediation.helper;

public class CAUtils
{
    /**
     * 0 for null or a string that is not a whole number.
     */
    public static int convertStringToInt(String value)
    {
        try
        {
            // Trims first: " 42 " gives 42; "4.2" and "3000000000", past int range, give 0.
            return Integer.parseInt(value.trim());
        }
        catch (NullPointerException | NumberFormatException e)
        {
            return 0;
        }
    }

    public static int getIntFromString(String value)
    {
        return convertStringToInt(value);
    }
}
