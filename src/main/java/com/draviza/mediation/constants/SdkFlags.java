package com.draviza.mediation.constants;

/**
 * Set cacheDisabled before DraviZa.initialize, which loads any stored setup at once.
 */
public class SdkFlags
{
    /** Set to skip the stored "appJson" and wait for the server's setup. */
    public static boolean cacheDisabled = false;
}
